/*
 * Stores report items in one SQLite table and reads them back. Each row holds an id, an insert
 * timestamp kept as millisecond text, a data string and a reserve channel string. Every call opens
 * the shared database through the ReportDatabase singleton. The row count is cached in
 * mCurrentSize: getSize fills it lazily with queryCount, inserts and range deletes adjust it by
 * the rows they report, and cleanObsolete queries it again. Inserts are refused once the cached
 * count reaches 10000. Reads return rows oldest first as ReportItem objects that carry an id and
 * data.
 */
package com.jd.amon.sdk.JdBaseReporter.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jd.amon.sdk.JdBaseReporter.util.MapSerializer;
import com.jd.amon.sdk.JdBaseReporter.model.ReportItem;
import com.jd.amon.sdk.JdBaseReporter.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库操作基类
 */
public class BaseTable {

    protected String tableName;
    protected Context mContext;
    /**
     * Cached row count. Zero or below means unknown, so getSize queries the database again. It
     * changes only through this object's own inserts and deletes.
     */
    private long mCurrentSize;

    public BaseTable(Context context, String name) {
        this.mContext = context;
        this.tableName = name;
    }

    private SQLiteDatabase getReadableDb() {
        return ReportDatabase.getInstance(mContext).getReadableDatabase();
    }

    private SQLiteDatabase getWritableDb() {
        return ReportDatabase.getInstance(mContext).getWritableDatabase();
    }

    /**
     * 判断是否超过数据库记录总量
     *
     * @return 如果达到最大上限，则返回true
     */
    private boolean isOverLimit(long size) {
        // The cap is inclusive: a size of exactly 10000 already counts as full, so the insert
        // methods write nothing once the count reaches it.
        return 10000L <= size;
    }

    public String getTableName() {
        return this.tableName;
    }

    /**
     * 空实现
     */
    public void reset() {

    }

    /**
     * 查询当前数据库已有数据数量，由于此过程为耗时Io操作
     *
     * @return 当前数据库已有数据数量
     */
    public long queryCount() {
        Cursor cursor = null;
        long count = 0;
        try {
            String[] columns = new String[]{"count(*)"};
            cursor = getReadableDb().query(tableName, columns, null,
                    null, null, null,
                    null);
            // A count(*) query yields exactly one row, so the total is column 0 of the first row.
            // On any exception the trace is printed and 0 is returned.
            cursor.moveToFirst();
            count = cursor.getInt(0);//获取到了当前数据库数量
            Logger.info("数据库数据量实时查询 结果为：" + count);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return count;
    }

    /**
     * 获得当前的存储量
     */
    public long getSize() {
        //mCurrentSize--数据库存储数量
        if (mCurrentSize <= 0) {
            // A count of 0 is never kept as known, so an empty table is counted again on every
            // call until something is inserted.
            mCurrentSize = queryCount();
        }
        return mCurrentSize;
    }


    /**
     * 删除过期数据
     */
    public void cleanObsolete() {
        // When the table is known to be empty nothing can be stale, so the delete and the final
        // recount are both skipped.
        if (getSize() <= 0) {
            if (Logger.isDebug) {
                Logger.info("BaseTable", tableName + " --->  mCurrentSize <= 0 return ");
            }
            return;
        }
        Calendar cal = Calendar.getInstance();
        // Moves the calendar to today's 00:00:00 in the default time zone. The millisecond field
        // is not cleared, so the boundary keeps the current millisecond of the second.
        cal.set(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE), 0, 0, 0);
        long timeBoundary = cal.getTimeInMillis();

        if (Logger.isDebug) {
            Logger.info("BaseTable", tableName + " ---> before clean obsolete size is " + mCurrentSize);
        }

        // The time column is text, so it is cast to a number before the comparison. Every row
        // stamped before today's midnight is removed: a row stamped one hour before midnight is
        // deleted, and one stamped a minute after midnight is kept.
        String sql = "DELETE FROM " + tableName + " WHERE CAST(time AS LONG) < " + timeBoundary;
        try {

            // SQLiteOpenHelper hands back the same open database on each call, so the separate
            // getWritableDb calls all work on one connection. endTransaction in finally rolls the
            // delete back if execSQL threw.
            getWritableDb().beginTransaction();
            getWritableDb().execSQL(sql);
            getWritableDb().setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getWritableDb().endTransaction();
        }

        // 实时从数据库查询数量（过期数据已删除）
        this.mCurrentSize = queryCount();

        if (Logger.isDebug) {
            Logger.info("BaseTable", tableName + " ---> after clean obsolete size is " + mCurrentSize);
        }

    }

    /**
     * 批量删除
     */
    public int deleteRange(long startId, long endId) {
        // Both ids at -1 mean an empty range: -1 is returned and the database is not touched. A
        // single -1 paired with a real id gets no special handling.
        if (startId == -1 && endId == -1)
            return -1;
        // Makes sure mCurrentSize is loaded before the delete count is subtracted from it.
        getSize();
        int delCount = 0;
        try {

            String beginThresholdStr = startId + "";

            // A start no greater than the end deletes one inclusive range. For example, 5 and 9
            // remove ids 5 through 9.
            if (startId <= endId) {
                String endThresholdStr = endId + "";

                delCount += getWritableDb().delete(tableName, "id>=? and id<=?",
                        new String[]{beginThresholdStr, endThresholdStr});
            } else {
                // A start above the end is treated as a wrapped range. Rows are deleted first from
                // startId up to the current max(id), then from 0 up to endId. For example, start
                // 98 and end 3 with max id 100 remove ids 98–100 and 0–3.
                String endThresholdStr = null;
                Cursor cursor = null;
                try {
                    String maxIdColumn = "max(id)";
                    String[] columns = new String[]{maxIdColumn};
                    cursor = getReadableDb().query(tableName, columns, null, null, null, null,
                            null);
                    cursor.moveToFirst();
                    endThresholdStr = cursor.getString(0);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }

                delCount += getWritableDb().delete(tableName, "id>=? and id<=?",
                        new String[]{beginThresholdStr, endThresholdStr});

                String beginThresholdStr2 = "0";
                endThresholdStr = endId + "";
                delCount += getWritableDb().delete(tableName, "id>=? and id<=?",
                        new String[]{beginThresholdStr2, endThresholdStr});

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Subtracts only the rows actually deleted. If the second delete throws, the rows removed
        // by the first are still counted, because the catch only prints the trace.
        mCurrentSize -= delCount;

        Logger.info("数据库批量删除 firstId :" + startId + "lastId :" + endId + "删除总量 :" + delCount + "删除后数据库量 :" + mCurrentSize);
        return delCount;
    }

    public void createTable(SQLiteDatabase sqLiteDatabase) {
        // The id column aliases the rowid, so SQLite assigns it on insert. Time is stored as text,
        // which is why cleanObsolete casts it. The index on time serves the time-ordered reads and
        // the age-based delete.
        sqLiteDatabase.execSQL("CREATE TABLE " + tableName + " (id INTEGER PRIMARY KEY, time TEXT, data TEXT, reserve TEXT);");
        // add index for time
        sqLiteDatabase.execSQL("create index if not exists timeindex on " + tableName + "(time)");
    }

    public void upgradeTable(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops the table together with its rows and recreates it empty. The
        // version numbers are not consulted.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        createTable(sqLiteDatabase);
    }

    /**
     * 批量插入一组数据
     */
    public void insertStrings(List<String> data) {
        // When the cached count is at or over the cap, or the list is null or empty, the call
        // returns quietly and nothing is stored.
        if (!isOverLimit(getSize())) {
            if (data != null && data.size() > 0) {
                try {
                    SQLiteDatabase sqLiteDatabase = getWritableDb();
                    // One compiled statement is reused for every item, and all three parameters
                    // are rebound for each row.
                    SQLiteStatement statement = sqLiteDatabase.compileStatement(
                            "insert into " + tableName + "(time,data,reserve)values(?,?,?)");
                    sqLiteDatabase.beginTransaction();
                    int successCount = 0;
                    try {
                    for (String s : data) {
                        // Plain strings are stored with reserve "-1", the channel that
                        // StorageType.fromChId sends to CORE.
                        String chId = "-1";
                        // Each row takes its own current-millisecond timestamp, so rows in one
                        // batch may share a time or differ by a few milliseconds.
                        statement.bindString(1, String.valueOf(System.currentTimeMillis()));
                        statement.bindString(2, s);
                        statement.bindString(3, chId);
                        // executeInsert returns -1 for a row that could not be inserted, so only
                        // rows that succeeded are counted.
                        if(statement.executeInsert()!=-1){
                            successCount++;
                        }
                    }
                    // This line is reached only if no insert threw. Otherwise endTransaction rolls
                    // the whole batch back, the exception goes to the outer catch, and
                    // mCurrentSize stays unchanged.
                    sqLiteDatabase.setTransactionSuccessful();
                    } finally {
                        sqLiteDatabase.endTransaction();
                        statement.close();
                    }
                    // The cap is checked once before the batch, so one large batch can push the
                    // count past 10000.
                    mCurrentSize = mCurrentSize + successCount;
                    Logger.info("批量插入数据成功,总量:" + data.size() + "成功量:" + successCount);
                } catch (Exception e) {
                    Logger.error("批量插入数据失败");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 批量插入一组数据
     */
    public void insertMaps(List<HashMap<String, String>> data, String chId) {
        // Follows the same flow as insertStrings, except that each map is serialized into the data
        // column and the caller's chId is written as reserve on every row.
        if (!isOverLimit(getSize())) {
            if (data != null && data.size() > 0) {
                try {
                    SQLiteDatabase sqLiteDatabase = getWritableDb();
                    SQLiteStatement statement = sqLiteDatabase.compileStatement(
                            "insert into " + tableName + "(time,data,reserve)" + "values(?,?,?)");
                    sqLiteDatabase.beginTransaction();
                    int successCount = 0;
                    try {
                    for (HashMap<String, String> map : data) {
                        statement.bindString(1, String.valueOf(System.currentTimeMillis()));
                        statement.bindString(2, MapSerializer.serialize(map));
                        statement.bindString(3, chId);
                        if(statement.executeInsert()!=-1){
                            successCount++;
                        }
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                    } finally {
                        sqLiteDatabase.endTransaction();
                        statement.close();
                    }
                    mCurrentSize = mCurrentSize + successCount;
                    Logger.info("批量插入数据成功,总量:" + data.size() + "成功量:" + successCount);
                } catch (Exception e) {
                    Logger.error("批量插入数据失败");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按时间顺序读取条目
     *
     * @param rows 要读取的最大条目数，小于0时读取全部
     * @return {@link ReportItem}类型的数组
     */
    public ArrayList<ReportItem> queryRecords(Long rows) {

        ArrayList<ReportItem> dataList = new ArrayList<>();
        // rows is a boxed Long, so it is unboxed here. Zero returns an empty list without running
        // any query.
        if (rows == 0)
            return dataList;
        Cursor cursor = null;

        try {

            String[] columns = new String[]{
                    "id",
                    "time",
                    "data",
                    "reserve"
            };

            // A positive rows becomes the LIMIT clause, and a negative one reads the whole table.
            // Rows are ordered by the time text, oldest first.
            if (rows > 0)
                cursor = getReadableDb().query(tableName, columns, null,

                        null, null, null, "time asc", rows + "");
            else
                cursor = getReadableDb().query(tableName, columns, null,
                        null, null, null, "time asc");

            // Only the id and data columns are copied into each ReportItem.
            cursor.moveToFirst();
            //遍历Cursor对象，取出数据
            while (!cursor.isAfterLast()) {

                ReportItem record = new ReportItem();
                record.setId(cursor.getString(0));
                record.setData(cursor.getString(2));
                dataList.add(record);
                cursor.moveToNext();
            }
        } catch (StackOverflowError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.info("需要从数据库读取" + rows + "条数据,实际得到数据量为" + dataList.size());
        return dataList;
    }
}
