/*
 * Implements the programme queries with Room's adapters. Writes go through an insertion adapter, a
 * delete-by-uid adapter and two reusable DELETE statements, each inside a transaction on the
 * shared database. Reads run a SELECT and copy each cursor row into a Record. A Record's sequence
 * maps to uid, title to programmeId, url to programme and timestamp to programmEndDate, in both
 * directions. The adapters and statements are built once in the constructor and reused for every
 * call.
 */
package com.orange.ic.orangetv.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.orange.ic.orangetv.database.entity.Record;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProgrammeDaoImpl implements ProgrammeDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Record> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Record> deletionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement purgeStatement;

  public ProgrammeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Record>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a sequence of 0 into NULL, so SQLite assigns the next uid. A Record
        // with sequence 7 is stored as uid 7; if uid 7 already exists, OR ABORT fails with a
        // constraint exception, setTransactionSuccessful is skipped, and the whole insertAll batch
        // is rolled back.
        return "INSERT OR ABORT INTO `Programme`(`uid`,`programmeId`,`programme`,`programmEndDate`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        stmt.bindLong(1, value.getSequence());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(4);
        } else {
          // The timestamp is a boxed Long, and a null one is stored as NULL rather than 0.
          stmt.bindLong(4, value.getTimestamp().longValue());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Record>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Programme` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        // Only uid identifies the row, so a Record whose sequence matches no row deletes nothing
        // and does not throw.
        stmt.bindLong(1, value.getSequence());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Programme";
        return _query;
      }
    };
    this.purgeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The placeholder is bound to the current time in purge().
        return "DELETE FROM Programme WHERE programmEndDate < ?";
      }
    };
  }

  @Override
  public void delete(Record record) {
    database.beginTransaction();
    try {
      deletionAdapter.handle(record);
      database.setTransactionSuccessful();
    } finally {
      // endTransaction() runs even when the adapter throws; setTransactionSuccessful() is reached only when it does not.
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(Record... programme) {
    database.beginTransaction();
    try {
      // All records go in under one transaction; an empty array inserts nothing and still commits.
      insertionAdapter.insert(programme);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before beginTransaction() and handed back in finally, after endTransaction(), on success or
    // failure.
    final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(stmt);
    }
  }

  @Override
  public void purge() {
    final SupportSQLiteStatement stmt = purgeStatement.acquire();
    // The row is compared against System.currentTimeMillis(), so programmEndDate must be in epoch
    // milliseconds. An end of 1000 with the current time at 2000 is deleted, while rows whose
    // programmEndDate is NULL never satisfy the comparison and are kept.
    stmt.bindLong(1, System.currentTimeMillis());
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      purgeStatement.release(stmt);
    }
  }

  @Override
  public Record findByProgrammeId(String programmeId) {
    // LIKE treats % and _ in programmeId as wildcards and ignores case for ASCII letters. A null
    // argument binds NULL, which matches no row, so the method returns null.
    final String _sql = "SELECT * FROM Programme where programmeId LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (programmeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, programmeId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("programmeId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("programme");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("programmEndDate");
      final Record _result;
      // Only the first matching row is read: further matches are ignored, and no match yields
      // null.
      if(_cursor.moveToFirst()) {
        _result = new Record();
        final int _tmpSequence;
        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
        _result.setSequence(_tmpSequence);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
        final Long _tmpTimestamp;
        // programmEndDate is checked with isNull first because getLong cannot return null, and a
        // Record keeps a missing end date as null.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.setTimestamp(_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and released even when reading a row throws.
      _cursor.close();
      // release returns the query object to RoomSQLiteQuery's shared pool, so _statement must not
      // be used after this.
      _statement.release();
    }
  }

  @Override
  public List<Record> getAll() {
    final String _sql = "SELECT * FROM Programme";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("programmeId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("programme");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("programmEndDate");
      // The list is sized from getCount; an empty table returns an empty list, never null.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final int _tmpSequence;
        _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
        _item.setSequence(_tmpSequence);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
