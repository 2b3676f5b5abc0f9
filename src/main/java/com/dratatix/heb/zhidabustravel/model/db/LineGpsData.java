/*
 * One route point with seq, latitude and longitude, serialized inside LineGpsList.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import java.io.Serializable;

public class LineGpsData implements Serializable {
    public int seq;
    public double latitude;
    public double longitude;
}
