/*
 * Immutable carrier: both values are fixed at construction and can only be read afterwards.
 */
package top.backing.starter.index;

/**
 * 首页搜索条选中的区域和总价
 */
public class SelectedQueryEvent {
    private String district;
    private String price;

    public SelectedQueryEvent(String district, String price) {
        this.district = district;
        this.price = price;
    }

    public String getDistrict() {
        return district;
    }

    public String getPrice() {
        return price;
    }
}
