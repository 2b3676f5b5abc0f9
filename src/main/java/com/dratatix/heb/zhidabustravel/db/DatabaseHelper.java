/*
 * The ORMLite open helper that creates one table per model class listed in TABLES on first open.
 * When DATABASE_VERSION rises, it drops and recreates the same set of tables. Checked
 * SQLExceptions are rethrown unchecked, because these overrides cannot throw them.
 */
package com.dratatix.heb.zhidabustravel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.db.DBGongGaoModel;
import com.dratatix.heb.zhidabustravel.model.db.DBHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBNewsModel;
import com.dratatix.heb.zhidabustravel.model.db.DBPBusHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationModel;
import com.dratatix.heb.zhidabustravel.model.db.DBUuidModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite 数据库帮助类。由各 DAO 的生成类经 OpenHelperManager.getHelper(context, DatabaseHelper.class)
 * 取得，所有 DAO 共用一个实例。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "zhidabus.db";
    /**
     * Raising this number runs onUpgrade, which empties every table, including collections and
     * histories.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Any model that needs a table must be listed here, because both onCreate and onUpgrade
     * iterate only this array.
     */
    private static final Class<?>[] TABLES = {DBAlarmModel.class, DBCollectModel.class,
            DBHistoryModel.class, DBLineHistoryModel.class, DBStationHistoryModel.class,
            DBPBusHistoryModel.class, DBLineModel.class, DBStationModel.class, DBUuidModel.class,
            DBNewsModel.class, DBGongGaoModel.class};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // "IfNotExists" lets this run again over tables that are already present without
                // failing.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // The failure aborts database setup instead of leaving a partly created schema
            // unnoticed.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors, so a table that is already missing does not stop
                // the rest from being dropped.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Recreation follows the drop, so after an upgrade every table exists but holds no rows.
        onCreate(database, connectionSource);
    }
}
