/*
 * Base for history entries, whose two getters return empty strings unless overridden.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

public abstract class DBBaseMode {
    public String getStationName() {
        return "";
    }

    public String getKeyword() {
        return "";
    }
}
