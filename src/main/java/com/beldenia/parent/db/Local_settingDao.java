/*
 * Maps Local_setting objects to the local_setting SQLite table for greenDAO. Column positions 0 to
 * 3 (_id, code, user_id, value) are shared by Properties, the CREATE statement, bindValues and
 * readEntity. bindValues uses 1 to 4 because statement bindings start at 1. A new column must go
 * in the same place in all four. The long _id is the key and is filled in after insert through
 * updateKeyAfterInsert.
 */
package com.beldenia.parent.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "local_setting".
 */
public class Local_settingDao extends AbstractDao<Local_setting, Long> {

    public static final String TABLENAME = "local_setting";

    /**
     * Properties of entity Local_setting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals match the column positions that readEntity reads from the cursor
         * offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "code");
        public final static Property User_id = new Property(2, Integer.class, "user_id", false, "user_id");
        public final static Property Value = new Property(3, String.class, "value", false, "value");
    }

    public Local_settingDao(DaoConfig config) {
        super(config);
    }

    public Local_settingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT lets SQLite assign _id when an entity with a null id is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"local_setting\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"code\" TEXT," +
                "\"user_id\" INTEGER," +
                "\"value\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"local_setting\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Local_setting entity) {
        // Clearing first matters because the statement is reused. A null field is skipped below
        // and must stay NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
        Integer user_id = entity.getUser_id();
        if (user_id != null) {
            // The Integer widens to a long for binding.
            stmt.bindLong(3, user_id);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; the key is its first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Local_setting readEntity(Cursor cursor, int offset) {
        Local_setting entity = new Local_setting();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Local_setting entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // SQL NULL in each column becomes a Java null, not 0 or an empty string.
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Local_setting entity, long rowId) {
        // Called after an insert with the new row id, so the same object can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Local_setting entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
