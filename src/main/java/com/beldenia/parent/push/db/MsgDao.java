/*
 * Maps Msg entities to and from the "msg" SQLite table for greenDAO, keyed by the string id
 * column. The Properties ordinals, the CREATE TABLE column order, the 1-based bind positions in
 * bindValues and the 0-based cursor offsets in readEntity all follow the same twelve-column order,
 * so adding or moving a column means changing all four together. Dates are stored as epoch
 * milliseconds in INTEGER columns and read back as Date objects. A null field is left unbound on
 * write and comes back as null on read.
 */
package com.beldenia.parent.push.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "msg".
 */
public class MsgDao extends AbstractDao<Msg, String> {

    public static final String TABLENAME = "msg";

    /**
     * Properties of entity Msg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, matching the offsets readEntity adds; only
         * Id passes true for the primary-key flag.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property Content = new Property(1, String.class, "content", false, "content");
        public final static Property Type = new Property(2, String.class, "type", false, "type");
        public final static Property Createtime = new Property(3, java.util.Date.class, "createtime", false, "createtime");
        public final static Property Sendtime = new Property(4, java.util.Date.class, "sendtime", false, "sendtime");
        public final static Property Server_id = new Property(5, Integer.class, "server_id", false, "server_id");
        public final static Property User_id = new Property(6, Integer.class, "user_id", false, "user_id");
        public final static Property Receive_status = new Property(7, Integer.class, "receive_status", false, "receive_status");
        public final static Property View_status = new Property(8, Integer.class, "view_status", false, "view_status");
        public final static Property Group_type = new Property(9, String.class, "group_type", false, "group_type");
        public final static Property Group_id = new Property(10, String.class, "group_id", false, "group_id");
        public final static Property Sender_id = new Property(11, Integer.class, "sender_id", false, "sender_id");
    }

    public MsgDao(DaoConfig config) {
        super(config);
    }

    public MsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement also runs without error on a database that already has
        // the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"msg\" (" +
                "\"id\" TEXT PRIMARY KEY NOT NULL ," +
                "\"content\" TEXT," +
                "\"type\" TEXT," +
                "\"createtime\" INTEGER," +
                "\"sendtime\" INTEGER," +
                "\"server_id\" INTEGER," +
                "\"user_id\" INTEGER," +
                "\"receive_status\" INTEGER," +
                "\"view_status\" INTEGER," +
                "\"group_type\" TEXT," +
                "\"group_id\" TEXT," +
                "\"sender_id\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"msg\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Msg entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so without clearing, a skipped slot would keep the previous entity's value instead of
        // NULL.
        stmt.clearBindings();
        // The id column is declared NOT NULL, so an entity with a null id leaves slot 1 NULL and
        // the insert fails on that constraint.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        java.util.Date createtime = entity.getCreatetime();
        if (createtime != null) {
            // getTime() gives milliseconds since the epoch, so a Date one second after the epoch
            // is stored as 1000.
            stmt.bindLong(4, createtime.getTime());
        }
        java.util.Date sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindLong(5, sendtime.getTime());
        }
        Integer server_id = entity.getServer_id();
        if (server_id != null) {
            // The Integer is unboxed and widened to long for bindLong; read back with getInt.
            stmt.bindLong(6, server_id);
        }
        Integer user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(7, user_id);
        }
        Integer receive_status = entity.getReceive_status();
        if (receive_status != null) {
            stmt.bindLong(8, receive_status);
        }
        Integer view_status = entity.getView_status();
        if (view_status != null) {
            stmt.bindLong(9, view_status);
        }
        String group_type = entity.getGroup_type();
        if (group_type != null) {
            stmt.bindString(10, group_type);
        }
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(11, group_id);
        }
        Integer sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindLong(12, sender_id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, so the same code can read
        // rows whose columns do not begin at zero; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Msg readEntity(Cursor cursor, int offset) {
        Msg entity = new Msg();
        // Delegates to the filling overload so both paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Msg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Reverses the millisecond binding in bindValues; isNull is checked first so a NULL column
        // becomes null rather than a Date at the epoch.
        entity.setCreatetime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setSendtime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        // Checking isNull first keeps a NULL column as null instead of a number.
        entity.setServer_id(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUser_id(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setReceive_status(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setView_status(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setGroup_type(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGroup_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSender_id(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    @Override
    protected String updateKeyAfterInsert(Msg entity, long rowId) {
        // The key is the entity's own string id, so SQLite's rowId is not used.
        return entity.getId();
    }

    @Override
    public String getKey(Msg entity) {
        // Returns null for a null entity instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
