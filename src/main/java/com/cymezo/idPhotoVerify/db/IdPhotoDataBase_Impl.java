/*
 * Backs a Room database holding one table, SpecsInfo, and hands out its data-access object.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and checks the schema at
 * version 4. The same delegate forwards lifecycle events to registered callbacks. Opening the
 * database stores the connection and starts the invalidation tracker, which watches SpecsInfo for
 * changes. clearAllTables empties the table, then compacts the file, and specDao lazily builds one
 * SpecDao_Impl bound to this database.
 */
package com.cymezo.idPhotoVerify.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class IdPhotoDataBase_Impl extends IdPhotoDataBase {

    /**
     * Null until the first specDao() call; volatile so a thread reading it outside the lock sees a
     * fully built object.
     */
    private volatile SpecDao _specDao;

    @Override
    public void clearAllTables() {
        // Fails fast on the main thread, since the delete, checkpoint and VACUUM below can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a Room transaction, so either every row is removed or none is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `SpecsInfo`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally releases it even when the delete throws, so the
            // cleanup below still runs.
            super.endTransaction();
            // A full WAL checkpoint copies logged pages into the main file first, so VACUUM has
            // the deleted space to reclaim.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only SpecsInfo is tracked; there are no shadow tables or views, hence the empty maps.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SpecsInfo");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration _openHelperConfiguration) {
        // The 4 is the schema version; opening an older file runs migrations and then
        // validateMigration.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_openHelperConfiguration, new RoomOpenHelper.Delegate(4) {
            // Creates the SpecsInfo table and records the schema identity hash.
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // The primary key spans spec_id, spec_name and group_name, so two rows may share a
                // spec_id when their name or group differs.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SpecsInfo` (`spec_id` INTEGER NOT NULL, `is_print` INTEGER NOT NULL, `photo_format` TEXT, `ppi` INTEGER NOT NULL, `spec_name` TEXT NOT NULL, `format` TEXT NOT NULL, `file_size` TEXT, `px_size` TEXT, `mmSize` TEXT, `isSelected` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `group_pic_url` TEXT, `color` TEXT, `is_insurance` INTEGER NOT NULL, PRIMARY KEY(`spec_id`, `spec_name`, `group_name`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the identity hash passed to the RoomOpenHelper below; Room
                // compares the stored value on open.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bfeb25db7945eb49d19b79c2782d10ba')");
            }

            // Drops the SpecsInfo table.
            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `SpecsInfo`");
            }

            // Forwards to each registered callback's onCreate().
            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            // Keeps the opened database, starts invalidation tracking and forwards to each callback's onOpen().
            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // The connection is stored before tracker setup and callbacks, which rely on it
                // being set.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // No work is needed after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Drops the FTS sync triggers.
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks that the stored SpecsInfo table matches the expected schema.
            @Override
            protected void validateMigration(final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsSpecsInfo = new HashMap<String, TableInfo.Column>(14);
                // The last argument is the column's 1-based place in the primary key, 0 meaning
                // not in it: spec_id 1, spec_name 2 and group_name 3 match the key order.
                _columnsSpecsInfo.put("spec_id", new TableInfo.Column("spec_id", "INTEGER", true, 1));
                _columnsSpecsInfo.put("is_print", new TableInfo.Column("is_print", "INTEGER", true, 0));
                _columnsSpecsInfo.put("photo_format", new TableInfo.Column("photo_format", "TEXT", false, 0));
                _columnsSpecsInfo.put("ppi", new TableInfo.Column("ppi", "INTEGER", true, 0));
                _columnsSpecsInfo.put("spec_name", new TableInfo.Column("spec_name", "TEXT", true, 2));
                _columnsSpecsInfo.put("format", new TableInfo.Column("format", "TEXT", true, 0));
                _columnsSpecsInfo.put("file_size", new TableInfo.Column("file_size", "TEXT", false, 0));
                _columnsSpecsInfo.put("px_size", new TableInfo.Column("px_size", "TEXT", false, 0));
                _columnsSpecsInfo.put("mmSize", new TableInfo.Column("mmSize", "TEXT", false, 0));
                _columnsSpecsInfo.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
                _columnsSpecsInfo.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 3));
                _columnsSpecsInfo.put("group_pic_url", new TableInfo.Column("group_pic_url", "TEXT", false, 0));
                _columnsSpecsInfo.put("color", new TableInfo.Column("color", "TEXT", false, 0));
                _columnsSpecsInfo.put("is_insurance", new TableInfo.Column("is_insurance", "INTEGER", true, 0));
                // Both sets are empty because the table has no foreign keys or indices; an index
                // present on disk would make the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpecsInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSpecsInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSpecsInfo = new TableInfo("SpecsInfo", _columnsSpecsInfo, _foreignKeysSpecsInfo, _indicesSpecsInfo);
                // Reads the schema actually on disk; any difference in columns, types, nullability
                // or key order throws with both versions shown.
                final TableInfo _existingSpecsInfo = TableInfo.read(db, "SpecsInfo");
                if (!_infoSpecsInfo.equals(_existingSpecsInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle SpecsInfo(com.cymezo.idPhotoVerify.db.SpecsInfoBean).\n"
                            + " Expected:\n" + _infoSpecsInfo + "\n"
                            + " Found:\n" + _existingSpecsInfo);
                }
            }
        }, "bfeb25db7945eb49d19b79c2782d10ba", "c8a40597f3a963508431dc484e98c4dd");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_openHelperConfiguration.context).name(_openHelperConfiguration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = _openHelperConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public SpecDao specDao() {
        // Fast path without locking once the DAO exists.
        if (_specDao != null) {
            return _specDao;
        } else {
            synchronized(this) {
                // Re-checked under the lock so two threads racing past the first check still
                // create only one instance.
                if(_specDao == null) {
                    _specDao = new SpecDao_Impl(this);
                }
                return _specDao;
            }
        }
    }
}
