/*
 * Holds one saved location from the server's list as a mutable bean whose five fields, coordinates
 * included, are all Strings, read and written only through the paired getters and setters.
 */
package com.dratatix.heb.zhidabustravel.model;

/**
 * 常用位置（/getLocation 返回的 locations 数组中的一项）
 */
public class LocationBean {

    private String location_id;
    private String locationName;
    private String locationAddress;
    /**
     * Kept as text, so code that plots or measures must parse it first; Double.parseDouble throws
     * on null or non-numeric values.
     */
    private String latitude;
    private String longitude;

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
