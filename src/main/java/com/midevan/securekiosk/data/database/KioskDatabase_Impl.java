/*
 * Room database implementation for KioskDatabase with one table, `configuration`, which has an
 * integer primary key `id` and a non-null `xml` text column. Room's open helper calls the delegate
 * built in createOpenHelper to create, drop, validate and open the schema at version 2. onOpen
 * stores the open database and starts the invalidation tracker before user callbacks run.
 * getKioskDao lazily builds one KioskDaoImpl bound to this database, and clearAllTables wipes the
 * table's rows and then compacts the file.
 */
package com.midevan.securekiosk.data.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.kiosk.dao.KioskConfigurationDao;
import app.kiosk.dao.KioskDaoImpl;

public final class KioskDatabase_Impl extends KioskDatabase {
    /**
     * Written only under the lock in getKioskDao; volatile lets the unlocked read in that method
     * see a fully built DAO.
     */
    private volatile KioskConfigurationDao _kioskConfigurationDao;

    @Override
    public KioskConfigurationDao getKioskDao() {
        KioskConfigurationDao kioskConfigurationDao;
        // Fast path that takes no lock once the DAO exists.
        if (this._kioskConfigurationDao != null) {
            return this._kioskConfigurationDao;
        }
        synchronized (this) {
            // Checked again inside the lock, so two threads that both pass the first check still
            // create only one KioskDaoImpl.
            if (this._kioskConfigurationDao == null) {
                this._kioskConfigurationDao = new KioskDaoImpl(this);
            }
            kioskConfigurationDao = this._kioskConfigurationDao;
        }
        return kioskConfigurationDao;
    }

    @Override
    public void clearAllTables() {
        // Fails fast when called on the main thread, before any row is touched.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deletes the rows but keeps the table, so the schema and the stored identity hash are
            // left as they are.
            database.execSQL("DELETE FROM `configuration`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction whether or not the delete succeeded; a full checkpoint
            // copies write-ahead-log pages into the main file so VACUUM can then shrink it.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so there are no shadow tables and no views; only the
        // `configuration` table name is watched for changes.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "configuration");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 2 passed to Delegate is the schema version; the two hash strings after the delegate
        // are the identity hash and the legacy hash that RoomOpenHelper checks against
        // room_master_table when the database opens.
        RoomOpenHelper openHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `configuration` (`id` INTEGER NOT NULL, `xml` TEXT NOT NULL, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same identity hash string that is passed to RoomOpenHelper below; the
                // two must match for a later open to accept this file.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ca02a77c78aec22a2bb46324d91bd481')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops only the data table, then tells every registered callback that a
                // destructive migration happened.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `configuration`");
                // The callback list is read fresh on each call, and a null list is skipped.
                List list = KioskDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) KioskDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = KioskDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) KioskDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Assigned first, so the tracker and the callbacks run against a database this
                // instance already holds.
                KioskDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                KioskDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = KioskDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) KioskDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops any FTS sync triggers before a migration changes the tables.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(2);
                // The Column arguments are the name, the type, not-null, and the primary-key
                // position, which is 1 for id and 0 for xml because xml is not part of the key; no
                // default is given.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("xml", new TableInfo.Column("xml", "TEXT", true, 0, null, 1));
                // Empty foreign-key and index sets, so the live table must have neither to match.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("configuration", hashMap, hashSet, hashSet2);
                TableInfo tableInfo2 = TableInfo.read(supportSQLiteDatabase, "configuration");
                // Compares the expected columns, keys and indexes with what SQLite reports; any
                // difference fails validation with a message that shows both.
                if (tableInfo.equals(tableInfo2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "configuration(com.midevan.securekiosk.data.entities.KioskConfigurationEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfo2);
            }
        }, "ca02a77c78aec22a2bb46324d91bd481", "36b99d4f485be91021a13d88f5d2aef7");
        // Hands this RoomOpenHelper to the configured SQLite helper factory as its callback, so
        // create, upgrade and open events reach the delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder configurationBuilder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        configurationBuilder.name(databaseConfiguration.name).callback(openHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(configurationBuilder.build());
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // Declares no auto-migrations and ignores the map argument.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // Registers the DAO class with whatever list KioskDaoImpl reports as its type-converter
        // dependencies.
        map.put(KioskConfigurationDao.class, KioskDaoImpl.getDependencies());
        return map;
    }
}
