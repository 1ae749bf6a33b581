/*
 * Exercises the reporter's storage and strategy classes in Robolectric. Rows from the rows helper
 * go in through the ReportDatabase singleton, which routes each row to a table by its chId. They
 * are then read, counted, aged out and deleted through that table's BaseTable. StrategyManager is
 * fed a JSON strategy and answers from it, and a new manager on the same context must read the
 * kept copy. The third test clears all three tables before and after, so leftover rows cannot
 * change its counts.
 */
package com.jd.amon.sdk.JdBaseReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.jd.amon.sdk.JdBaseReporter.cache.BaseTable;
import com.jd.amon.sdk.JdBaseReporter.cache.ReportDatabase;
import com.jd.amon.sdk.JdBaseReporter.model.ReportItem;
import com.jd.amon.sdk.JdBaseReporter.strategy.StrategyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Report rows stored per channel, read back in time order and deleted by id range; the strategy. */
@RunWith(RobolectricTestRunner.class)
public class ReportStorageTest {

    /**
     * Builds one row map per name, all with the same chId, in the shape insertLists takes; the
     * name is what later asserts look for in the stored data.
     */
    private static ArrayList<HashMap<String, String>> rows(String chId, String... names) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (String name : names) {
            HashMap<String, String> row = new HashMap<>();
            row.put("chId", chId);
            row.put("name", name);
            list.add(row);
        }
        return list;
    }

    @Test
    public void rowsGoToTheirChannelTableAndAreReadInTimeOrderThenRangeDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReportDatabase db = ReportDatabase.getInstance(context);
        // Channel "2" goes to the core table and "6" to medium, as the size checks below confirm.
        db.insertLists(rows("2", "a"), rows("6", "m"));
        // The sleep gives the second batch a later time than "a", so reading in time order has a
        // fixed answer.
        Thread.sleep(5);
        // A row with an empty chId lands in no table, which is why normal stays at 0.
        db.insertLists(rows("2", "b", "c"), rows("", "dropped"));

        BaseTable core = db.getTable(ReportDatabase.StorageType.CORE);
        // -1 asks for no limit; items come back oldest first, each holding its row as JSON text
        // with the name field.
        List<ReportItem> items = core.queryRecords(-1L);
        assertEquals(3, items.size());
        assertTrue(items.get(0).getData().contains("\"name\":\"a\""));
        assertTrue(items.get(2).getData().contains("\"name\":\"c\""));
        assertEquals(1, db.getTable(ReportDatabase.StorageType.MEDIUM).getSize());
        assertEquals(0, db.getTable(ReportDatabase.StorageType.NORMAL).getSize());
        // A positive argument caps the count: 2 of the 3 rows.
        assertEquals(2, core.queryRecords(2L).size());

        long first = Long.parseLong(items.get(0).getId());
        long second = Long.parseLong(items.get(1).getId());
        // Ids of the first two items bound an inclusive range, so exactly those two rows go and
        // the count returned is 2.
        assertEquals(2, core.deleteRange(first, second));
        assertEquals(1, core.getSize());
        assertEquals(items.get(2).getId(), core.queryRecords(-1L).get(0).getId());
        // A range of -1 to -1 returns -1 rather than a row count.
        assertEquals(-1, core.deleteRange(-1, -1));
    }

    @Test
    public void strategyJsonIsParsedAndCachedForTheNextManager() {
        Context context = RuntimeEnvironment.getApplication();
        StrategyManager manager = new StrategyManager(context);
        String json = "{\"wifiInt\":\"60\",\"g4Int\":\"900\",\"wifiSz\":\"5\",\"g2Sz\":\"2\",\"reportNet\":[\"wifi\"],"
                + "\"strategy\":{\"m1\":{\"200\":{\"rt\":\"1\",\"ret\":\"1\"},\"500\":{\"rt\":\"0\",\"ret\":\"0\"}}}}";
        // A valid strategy parses and returns true; m1 then has code 200 with rt and ret both "1"
        // and code 500 with both "0".
        assertTrue(manager.updateStrategy(json));
        assertTrue(manager.isRetOk("m1", "200"));
        assertTrue(manager.isRtFast("m1", "200"));
        assertEquals(false, manager.isRetOk("m1", "500"));
        // An unknown model answers false, like an entry whose ret is "0".
        assertEquals(false, manager.isRetOk("m2", "200"));
        // With these settings "enterNet" gets the wifi interval of 60, and "5g" gets the g4
        // interval of 900.
        assertEquals(60L, manager.getIntervalByNetwork("enterNet"));
        assertEquals(900L, manager.getIntervalByNetwork("5g"));
        // An unknown network name gets the g2 size of 2, not the wifi size of 5.
        assertEquals(2L, manager.getSizeLimit("unknown"));
        // Bad JSON returns false, and the restored manager below still sees m1, so a failed parse
        // leaves the kept strategy in place.
        assertEquals(false, new StrategyManager(context).updateStrategy("not json"));

        // A manager built without any update reads the strategy kept by the earlier
        // updateStrategy.
        StrategyManager restored = new StrategyManager(context);
        assertTrue(restored.isRetOk("m1", "200"));
        // The JSON has no slow-report setting, so slow reporting reads as disabled.
        assertEquals(false, restored.isSlowReportEnabled());
        assertEquals("0", restored.getStrategyItem("m1", "500").rt);
    }

    @Test
    public void dayOldMediumAndNormalRowsAreDroppedAndAFullTableTakesNoBatch() {
        ReportDatabase db = ReportDatabase.getInstance(RuntimeEnvironment.getApplication());
        BaseTable core = db.getTable(ReportDatabase.StorageType.CORE);
        BaseTable medium = db.getTable(ReportDatabase.StorageType.MEDIUM);
        BaseTable normal = db.getTable(ReportDatabase.StorageType.NORMAL);
        BaseTable[] tables = {core, medium, normal};
        // Clears all three tables so the counts below see only this test's rows; the finally
        // clears them again.
        empty(tables);
        try {
            // Channels 2, 11 and 14 land in core, medium and normal.
            db.insertLists(rows("2", "old core"), rows("11", "old medium"), rows("14", "old normal"));
            // 25 hours back, so every row already stored becomes more than a day old.
            long yesterday = System.currentTimeMillis() - 25L * 3600 * 1000;
            for (String table : new String[]{"core_data_table", "medium_data_table", "normal_data_table"}) {
                // The time column is written as a quoted millisecond string in each of the three
                // tables behind the storage types.
                db.getWritableDatabase().execSQL("UPDATE " + table + " SET time = '" + yesterday + "'");
            }
            // Inserted after the back-dating, so this medium row keeps a fresh time.
            db.insertLists(rows("6", "today"));
            // Drops day-old medium and normal rows; core keeps its old row and medium keeps only
            // the fresh one.
            db.cleanObsoleteData();
            assertEquals("core rows are never aged out", 1, core.queryRecords(-1L).size());
            List<ReportItem> left = medium.queryRecords(-1L);
            assertEquals(1, left.size());
            assertTrue(left.get(0).getData().contains("today"));
            assertEquals(0, normal.getSize());

            // 10000 rows of channel 3 fill normal to its cap in one batch.
            String[] many = new String[10000];
            Arrays.fill(many, "n");
            db.insertLists(rows("3", many));
            assertEquals(10000, normal.getSize());
            // With the table at 10000 rows, this batch is refused whole and the count stays put.
            db.insertLists(rows("3", "over the cap"));
            assertEquals(10000, normal.queryCount());
        } finally {
            empty(tables);
        }
    }

    /**
     * Deleting every id from 0 to Long.MAX_VALUE removes all rows of each table.
     */
    private static void empty(BaseTable... tables) {
        for (BaseTable table : tables) {
            table.deleteRange(0, Long.MAX_VALUE);
        }
    }
}
