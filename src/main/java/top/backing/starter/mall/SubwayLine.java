/*
 * Gson model of a subway line: its name and its station names in the order received.
 */
package top.backing.starter.mall;

import java.util.List;

/**
 * 地铁线路及其站点
 */
public class SubwayLine {
    private String name;
    private List<String> stations;

    public String getName() {
        return name;
    }

    public List<String> getStations() {
        return stations;
    }
}
