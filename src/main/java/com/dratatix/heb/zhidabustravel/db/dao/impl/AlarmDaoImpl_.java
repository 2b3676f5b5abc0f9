/*
 * Builds AlarmDaoImpl objects bound to a Context. getInstance_ makes a new object on each call.
 * The constructor runs init_, which gets the DatabaseHelper through OpenHelperManager and asks it
 * for the DBAlarmModel Dao, storing it in the inherited alarmDao field. If getDao fails, the error
 * is logged and alarmDao keeps its previous value.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import android.content.Context;
import android.util.Log;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class AlarmDaoImpl_
    extends AlarmDaoImpl
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private AlarmDaoImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static AlarmDaoImpl_ getInstance_(Context context) {
        return new AlarmDaoImpl_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);

        try {
            alarmDao = databaseHelper_.getDao(DBAlarmModel.class);
        } catch (SQLException e) {
            Log.e("AlarmDaoImpl_", "Could not create DAO alarmDao", e);
        }
    }

    /**
     * Replaces the Context and runs init_ again, so both the helper and alarmDao are fetched anew
     * for the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
