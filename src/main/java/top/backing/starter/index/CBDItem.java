/*
 * Filled by Gson from hotSale; it has no setters, so only server data sets its fields.
 */
package top.backing.starter.index;

/**
 * 首页横幅条目，点击打开楼盘详情
 */
public class CBDItem {
    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
