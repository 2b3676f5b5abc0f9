/*
 * Callback that passes the alarm picked by a long press in a list to whoever implements it.
 */
package com.dratatix.heb.zhidabustravel.inter;

import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;

/**
 * 闹铃列表长按点击事件的接口。
 *
 */
public interface AlarmClick {
    void itemLongClick(DBAlarmModel selectedAlarm);
}
