/*
 * Holds a shop's basic listing data: name, area, price, transfer fee, format, payment type,
 * location, lease term and a list of supporting facilities. Nothing in the class assigns the
 * fields, so each getter returns whatever filled them from outside, or null.
 */
package top.backing.starter.shopdetail;

import java.util.List;

/**
 * 商铺基本信息
 */
public class ShopDetailBasic {
    private String name;
    private String area;
    /**
     * Price, area and transfer fee are kept as strings, so units and formatting pass through
     * unchanged and no arithmetic happens here.
     */
    private String price;
    private String transferfee;
    private String format;
    private String paytype;
    private String location;
    private String leaseterm;
    /**
     * The getter hands out this list itself, so a caller that changes it changes this object.
     */
    private List<String> supportingfacilities;

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getPrice() {
        return price;
    }

    public String getTransferfee() {
        return transferfee;
    }

    public String getFormat() {
        return format;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getLocation() {
        return location;
    }

    public String getLeaseterm() {
        return leaseterm;
    }

    public List<String> getSupportingfacilities() {
        return supportingfacilities;
    }
}
