/*
 * Per-direction line summary held in public fields; for example, lineMeter 12000 with lineStatnum
 * 25 describes a 12 km run that serves 25 stops.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 线路一个方向的概况。lineStart/lineEnd 为首/末班时间 ("HH:mm")，lineQdname/lineZdname 为起/终点站。
 */
public class JsonLineInfoData {

    public int lineDir;

    public String lineStart;

    public String lineEnd;

    public String lineQdname;

    public String lineZdname;

    /** 全程 (米)。 */
    public int lineMeter;

    /** 站数。 */
    public int lineStatnum;
}
