// Stand-in for the Baidu location SDK's BDLocation: one position fix with its address.
package com.baidu.location;

public class BDLocation {
    private double latitude, longitude;
    private float radius;
    private String addrStr, city;

    /**
     * Only code in this package can build a fix here, unlike the Baidu SDK's public no-argument
     * constructor.
     */
    BDLocation(double latitude, double longitude, float radius, String addrStr, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** accuracy in metres */
    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
