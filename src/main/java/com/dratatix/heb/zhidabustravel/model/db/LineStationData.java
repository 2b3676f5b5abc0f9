/*
 * One stop with seq, name, coordinates and meter, serialized inside LineStationList.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import java.io.Serializable;

public class LineStationData implements Serializable {
    public int seq;
    public String name;
    public double latitude;
    public double longitude;
    public int meter;
}
