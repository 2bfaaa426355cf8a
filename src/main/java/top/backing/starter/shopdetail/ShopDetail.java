/*
 * Holds one shop's detail response: its basic facts, photo paths, related shops, whether the user
 * has collected it, and share data. It has only plain accessors; ShopDetailActivity reads each
 * part into its sections and flips collected after a favor call succeeds.
 */
package top.backing.starter.shopdetail;

import java.util.ArrayList;
import java.util.List;

import top.backing.starter.ShareParams;

public class ShopDetail {
    private ShopDetailBasic basic;
    /**
     * A concrete ArrayList, which lets the activity put it straight into an Intent extra for the
     * gallery.
     */
    private ArrayList<String> photos;
    private List<ShopDetailOthers> others;
    private boolean collected;
    private ShareParams social;

    public ShopDetailBasic getBasic() {
        return basic;
    }

    public void setBasic(ShopDetailBasic basic) {
        this.basic = basic;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public List<ShopDetailOthers> getOthers() {
        return others;
    }

    public void setOthers(List<ShopDetailOthers> others) {
        this.others = others;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public ShareParams getSocial() {
        return social;
    }

    public void setSocial(ShareParams social) {
        this.social = social;
    }
}
