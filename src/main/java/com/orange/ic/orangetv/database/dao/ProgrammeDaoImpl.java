package com.orange.ic.orangetv.database.dao;

import android.database.Cursor;

import b.p.f_2;
import b.p.i;
import b.p.j;

import com.orange.ic.orangetv.database.entity.Record;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProgrammeDaoImpl implements ProgrammeDao {
  private final f_2 database;

  private final b.p.c_2<Record> insertionAdapter;

  private final b.p.b_2<Record> deletionAdapter;

  private final j deleteAllStatement;

  public ProgrammeDaoImpl(f_2 database) {
    this.database = database;
    this.insertionAdapter = new b.p.c_2<Record>(database) {
      @Override
      public String c() {
        // nullif turns a uid of 0 into NULL, so SQLite assigns a new AUTOINCREMENT uid. A nonzero
        // uid that already exists aborts the insert.
        return "INSERT OR ABORT INTO `Programme`(`uid`,`programmeId`,`programme`,`programmEndDate`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void a(b.q.a.f_2 stmt, Record value) {
        // Getter names differ from the columns: sequence to uid, title to programmeId, url to
        // programme, timestamp to programmEndDate.
        stmt.a(1, value.getSequence());
        if (value.getTitle() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getUrl());
        }
        if (value.getTimestamp() == null) {
          stmt.a(4);
        } else {
          // The timestamp is unboxed only after the null check, so a null end date never throws
          // here.
          stmt.a(4, value.getTimestamp().longValue());
        }
      }
    };
    this.deletionAdapter = new b.p.b_2<Record>(database) {
      @Override
      public String c() {
        return "DELETE FROM `Programme` WHERE `uid` = ?";
      }

      @Override
      public void a(b.q.a.f_2 stmt, Record value) {
        // Only uid is bound. The record's other fields play no part in which row goes.
        stmt.a(1, value.getSequence());
      }
    };
    this.deleteAllStatement = new j(database) {
      @Override
      public String c() {
        // There is no WHERE clause, so every row goes. AUTOINCREMENT still keeps later uids above
        // the old ones.
        final String _query = "DELETE FROM Programme";
        return _query;
      }
    };
  }

  @Override
  public void insert(Record record) {
    // The deletion adapter runs here, so a uid with no matching row changes nothing.
    database.b();
    try {
      deletionAdapter.a(record);
      database.j();
    } finally {
      // d() runs even when the adapter throws; j() is reached only when it does not.
      database.d();
    }
  }

  @Override
  public void insertAll(Record... programme) {
    database.b();
    try {
      insertionAdapter.a(programme);
      database.j();
    } finally {
      database.d();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before b() and handed back in finally, after d(), on success or
    // failure.
    final b.q.a.f_2 stmt = deleteAllStatement.a();
    database.b();
    try {
      stmt.m();
      database.j();
    } finally {
      database.d();
      deleteAllStatement.a(stmt);
    }
  }

  @Override
  public Record findByProgrammeId(String programmeId) {
    // With LIKE, % and _ in the argument act as wildcards. A null argument binds NULL, which
    // matches no row, so the result is null.
    final String _sql = "SELECT * FROM Programme where programmeId LIKE  ?";
    final i _statement = i.b(_sql, 1);
    int _argIndex = 1;
    if (programmeId == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, programmeId);
    }
    final Cursor _cursor = database.a(_statement);
    try {
      // Throws if the row lacks a column, e.g. after a schema mismatch.
      final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("programmeId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("programme");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("programmEndDate");
      final Record _result;
      // Only the first row is read. Without ORDER BY, which of several matches comes first is not
      // fixed.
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
        // getLong would report a NULL end date as 0, so the null is kept explicitly.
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
      // The cursor is closed and b() called even when reading a row throws.
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<Record> getAll() {
    final String _sql = "SELECT * FROM Programme";
    final i _statement = i.b(_sql, 0);
    final Cursor _cursor = database.a(_statement);
    try {
      final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("programmeId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("programme");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("programmEndDate");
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
      _statement.b();
    }
  }
}
