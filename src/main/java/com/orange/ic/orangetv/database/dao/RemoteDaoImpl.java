/*
 * Stores and lists remote entries in the Remote table through Room's adapters. A Note's level maps
 * to uid, title to remoteIp, summary to remoteName and token to deviceId. insert and deleteAll
 * each run in their own transaction on the shared database, and getAll copies every row into a new
 * Note.
 */
package com.orange.ic.orangetv.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.orange.ic.orangetv.database.entity.Note;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RemoteDaoImpl implements RemoteDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Note> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public RemoteDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Note>(database) {
      @Override
      public String createQuery() {
        // With OR REPLACE and nullif(?, 0), a Note with level 0 gets a new uid. A Note with level
        // 3 overwrites the row with uid 3 if one exists, instead of failing.
        return "INSERT OR REPLACE INTO `Remote`(`uid`,`remoteIp`,`remoteName`,`deviceId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        // The level goes into uid as a long, and each of the three text fields is bound as NULL
        // when absent.
        stmt.bindLong(1, value.getLevel());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSummary());
        }
        if (value.getToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getToken());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Note>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Remote` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        stmt.bindLong(1, value.getLevel());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Remote";
        return _query;
      }
    };
  }

  @Override
  public void insert(Note all) {
    database.beginTransaction();
    try {
      // A failure while inserting skips setTransactionSuccessful, so endTransaction rolls back and
      // the exception reaches the caller.
      insertionAdapter.insert(all);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is returned in finally after endTransaction(), even when execution throws.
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
  public List<Note> getAll() {
    final String _sql = "SELECT * FROM Remote";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("remoteIp");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("remoteName");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("deviceId");
      // Rows come back in whatever order SQLite returns them, since the query has no ORDER BY; an
      // empty table gives an empty list.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        final int _tmpLevel;
        // uid is read with getInt and stored as the Note's level, matching how insert binds the
        // level into uid.
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);

        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Close and release run even when a column is missing and getColumnIndexOrThrow throws.
      _statement.release();
    }
  }
}
