/*
 * Manages one SQLite file that caches report data in three tables with identical layout: core,
 * medium and normal, each handled by a BaseTable. getInstance creates a single shared helper, and
 * the BaseTable objects call back into it to open the database. Incoming batches go to a table
 * chosen by the chId of their first map. Schema creation and upgrades are delegated to each table.
 * Stale medium and normal rows are purged at most once per helper instance.
 */
package com.jd.amon.sdk.JdBaseReporter.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上报数据库
 */
public class ReportDatabase extends SQLiteOpenHelper {

    // ===========================核心数据==============================//
    private BaseTable coreTable;

    // ==========================中等数据===============================//
    private BaseTable mediumTable;

    // ==========================普通数据================================//
    private BaseTable normalTable;
    /**
     * Set by the first cleanObsoleteData call, so later calls on the same instance do nothing.
     */
    private boolean cleaned = false;

    // sqlite数据库新加字段后，该版本号必须改变，以至于onUpgrade方法才能执行
    private static final int VERSION = 2;

    protected ReportDatabase(Context context) {
        super(context, "jd_reportsdk.db", null, VERSION);
        coreTable = new BaseTable(context, "core_data_table");
        coreTable.reset();

        mediumTable = new BaseTable(context, "medium_data_table");
        mediumTable.reset();

        normalTable = new BaseTable(context, "normal_data_table");
        normalTable.reset();

    }

    private static ReportDatabase instance;

    /**
     * Lazy singleton guarded by the class lock. The context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static synchronized ReportDatabase getInstance(Context ctx) {
        if (instance == null) {
            instance = new ReportDatabase(ctx);
        }
        return instance;
    }

    /**
     * 删除过期积压数据
     */
    public void cleanObsoleteData() {
        if (!cleaned) {
            // Core rows are not purged, so they survive past midnight. The flag is set even if a
            // delete failed, because cleanObsolete swallows its own errors.
            mediumTable.cleanObsolete();
            normalTable.cleanObsolete();
            cleaned = true;
            if (Logger.isDebug) {
                Logger.info("删除过期积压数据.");
            }
        }
    }

    /**
     * 获得当前所有数据总量，包括核心数据和其它数据
     *
     * @return 所有数据总量
     */
    public long getTotalSize() {
        // Each term may run a count query while that table's cached size is still zero.
        return coreTable.getSize() + mediumTable.getSize() + normalTable.getSize();
    }

    public enum StorageType {
        CORE("core"),
        MEDIUM("medium"),
        NORMAL("normal");
        private String key;

        StorageType(String key) {
            this.key = key;
        }

        /**
         * Sends -1 and 2 to CORE, 6 and 11 to MEDIUM, and every other value, 3 and 14 included, to
         * NORMAL. Switching on a null string throws.
         */
        public static StorageType fromChId(String ch) {
            switch (ch) {
                case "-1":
                case "2":
                    return CORE;
                case "6":
                case "11":
                    return MEDIUM;
                case "3":
                case "14":
                default:
                    return NORMAL;
            }
        }
    }

    public BaseTable getTable(StorageType type) {
        switch (type) {
            case CORE:
                return coreTable;
            case MEDIUM:
                return mediumTable;
            case NORMAL:
                return normalTable;
            default:
                return null;
        }
    }

    /**
     * 批量插入数据
     *
     * @param lists 插入数据
     */
    public void insertLists(ArrayList<HashMap<String, String>>... lists) {
        for (int i = 0; i < lists.length; i++) {
            ArrayList<HashMap<String, String>> list = lists[i];

            if (list != null && list.size() > 0) {
                // The whole list goes to one table, chosen by the first map's chId, and that value
                // is stored as reserve for every row. A list whose first map has no chId, or an
                // empty one, is skipped.
                String chId = list.get(0).get("chId");
                if(!TextUtils.isEmpty(chId)) {
                    StorageType type = StorageType.fromChId(chId);
                    getTable(type).insertMaps(list, chId);
                }
            }

        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Any error while creating the tables is caught and dropped, so the caller is not told
        // about it.
        try {
            // 创建单表
            coreTable.createTable(sqLiteDatabase);
            mediumTable.createTable(sqLiteDatabase);
            normalTable.createTable(sqLiteDatabase);
        } catch (Throwable e) {
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            // Starting from version 1 or earlier, an extra table named data is dropped too. After
            // that, all three tables are dropped and recreated, which discards their rows.
            if (oldVersion <= 1) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS data");
            }
            coreTable.upgradeTable(sqLiteDatabase, oldVersion, newVersion);
            mediumTable.upgradeTable(sqLiteDatabase, oldVersion, newVersion);
            normalTable.upgradeTable(sqLiteDatabase, oldVersion, newVersion);
        } catch (Throwable e) {
        }
    }
}
