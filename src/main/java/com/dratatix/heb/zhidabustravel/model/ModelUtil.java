/*
 * Converts parsed JSON responses and Baidu map search results into the cached line and station
 * models used for storage. Each static method takes one response and returns new model objects.
 * The only outside value read is the default city from application properties, and only the line
 * conversions read it. The line conversions sort stops and GPS points by the response's direction
 * flag, or by their order in the Baidu result. The station conversions group repeated entries by
 * station name, keep the order and coordinates of the first entry for each name, and join line
 * identifiers into semicolon-separated strings.
 */
package com.dratatix.heb.zhidabustravel.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationModel;
import com.dratatix.heb.zhidabustravel.model.db.LineGpsData;
import com.dratatix.heb.zhidabustravel.model.db.LineGpsList;
import com.dratatix.heb.zhidabustravel.model.db.LineStationData;
import com.dratatix.heb.zhidabustravel.model.db.LineStationList;
import com.dratatix.heb.zhidabustravel.model.db.StationLineList;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineGpsData;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineInfoData;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineStationData;
import com.dratatix.heb.zhidabustravel.model.json.JsonNearbyData;
import com.dratatix.heb.zhidabustravel.model.json.JsonNearbyResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonStationData;
import com.dratatix.heb.zhidabustravel.model.json.JsonStationResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

/**
 * 工具类，用于JSON解析出来的Bean数据类转换成缓存数据类。
 *
 */
@EBean
public class ModelUtil {
    /**
     * Splits one line response into two models, for direction 0 and direction 1. Fields common to
     * the line are copied into both models. Per-direction details come only from lineEtc entries
     * whose lineDir matches, so a direction missing from lineEtc keeps default values for those
     * fields. Entries with any lineDir other than 0 or 1 are ignored in all three loops.
     */
    public static List<DBLineModel> JsonLineToDBLine(JsonLineResult result) {
        DBLineModel up = new DBLineModel();
        DBLineModel down = new DBLineModel();

        JsonLineResult.ResponseBody body = result.responseBody;
        up.uuid = body.lineUuid;
        up.name = body.lineName;
        up.company = body.lineCompany;
        up.content = body.lineContent;
        up.single = body.singlePrice;
        up.price = body.price;

        down.uuid = body.lineUuid;
        down.name = body.lineName;
        down.company = body.lineCompany;
        down.content = body.lineContent;
        down.single = body.singlePrice;
        down.price = body.price;

        // If lineEtc holds two entries for the same direction, the later entry overwrites the
        // earlier.
        for (JsonLineInfoData data : body.lineEtc) {
            if (data.lineDir == 0) {
                up.direction = data.lineDir;
                up.firstBus = data.lineStart;
                up.lastBus = data.lineEnd;
                up.start = data.lineQdname;
                up.end = data.lineZdname;
                up.meter = data.lineMeter;
                up.statnum = data.lineStatnum;
            } else if (data.lineDir == 1) {
                down.direction = data.lineDir;
                down.firstBus = data.lineStart;
                down.lastBus = data.lineEnd;
                down.start = data.lineQdname;
                down.end = data.lineZdname;
                down.meter = data.lineMeter;
                down.statnum = data.lineStatnum;
            }
        }

        LineGpsList upGpsList = new LineGpsList();
        List<LineGpsData> upGpsDatas = new ArrayList<>();
        LineGpsList downGpsList = new LineGpsList();
        List<LineGpsData> downGpsDatas = new ArrayList<>();
        // Points are appended in response order and seq is copied unchanged, so list order follows
        // the response rather than seq.
        for (JsonLineGpsData data : body.gpsStatus) {
            LineGpsData gpsData = new LineGpsData();
            gpsData.seq = data.seq;
            gpsData.latitude = data.latitude;
            gpsData.longitude = data.longitude;
            if (data.lineDir == 0) {
                upGpsDatas.add(gpsData);
            } else if (data.lineDir == 1) {
                downGpsDatas.add(gpsData);
            }
        }
        upGpsList.datas = upGpsDatas;
        up.gpsList = upGpsList;
        downGpsList.datas = downGpsDatas;
        down.gpsList = downGpsList;

        LineStationList upStationList = new LineStationList();
        List<LineStationData> upStationDatas = new ArrayList<>();
        LineStationList downStationList = new LineStationList();
        List<LineStationData> downStationDatas = new ArrayList<>();
        for (JsonLineStationData data : body.stations) {
            LineStationData stationData = new LineStationData();
            stationData.seq = data.seq;
            stationData.name = data.name;
            stationData.longitude = data.longitude;
            stationData.latitude = data.latitude;
            stationData.meter = data.meter;
            if (data.lineDir == 0) {
                upStationDatas.add(stationData);
            } else if (data.lineDir == 1) {
                downStationDatas.add(stationData);
            }
        }
        // A statnum of 0 falls back to the number of stations collected for that direction. For
        // example, 12 direction-0 stations with no statnum give up.statnum = 12.
        if (up.statnum == 0) up.statnum = upStationDatas.size();
        if (down.statnum == 0) down.statnum = downStationDatas.size();
        upStationList.datas = upStationDatas;
        up.stationList = upStationList;
        downStationList.datas = downStationDatas;
        down.stationList = downStationList;

        // The response carries no city, so both directions take the configured default city.
        up.city = ZhidaApplication.getProperty("DEFAULT_CITY");
        down.city = ZhidaApplication.getProperty("DEFAULT_CITY");

        // The result always has two elements: the direction-0 model first, then the direction-1
        // model.
        List<DBLineModel> list = new ArrayList<>();
        list.add(up);
        list.add(down);
        return list;
    }

    /**
     * Builds a single model from a Baidu bus line result, which describes one direction. bdid is
     * filled from the Baidu uid while uuid stays unset. First and last bus times are formatted as
     * 24-hour HH:mm.
     */
    public static DBLineModel BDLineToDBLine(BusLineResult bus) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        DBLineModel line = new DBLineModel();
        line.bdid = bus.getUid();
        line.city = ZhidaApplication.getProperty("DEFAULT_CITY");
        // Keeps only the text before the first '(' so that "12(A-B)" becomes "12". A name with no
        // '(' is kept whole.
        line.name = bus.getBusLineName().split("\\(")[0];
        line.company = bus.getBusCompany();
        line.firstBus = format.format(bus.getStartTime());
        line.lastBus = format.format(bus.getEndTime());

        List<LatLng> gpsLatlngs = new ArrayList<>();
        List<BusLineResult.BusStep> steps = bus.getSteps();
        int distance = 0;
        // Line length is the sum of the step distances. All step waypoints are joined, in step
        // order, into one polyline.
        for (BusLineResult.BusStep step : steps) {
            distance += step.getDistance();
            gpsLatlngs.addAll(step.getWayPoints());
        }
        line.meter = distance;

        LineGpsList gpsList = new LineGpsList();
        List<LineGpsData> gpsDatas = new ArrayList<>();
        for (LatLng latlng : gpsLatlngs) {
            LineGpsData data = new LineGpsData();
            // seq is found by indexOf on the joined list rather than by a loop counter.
            data.seq = gpsLatlngs.indexOf(latlng);
            data.latitude = latlng.latitude;
            data.longitude = latlng.longitude;
            gpsDatas.add(data);
        }
        gpsList.datas = gpsDatas;
        line.gpsList = gpsList;

        List<BusLineResult.BusStation> stations = bus.getStations();
        // Start and end names come from the first and last stations. An empty station list throws
        // IndexOutOfBoundsException here.
        line.start = stations.get(0).getTitle();
        line.end = stations.get(stations.size() - 1).getTitle();

        LineStationList stationList = new LineStationList();
        List<LineStationData> stationDatas = new ArrayList<>();
        for (BusLineResult.BusStation station : stations) {
            LineStationData data = new LineStationData();
            data.seq = stations.indexOf(station);
            data.name = station.getTitle();
            data.latitude = station.getLocation().latitude;
            data.longitude = station.getLocation().longitude;
            stationDatas.add(data);
        }
        stationList.datas = stationDatas;
        line.stationList = stationList;
        // Here statnum is always the station count from the result, whereas the JSON path uses the
        // response's value when it is non-zero.
        line.statnum = stations.size();

        return line;
    }

    /**
     * Merges nearby-search entries, which may repeat a station once per line, into one model per
     * station name. The first entry for a name fixes its coordinates. The line uuids for that name
     * are collected without duplicates, in order of first appearance.
     */
    public static List<DBStationModel> JsonNearbyToDBStation(JsonNearbyResult nearby) {
        List<JsonNearbyData> stations = nearby.responseBody.stationList;
        List<String> stationNames = new ArrayList<>();
        Map<String, Double> latitudes = new HashMap<>();
        Map<String, Double> longitudes = new HashMap<>();
        Map<String, List<String>> lineUuids = new HashMap<>();
        for (JsonNearbyData sData : stations) {
            String stationName = sData.name;
            if (!stationNames.contains(stationName)) {
                stationNames.add(stationName);
                latitudes.put(stationName, sData.latitude);
                longitudes.put(stationName, sData.longitude);
            }
            if (lineUuids.containsKey(stationName)) {
                List<String> uuids = lineUuids.get(stationName);
                // A uuid already recorded for this station is skipped, so a line reported twice at
                // one stop appears once.
                if (!uuids.contains(sData.lineUuid)) lineUuids.get(stationName).add(sData.lineUuid);
            } else {
                List<String> uuids = new ArrayList<>();
                uuids.add(sData.lineUuid);
                lineUuids.put(stationName, uuids);
            }
        }

        // Output order follows stationNames, that is, the order in which each name was first seen.
        List<DBStationModel> list = new ArrayList<>();
        for (String name : stationNames) {
            DBStationModel model = new DBStationModel();
            model.name = name;
            model.latitude = latitudes.get(name);
            model.longitude = longitudes.get(name);
            List<String> uuids = lineUuids.get(name);
            int size = uuids.size();
            StringBuffer buffer = new StringBuffer();
            for (String uuid : uuids) {
                buffer.append(uuid);
                // A separator follows every uuid except the last, so ["a","b","c"] becomes
                // "a;b;c". Because the list holds no duplicates, indexOf returns each uuid's own
                // position.
                if (uuids.indexOf(uuid) != size - 1) {
                    buffer.append(";");
                }
            }
            model.lineUuids = buffer.toString();
            list.add(model);
        }
        return list;
    }

    /**
     * Groups station entries by name in the same way as the nearby conversion, but keeps the full
     * line objects for each station. The joined name and uuid strings are deduplicated by line
     * uuid, while lineList keeps every entry.
     */
    public static List<DBStationModel> JsonStationToDBStation(JsonStationResult result) {
        List<JsonStationData> datas = result.responseBody.stationList;
        List<String> stationNames = new ArrayList<>();
        Map<String, Double> latitudes = new HashMap<>();
        Map<String, Double> longitudes = new HashMap<>();
        Map<String, List<JsonStationData.JsonLineData>> stationLines = new HashMap<>();
        for (JsonStationData data : datas) {
            String name = data.name;
            if (!stationNames.contains(name)) {
                stationNames.add(name);
                latitudes.put(name, data.latitude);
                longitudes.put(name, data.longitude);
            }
            // Lines are appended with no duplicate check; duplicates are removed later, and only
            // for the joined strings.
            if (stationLines.containsKey(name)) {
                stationLines.get(name).add(data.line);
            } else {
                List<JsonStationData.JsonLineData> lines = new ArrayList<>();
                lines.add(data.line);
                stationLines.put(name, lines);
            }
        }

        List<DBStationModel> list = new ArrayList<>();
        for (String name : stationNames) {
            DBStationModel model = new DBStationModel();
            model.name = name;
            model.latitude = latitudes.get(name);
            model.longitude = longitudes.get(name);
            List<JsonStationData.JsonLineData> lines = stationLines.get(name);
            List<String> lineNames = new ArrayList<>();
            List<String> lineUuids = new ArrayList<>();
            StringBuffer stringName = new StringBuffer();
            StringBuffer stringUuid = new StringBuffer();
            for (JsonStationData.JsonLineData line : lines) {
                // A line name is kept only alongside the first entry for its uuid, so lineNames
                // and lineUuids stay aligned position by position.
                if (!lineUuids.contains(line.lineUuid)) {
                    lineUuids.add(line.lineUuid);
                    lineNames.add(line.name);
                }
            }
            for (String lineName : lineNames) {
                stringName.append(lineName).append(";");
            }
            for (String lineUuid : lineUuids) {
                stringUuid.append(lineUuid).append(";");
            }
            // Removes the trailing ';' so that "L1;L2;" becomes "L1;L2". Each grouped name has at
            // least one line, so neither buffer is empty at this point.
            stringName.deleteCharAt(stringName.length() - 1);
            stringUuid.deleteCharAt(stringUuid.length() - 1);
            model.lineNames = stringName.toString();
            model.lineUuids = stringUuid.toString();

            StationLineList lineList = new StationLineList();
            // lineList holds the raw line entries, including any repeated lines.
            lineList.datas = lines;
            model.lineList = lineList;

            list.add(model);
        }
        return list;
    }

    /**
     * Maps a Baidu POI result to a station. The POI address is stored in lineNames, and lineUuids
     * and lineList stay unset.
     */
    public static DBStationModel BDStationToDBStation(PoiInfo info) {
        DBStationModel station = new DBStationModel();
        station.name = info.name;
        station.latitude = info.location.latitude;
        station.longitude = info.location.longitude;
        station.lineNames = info.address;
        return station;
    }
}
