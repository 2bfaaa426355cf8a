/*
 * Map point model from the map endpoint, filled by Gson. Coordinates are doubles here, unlike the
 * string coordinates in PoiVO and BasicInfo. count applies to district points, while image,
 * address, houseType and price describe a single property.
 */
package top.backing.starter.map;

/**
 * 地图上的点：level 0 为区域及楼盘数，level 1 为单个楼盘
 */
public class MapCountItem {
    private String id;
    private String name;
    private double lat;
    private double lng;
    private int level;
    private int count;
    private String image;
    private String address;
    private String houseType;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getHouseType() {
        return houseType;
    }

    public String getPrice() {
        return price;
    }
}
