// Stand-in for the Baidu search SDK's BusLineResult: one direction of a bus line, its stations and path.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusLineResult extends SearchResult {
    public static class BusStation {
        private final String title;
        private final LatLng location;

        BusStation(String title, LatLng location) {
            this.title = title;
            this.location = location;
        }

        public String getTitle() {
            return title;
        }

        public LatLng getLocation() {
            return location;
        }
    }

    public static class BusStep {
        private final int distance;
        private final List<LatLng> wayPoints;

        BusStep(int distance, List<LatLng> wayPoints) {
            this.distance = distance;
            this.wayPoints = wayPoints;
        }

        /** metres */
        public int getDistance() {
            return distance;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    String uid, busLineName, busCompany;
    Date startTime, endTime;
    final List<BusStation> stations = new ArrayList<>();
    final List<BusStep> steps = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    /** "1路(新阳路-景阳街)" */
    public String getBusLineName() {
        return busLineName;
    }

    public String getBusCompany() {
        return busCompany;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public List<BusStation> getStations() {
        return stations;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
