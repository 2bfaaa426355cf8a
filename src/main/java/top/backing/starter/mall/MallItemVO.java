/*
 * List row model shared by indexDataList, query and favorites. Gson fills every field as a string,
 * and id is what FavorListFragment passes on to open the detail page.
 */
package top.backing.starter.mall;

/**
 * 楼盘列表条目
 */
public class MallItemVO {
    private String id;
    private String name;
    private String title;
    private String image;
    private String location;
    private String track;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getTrack() {
        return track;
    }

    public String getPrice() {
        return price;
    }
}
