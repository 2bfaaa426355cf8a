/*
 * Filter options for searches, filled by Gson from the meta endpoint and cached by App.getMeta.
 * Each list holds the option labels for one filter. location groups each district with its
 * commercial areas.
 */
package top.backing.starter;

import java.util.ArrayList;
import java.util.List;

import top.backing.starter.mall.DistrictItem;

/**
 * 筛选条件的元数据，每个列表的第一项都是"不限"
 */
public class MetaData {
    private List<String> district;
    private List<String> price;
    private List<String> unitPrice;
    private List<String> area;
    private List<String> type;
    private List<String> format;
    private Location location;

    public List<String> getDistrict() {
        return district;
    }

    public List<String> getPrice() {
        return price;
    }

    public List<String> getUnitPrice() {
        return unitPrice;
    }

    public List<String> getArea() {
        return area;
    }

    public List<String> getType() {
        return type;
    }

    public List<String> getFormat() {
        return format;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Nested type, so the districts list sits under a location key in the JSON.
     */
    public static class Location {
        private ArrayList<DistrictItem> districts;

        public ArrayList<DistrictItem> getDistricts() {
            return districts;
        }
    }
}
