// Stand-in for the vendor search SDK's Address2GeoParam: the address to geocode and its region.
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {
    private String address;
    private String region;

    public Address2GeoParam address(String address) {
        this.address = address;
        return this;
    }

    public Address2GeoParam region(String region) {
        this.region = region;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }
}
