/*
 * Nearby place from the poi endpoint. Gson fills the private fields, and distance and coordinates
 * stay as strings.
 */
package top.backing.starter.map;

/**
 * 地图周边的地点（小区、写字楼、站点、医院学校）
 */
public class PoiVO {
    private String name;
    private String address;
    private String distance;
    private String lat;
    private String lng;
    /**
     * 列表中是否展开，只在本地使用
     */
    public boolean expand;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
