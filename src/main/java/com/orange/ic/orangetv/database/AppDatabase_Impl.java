/*
 * Room's concrete database for AppDatabase, at schema version 2. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates, drops and checks the Programme and Remote tables, and the
 * helper factory from the configuration opens the file. On open, the delegate stores the database
 * in mDatabase and starts invalidation tracking before any user callbacks run. The DAO getters
 * build ProgrammeDaoImpl and RemoteDaoImpl lazily, once per database object, and both share this
 * database's transactions. clearAllTables empties both tables together.
 */
package com.orange.ic.orangetv.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.orange.ic.orangetv.database.dao.ProgrammeDao;
import com.orange.ic.orangetv.database.dao.ProgrammeDaoImpl;
import com.orange.ic.orangetv.database.dao.RemoteDao;
import com.orange.ic.orangetv.database.dao.RemoteDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile ProgrammeDao programmeDao;

  private volatile RemoteDao remoteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the identity hash stored in room_master_table against the first
    // string after this delegate, which detects a file whose schema does not match this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Because uid is AUTOINCREMENT, SQLite never reuses a uid, even after the row holding the
        // highest one is deleted; every other column accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Programme` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `programmeId` TEXT, `programme` TEXT, `programmEndDate` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Remote` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteIp` TEXT, `remoteName` TEXT, `deviceId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal repeats the first string passed to RoomOpenHelper after the callback. Keep the two
        // identical when the schema changes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4369c52dcbc7fd5abdbd8537b94e015a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays and is rewritten by the
        // INSERT OR REPLACE in createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `Programme`");
        _db.execSQL("DROP TABLE IF EXISTS `Remote`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null. Each entry is called in list order.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The field is set before internalInitInvalidationTracker(_db) and the callbacks run, so they run after it holds the
        // open database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Runs after a migration. It builds the expected columns of each table (name, type, NOT
      // NULL, primary-key position) and compares them with what TableInfo.read finds in the file;
      // any difference, such as a missing column or a changed type, throws with both descriptions.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsProgramme = new HashMap<String, TableInfo.Column>(4);
        // The arguments true and 1 mean NOT NULL and first primary-key column; the other columns
        // are nullable and outside the key.
        _columnsProgramme.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsProgramme.put("programmeId", new TableInfo.Column("programmeId", "TEXT", false, 0));
        _columnsProgramme.put("programme", new TableInfo.Column("programme", "TEXT", false, 0));
        _columnsProgramme.put("programmEndDate", new TableInfo.Column("programmEndDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProgramme = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProgramme = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProgramme = new TableInfo("Programme", _columnsProgramme, _foreignKeysProgramme, _indicesProgramme);
        final TableInfo _existingProgramme = TableInfo.read(_db, "Programme");
        if (! _infoProgramme.equals(_existingProgramme)) {
          throw new IllegalStateException("Migration didn't properly handle Programme(com.orange.ic.orangetv.database.entities.EntityProgrammes).\n"
                  + " Expected:\n" + _infoProgramme + "\n"
                  + " Found:\n" + _existingProgramme);
        }
        final HashMap<String, TableInfo.Column> _columnsRemote = new HashMap<String, TableInfo.Column>(4);
        _columnsRemote.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsRemote.put("remoteIp", new TableInfo.Column("remoteIp", "TEXT", false, 0));
        _columnsRemote.put("remoteName", new TableInfo.Column("remoteName", "TEXT", false, 0));
        _columnsRemote.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemote = new TableInfo("Remote", _columnsRemote, _foreignKeysRemote, _indicesRemote);
        final TableInfo _existingRemote = TableInfo.read(_db, "Remote");
        if (! _infoRemote.equals(_existingRemote)) {
          throw new IllegalStateException("Migration didn't properly handle Remote(com.orange.ic.orangetv.database.entities.EntityRemote).\n"
                  + " Expected:\n" + _infoRemote + "\n"
                  + " Found:\n" + _existingRemote);
        }
      }
    }, "4369c52dcbc7fd5abdbd8537b94e015a", "f96cf6b6b15db49f8c4579f8fdbd9016");
    // The SQLite helper receives the database name and the callback above; the factory taken from
    // the configuration decides how the file is opened.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers watching these two table names are notified when writes go through this database.
    return new InvalidationTracker(this, "Programme","Remote");
  }

  @Override
  public void clearAllTables() {
    // Both DELETEs run in one transaction, so a failure on the second leaves Programme unchanged
    // too. New uids keep counting up afterwards because AUTOINCREMENT remembers the highest value
    // used.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `Programme`");
      _db.execSQL("DELETE FROM `Remote`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public ProgrammeDao programmeDao() {
    // Double-checked locking. Once the field is set, the volatile read skips the lock; the second
    // check inside synchronized stops two threads from each building a DAO.
    if (programmeDao != null) {
      return programmeDao;
    } else {
      synchronized(this) {
        if(programmeDao == null) {
          programmeDao = new ProgrammeDaoImpl(this);
        }
        return programmeDao;
      }
    }
  }

  @Override
  public RemoteDao remoteDao() {
    // Uses the same pattern as programmeDao(), giving one RemoteDaoImpl per database object.
    if (remoteDao != null) {
      return remoteDao;
    } else {
      synchronized(this) {
        if(remoteDao == null) {
          remoteDao = new RemoteDaoImpl(this);
        }
        return remoteDao;
      }
    }
  }
}
