/*
 * One stop of a tour route, with the spot itself nested one level down in scenicSpot, so callers
 * read getScenicSpot().getName() and must handle a null scenicSpot. The spot holds a name, an
 * address and coordinates; the coordinates are primitive doubles, so any that the reply leaves out
 * stay at 0.0.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 旅游线路途经的一个景点。
 */
public class JsonTourLineDetailData {

    private ScenicSpotBean scenicSpot;

    public ScenicSpotBean getScenicSpot() {
        return scenicSpot;
    }

    public void setScenicSpot(ScenicSpotBean scenicSpot) {
        this.scenicSpot = scenicSpot;
    }

    public static class ScenicSpotBean {

        private String name;
        private String address;
        private double lat;
        private double lon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
