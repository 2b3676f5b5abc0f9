/*
 * A static registry of live Activity instances keyed by class name, kept in insertion order. An
 * entry stays referenced until removeActivity is called with the same key.
 */
package com.dratatix.heb.zhidabustravel.controller;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 已打开界面的登记表，键为界面的类名
 */
public class ActivityController {

    /**
     * Putting the same class name again replaces the earlier instance, so at most one instance per
     * class is held.
     */
    private static final Map<String, Activity> activities = new LinkedHashMap<>();

    public static void putActivity(String className, Activity activity) {
        activities.put(className, activity);
    }

    public static void removeActivity(String className) {
        activities.remove(className);
    }
}
