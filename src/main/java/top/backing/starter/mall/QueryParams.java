/*
 * Search filter object built on the client and posted as the JSON body of query and map. Screens
 * change one filter at a time through the setters and resend the same object. page and level are
 * ints and hot is a boolean, so Gson always sends them, as 0 or false when they are unset. Unset
 * string filters stay null and are left out of the body.
 */
package top.backing.starter.mall;

import top.backing.base.BaseModel;

/**
 * 楼盘查询条件，原样作为请求体发送；null 的条件不限
 */
public class QueryParams extends BaseModel {
    private int page;
    private int level;
    private String district;
    private String price;
    private String unitPrice;
    private String area;
    private String type;
    private String orderby;
    private String keyword;
    /**
     * This class has a getter for location but no setter.
     */
    private String location;
    /**
     * Coordinates go out as strings, unlike App.Lat and App.Lng, which are doubles; convert them
     * when copying them in.
     */
    private String lat;
    private String lng;
    private boolean hot;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLocation() {
        return location;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }
}
