/*
 * Gson model inside MetaData.Location; commercialareas keeps the JSON key's exact spelling.
 */
package top.backing.starter.mall;

import java.util.List;

/**
 * 区域及其商圈
 */
public class DistrictItem {
    private String name;
    private List<String> commercialareas;

    public String getName() {
        return name;
    }

    public List<String> getCommercialareas() {
        return commercialareas;
    }
}
