/*
 * Maps CallRecord to the CALL_RECORD table for greenDAO. createTable builds the schema, and the
 * Properties list gives each field its column position. The bind methods write an entity into an
 * insert or update statement, and the readEntity methods rebuild one from a cursor, all in the
 * same order of eleven columns. Both statement overloads share one bind routine through the
 * BindTarget adapter, so the column numbering lives in one place.
 */
package com.welmelor.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO's DAO for CallRecord, table CALL_RECORD; booleans are stored as 0 and 1.
 */
public class CallRecordDao extends AbstractDao<CallRecord, Long> {

    /**
     * Must match the table name written in createTable.
     */
    public static final String TABLENAME = "CALL_RECORD";

    /**
     * Ordinals 0 to 10 follow the column order; they match the cursor offsets in readEntity and,
     * shifted by one, the statement indices in bind.
     */
    public static class Properties {
        /**
         * The primary key maps to _id, the column name Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, String.class, "endTime", false, "END_TIME");
        public final static Property Duration = new Property(3, String.class, "duration", false, "DURATION");
        public final static Property IsCallOut = new Property(4, boolean.class, "isCallOut", false, "IS_CALL_OUT");
        public final static Property Uid = new Property(5, String.class, "uid", false, "UID");
        public final static Property Client = new Property(6, String.class, "client", false, "CLIENT");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property IsVideo = new Property(8, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property IsAnswer = new Property(9, boolean.class, "isAnswer", false, "IS_ANSWER");
        public final static Property IsUnlock = new Property(10, boolean.class, "isUnlock", false, "IS_UNLOCK");
    }

    public CallRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS; the boolean columns are NOT NULL while the text columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CALL_RECORD\" (\"_id\" INTEGER PRIMARY KEY,"
                + "\"START_TIME\" TEXT,\"END_TIME\" TEXT,\"DURATION\" TEXT,\"IS_CALL_OUT\" INTEGER NOT NULL,\"UID\" TEXT,"
                + "\"CLIENT\" TEXT,\"NAME\" TEXT,\"IS_VIDEO\" INTEGER NOT NULL,\"IS_ANSWER\" INTEGER NOT NULL,\"IS_UNLOCK\" INTEGER NOT NULL);");
    }

    /**
     * Statement indices start at 1: the id is 1, start, end and duration 2 to 4, and isCallOut 5.
     * Uid, client and name are 6 to 8, then the video, answer and unlock flags 9 to 11.
     */
    private static void bind(BindTarget stmt, CallRecord entity) {
        // Clearing first matters because statements are reused: a null field is skipped below, and
        // without the clear it would keep the previous entity's value instead of becoming NULL.
        stmt.clear();
        // With no id the slot stays NULL, so SQLite assigns the next row id on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // Position i maps to index 2 + i, so duration at i = 2 binds to index 4.
        String[] texts = {entity.getStartTime(), entity.getEndTime(), entity.getDuration()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(2 + i, texts[i]);
            }
        }
        // Booleans are written as 1 or 0.
        stmt.bindLong(5, entity.getIsCallOut() ? 1L : 0L);
        // Position i maps to index 6 + i: uid binds to 6 and name lands on 8.
        String[] more = {entity.getUid(), entity.getClient(), entity.getName()};
        for (int i = 0; i < more.length; i++) {
            if (more[i] != null) {
                stmt.bindString(6 + i, more[i]);
            }
        }
        stmt.bindLong(9, entity.getIsVideo() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsAnswer() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsUnlock() ? 1L : 0L);
    }

    /** the two statement types greenDAO binds through */
    private interface BindTarget {
        void clear();

        void bindLong(int index, long value);

        void bindString(int index, String value);
    }

    /**
     * Serves greenDAO's own Database statements; the SQLiteStatement overload below does the same
     * work over the platform statement.
     */
    @Override
    protected final void bindValues(final DatabaseStatement stmt, CallRecord entity) {
        bind(new BindTarget() {
            public void clear() {
                stmt.clearBindings();
            }

            public void bindLong(int index, long value) {
                stmt.bindLong(index, value);
            }

            public void bindString(int index, String value) {
                stmt.bindString(index, value);
            }
        }, entity);
    }

    @Override
    protected final void bindValues(final SQLiteStatement stmt, CallRecord entity) {
        bind(new BindTarget() {
            public void clear() {
                stmt.clearBindings();
            }

            public void bindLong(int index, long value) {
                stmt.bindLong(index, value);
            }

            public void bindString(int index, String value) {
                stmt.bindString(index, value);
            }
        }, entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CallRecord readEntity(Cursor cursor, int offset) {
        CallRecord entity = new CallRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is where this entity's columns begin in the row, so field k is read at offset + k;
     * with offset 0, name comes from column 7.
     */
    @Override
    public void readEntity(Cursor cursor, CallRecord entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any non-zero value reads as true, so the 1 written by bind comes back as true.
        entity.setIsCallOut(cursor.getShort(offset + 4) != 0);
        entity.setUid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClient(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsVideo(cursor.getShort(offset + 8) != 0);
        entity.setIsAnswer(cursor.getShort(offset + 9) != 0);
        entity.setIsUnlock(cursor.getShort(offset + 10) != 0);
    }

    /**
     * After insert the entity takes the new row id, so later updates and deletes find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CallRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecord entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(CallRecord entity) {
        // Decides whether greenDAO treats the entity as already stored; a null id means it has not
        // been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update calls write changed fields back to an existing row.
        return true;
    }
}
