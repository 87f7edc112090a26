package com.orange.ic.orangetv.database;

import b.p.f_2;
import b.p.h;

import com.orange.ic.orangetv.database.dao.ProgrammeDao;
import com.orange.ic.orangetv.database.dao.ProgrammeDaoImpl;
import com.orange.ic.orangetv.database.dao.RemoteDao;
import com.orange.ic.orangetv.database.dao.RemoteDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * These are volatile so the double-checked accessors below publish a fully built DAO to other
   * threads.
   */
  private volatile ProgrammeDao programmeDao;

  private volatile RemoteDao remoteDao;

  @Override
  protected b.q.a.c_2 a(b.p.a configuration) {
    final h _openCallback = new h(configuration, new h.a(2) {
      @Override
      public void a(b.q.a.b_2 _db) {
        _db.b("CREATE TABLE IF NOT EXISTS `Programme` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `programmeId` TEXT, `programme` TEXT, `programmEndDate` INTEGER)");
        _db.b("CREATE TABLE IF NOT EXISTS `Remote` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteIp` TEXT, `remoteName` TEXT, `deviceId` TEXT)");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal repeats the first string passed to h after the callback. Keep the two
        // identical when the schema changes.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4369c52dcbc7fd5abdbd8537b94e015a\")");
      }

      @Override
      public void b(b.q.a.b_2 _db) {
        // Both tables are dropped with all their rows. Nothing here copies data out first.
        _db.b("DROP TABLE IF EXISTS `Programme`");
        _db.b("DROP TABLE IF EXISTS `Remote`");
      }

      @Override
      protected void c(b.q.a.b_2 _db) {
        // g may be null. Each entry is called in list order.
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((f_2.b_2) AppDatabase_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(b.q.a.b_2 _db) {
        // The field is set before a(_db) and the callbacks run, so they run after it holds the
        // open database.
        AppDatabase_Impl.this.a_4 = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((f_2.b_2) AppDatabase_Impl.this.g.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(b.q.a.b_2 _db) {
        // The names, types and flags here must mirror the CREATE TABLE statements above, including
        // the spelling programmEndDate. Any difference fails the equals check and throws.
        final HashMap<String, b.p.l.a.a_2> _columnsProgramme = new HashMap<String, b.p.l.a.a_2>(4);
        _columnsProgramme.put("uid", new b.p.l.a.a_2("uid", "INTEGER", true, 1));
        _columnsProgramme.put("programmeId", new b.p.l.a.a_2("programmeId", "TEXT", false, 0));
        _columnsProgramme.put("programme", new b.p.l.a.a_2("programme", "TEXT", false, 0));
        _columnsProgramme.put("programmEndDate", new b.p.l.a.a_2("programmEndDate", "INTEGER", false, 0));
        final HashSet<b.p.l.a.b_2> _foreignKeysProgramme = new HashSet<b.p.l.a.b_2>(0);
        final HashSet<b.p.l.a.d_2> _indicesProgramme = new HashSet<b.p.l.a.d_2>(0);
        final b.p.l.a _infoProgramme = new b.p.l.a("Programme", _columnsProgramme, _foreignKeysProgramme, _indicesProgramme);
        final b.p.l.a _existingProgramme = b.p.l.a.a(_db, "Programme");
        // Programme is checked first, so a Remote mismatch surfaces only once Programme matches.
        if (! _infoProgramme.equals(_existingProgramme)) {
          throw new IllegalStateException("Migration didn't properly handle Programme(com.orange.ic.orangetv.database.entities.EntityProgrammes).\n"
                  + " Expected:\n" + _infoProgramme + "\n"
                  + " Found:\n" + _existingProgramme);
        }
        final HashMap<String, b.p.l.a.a_2> _columnsRemote = new HashMap<String, b.p.l.a.a_2>(4);
        _columnsRemote.put("uid", new b.p.l.a.a_2("uid", "INTEGER", true, 1));
        _columnsRemote.put("remoteIp", new b.p.l.a.a_2("remoteIp", "TEXT", false, 0));
        _columnsRemote.put("remoteName", new b.p.l.a.a_2("remoteName", "TEXT", false, 0));
        _columnsRemote.put("deviceId", new b.p.l.a.a_2("deviceId", "TEXT", false, 0));
        final HashSet<b.p.l.a.b_2> _foreignKeysRemote = new HashSet<b.p.l.a.b_2>(0);
        final HashSet<b.p.l.a.d_2> _indicesRemote = new HashSet<b.p.l.a.d_2>(0);
        final b.p.l.a _infoRemote = new b.p.l.a("Remote", _columnsRemote, _foreignKeysRemote, _indicesRemote);
        final b.p.l.a _existingRemote = b.p.l.a.a(_db, "Remote");
        if (! _infoRemote.equals(_existingRemote)) {
          throw new IllegalStateException("Migration didn't properly handle Remote(com.orange.ic.orangetv.database.entities.EntityRemote).\n"
                  + " Expected:\n" + _infoRemote + "\n"
                  + " Found:\n" + _existingRemote);
        }
      }
    }, "4369c52dcbc7fd5abdbd8537b94e015a", "f96cf6b6b15db49f8c4579f8fdbd9016");
    final b.q.a.c_2.b_2.a _sqliteConfigBuilder = b.q.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.a(configuration.c);
    _sqliteConfigBuilder.a(_openCallback);
    final b.q.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.q.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected b.p.d_2 c() {
    // This names the same two tables the open callback creates.
    return new b.p.d_2(this, "Programme","Remote");
  }

  @Override
  public ProgrammeDao programmeDao() {
    // The first check skips the lock once the DAO exists. The second check, under the lock,
    // ensures only one instance is ever built.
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
