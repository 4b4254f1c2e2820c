/*
 * Exercises the SQLiteBasics singleton with a plain Record class whose field names serve as the
 * column names that the queries filter and sort on. Each test calls init with a config built by
 * config(), which sets the database name, the version and an upgrade listener. The listener logs
 * the old version, the new version and the version the open database reports into a list that the
 * caller owns. The first test reads rows back through quary with where and orderBy. The second
 * test calls init again with a higher version to see one upgrade logged and the data kept.
 */
package com.brirolor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirolor.db.utils.quary.Where;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows written with SQLiteBasics.insert come back through quary/Where as the call record screens
 * read them.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteBasicsTest {

    /** Shaped like the call records the app stores. */
    public static class Record {
        /**
         * Queries name these fields directly, for example "uid", "isAnswer" and "start_time", so
         * renaming one breaks the matching query strings.
         */
        private String uid;
        private String door_name;
        private String start_time;
        private boolean isAnswer;
        private int duration;

        public Record() {
        }

        Record(String uid, String doorName, String startTime, boolean answered, int duration) {
            this.uid = uid;
            this.door_name = doorName;
            this.start_time = startTime;
            this.isAnswer = answered;
            this.duration = duration;
        }
    }

    /**
     * Each int[] the listener adds is {oldVersion, newVersion, version reported by the database
     * passed in}.
     */
    private static DatabaseConfig config(int version, List<int[]> upgrades) {
        return DatabaseConfig.builder()
                .setDbName("test.db")
                .setDbVersion(version)
                // the listener reaches the database that is being upgraded, as a migration does
                .setOnSQLiteUpgradeListener((db, oldVersion, newVersion) -> upgrades.add(
                        new int[]{oldVersion, newVersion, db.getWritableDatabase().getVersion()}));
    }

    @Test
    public void insertedRowsComeBackFilteredAndOrdered() {
        SQLiteBasics.get().init(RuntimeEnvironment.getApplication(), config(1, new ArrayList<>()));
        SQLiteBasics.get().insert(new Record("u1", "East gate", "2024-01-01 08:00:00", true, 30));
        SQLiteBasics.get().insert(new Record("u1", "West gate", "2024-01-02 08:00:00", false, 0));
        SQLiteBasics.get().insert(new Record("u1", "O'Brien's door", "2024-01-03 08:00:00", false, 0));
        SQLiteBasics.get().insert(new Record("u2", "East gate", "2024-01-04 08:00:00", false, 0));

        // Only u1's three rows match. Here orderBy with true sorts the newest start_time first, so
        // 01-03 (O'Brien's door) leads and 01-01 (East gate) is last, as the assertions check.
        List<Record> all = SQLiteBasics.get().quary(Record.class)
                .where(Where.b("uid", "=", "u1"))
                .orderBy("start_time", true)
                .quaryList();
        assertEquals(3, all.size());
        assertEquals("O'Brien's door", all.get(0).door_name);
        assertEquals("East gate", all.get(2).door_name);
        // The boolean and int columns come back as the values inserted: true and 30.
        assertTrue(all.get(2).isAnswer);
        assertEquals(30, all.get(2).duration);

        // isAnswer is compared with "0", so false is stored as 0. Of u1's rows, West gate (01-02)
        // and O'Brien's door (01-03) remain, and false gives ascending order, with West gate
        // first.
        List<Record> missed = SQLiteBasics.get().quary(Record.class)
                .where(Where.b("uid", "=", "u1").and("isAnswer", "=", "0"))
                .orderBy("start_time", false)
                .quaryList();
        assertEquals(2, missed.size());
        assertEquals("West gate", missed.get(0).door_name);
        assertFalse(missed.get(0).isAnswer);

        // a value is a parameter, never part of the SQL
        assertEquals(0, SQLiteBasics.get().quary(Record.class)
                .where(Where.b("uid", "=", "u1' OR '1'='1")).quaryList().size());
    }

    @Test
    public void raisingTheVersionKeepsRowsAndCallsTheUpgradeListener() {
        List<int[]> upgrades = new ArrayList<>();
        SQLiteBasics.get().init(RuntimeEnvironment.getApplication(), config(1, upgrades));
        SQLiteBasics.get().insert(new Record("u1", "East gate", "2024-01-01 08:00:00", true, 30));

        // Reopening the same file at version 2 calls the listener once with 1 to 2. Inside the
        // listener the database still reports version 1, and the row inserted at version 1 is
        // still readable afterwards.
        SQLiteBasics.get().init(RuntimeEnvironment.getApplication(), config(2, upgrades));
        assertEquals(1, SQLiteBasics.get().quary(Record.class).quaryList().size());
        assertEquals(1, upgrades.size());
        assertEquals(1, upgrades.get(0)[0]);
        assertEquals(2, upgrades.get(0)[1]);
        assertEquals(1, upgrades.get(0)[2]);
    }
}
