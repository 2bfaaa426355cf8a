/*
 * Carries one shop from the also-viewed list (id, name, photo, price, distance) as read-only
 * strings with getters only.
 */
package top.backing.starter.shopdetail;

/**
 * 看了该房源的人还看了的商铺，distance 为米数
 */
public class ShopDetailOthers {
    private String id;
    private String name;
    private String photo;
    private String price;
    private String distance;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice() {
        return price;
    }

    public String getDistance() {
        return distance;
    }
}
