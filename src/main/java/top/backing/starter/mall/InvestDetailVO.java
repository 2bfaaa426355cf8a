/*
 * Detail model for one property, returned by hopscaInfo and filled by Gson from JSON whose keys
 * match the field names. Nested classes split the reply into basic facts, news entries, trades,
 * user comments and nearby map data. Each nested class extends BaseModel, so the whole object
 * graph can be put into an Intent. collected is the only field with a setter, so a page can flip
 * it after favorMall or unFavorMall without reloading the detail.
 */
package top.backing.starter.mall;

import java.util.ArrayList;
import java.util.List;

import top.backing.base.BaseModel;
import top.backing.starter.ShareParams;

/**
 * 楼盘详情。作为 Intent 参数传给地图和街景页面，所以可序列化
 */
public class InvestDetailVO extends BaseModel {
    /**
     * Read from the JSON key basic; all its values are strings, coordinates included.
     */
    private BasicInfo basic;
    /**
     * Declared as ArrayList, a Serializable type, so the list can be put into an Intent as is.
     */
    private ArrayList<String> photos;
    private String price;
    private String unitPrice;
    private String track;
    /**
     * Whether the current user has favored this property; the client can change it locally through
     * setCollected.
     */
    private boolean collected;
    /**
     * Share data arrives under the JSON key social.
     */
    private ShareParams social;
    private List<Dynamic> dynamics;
    private List<Trade> trades;
    private List<Comment> comments;
    /**
     * The JSON key is mapinfo in lower case, which is why the getter is getMapinfo.
     */
    private MapInfo mapinfo;

    public BasicInfo getBasic() {
        return basic;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public String getPrice() {
        return price;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getTrack() {
        return track;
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

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public List<Trade> getTrades() {
        return trades;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public MapInfo getMapinfo() {
        return mapinfo;
    }

    /**
     * Basic facts about the property. lat and lng are strings here, unlike the doubles in
     * MapCountItem, so callers must parse them before using them as numbers.
     */
    public static class BasicInfo extends BaseModel {
        private String name;
        private String address;
        private String map;
        private String lat;
        private String lng;
        private String houseTypes;
        private String developer;
        private String openingTime;
        private String yearsOfPropertyRights;
        private String deliveryTime;
        private String parking;
        private String propertyCompany;
        private String propertyFee;
        private String buildingType;
        private String powerSupply;
        private String waterSupply;
        private String heatingSupply;
        private String volumeRate;
        private String greeningRate;
        private String plannedHouseholds;
        private String siteArea;
        private String floorArea;
        private String desc;
        /**
         * A list of addresses here, while Trade.images is a single string.
         */
        private List<String> images;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getMap() {
            return map;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getHouseTypes() {
            return houseTypes;
        }

        public String getDeveloper() {
            return developer;
        }

        public String getOpeningTime() {
            return openingTime;
        }

        public String getYearsOfPropertyRights() {
            return yearsOfPropertyRights;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getParking() {
            return parking;
        }

        public String getPropertyCompany() {
            return propertyCompany;
        }

        public String getPropertyFee() {
            return propertyFee;
        }

        public String getBuildingType() {
            return buildingType;
        }

        public String getPowerSupply() {
            return powerSupply;
        }

        public String getWaterSupply() {
            return waterSupply;
        }

        public String getHeatingSupply() {
            return heatingSupply;
        }

        public String getVolumeRate() {
            return volumeRate;
        }

        public String getGreeningRate() {
            return greeningRate;
        }

        public String getPlannedHouseholds() {
            return plannedHouseholds;
        }

        public String getSiteArea() {
            return siteArea;
        }

        public String getFloorArea() {
            return floorArea;
        }

        public String getDesc() {
            return desc;
        }

        public List<String> getImages() {
            return images;
        }
    }

    public static class Dynamic extends BaseModel {
        private String title;
        private String time;
        private String desc;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * One recorded deal; every value, price and area included, stays text exactly as the server
     * sends it.
     */
    public static class Trade extends BaseModel {
        private String images;
        private String area;
        private String estateType;
        private String price;
        private String time;

        public String getImages() {
            return images;
        }

        public String getArea() {
            return area;
        }

        public String getEstateType() {
            return estateType;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * One user comment: avatar address, display name and text.
     */
    public static class Comment extends BaseModel {
        private String userAvatar;
        private String userName;
        private String content;

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserName() {
            return userName;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Nearby-map data in four string fields; the field names are run together in lower case to
     * match the JSON keys.
     */
    public static class MapInfo extends BaseModel {
        private String housing;
        private String office;
        private String busandsubway;
        private String hospitalandschool;

        public String getHousing() {
            return housing;
        }

        public String getOffice() {
            return office;
        }

        public String getBusandsubway() {
            return busandsubway;
        }

        public String getHospitalandschool() {
            return hospitalandschool;
        }
    }
}
