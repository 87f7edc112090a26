package com.orange.ic.orangetv.database.dao;

import android.database.Cursor;

import b.p.f_2;
import b.p.i;
import b.p.j;

import com.orange.ic.orangetv.database.entity.Note;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RemoteDaoImpl implements RemoteDao {
  private final f_2 database;

  private final b.p.c_2<Note> insertionAdapter;

  private final j deleteAllStatement;

  public RemoteDaoImpl(f_2 database) {
    this.database = database;
    this.insertionAdapter = new b.p.c_2<Note>(database) {
      @Override
      public String c() {
        // OR REPLACE overwrites the row with the same uid. A uid of 0 becomes NULL and gets a
        // fresh one.
        return "INSERT OR REPLACE INTO `Remote`(`uid`,`remoteIp`,`remoteName`,`deviceId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void a(b.q.a.f_2 stmt, Note value) {
        // Mapping: level to uid, title to remoteIp, summary to remoteName, token to deviceId.
        stmt.a(1, value.getLevel());
        if (value.getTitle() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getSummary());
        }
        if (value.getToken() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getToken());
        }
      }
    };
    new b.p.b_2<Note>(database) {
      @Override
      public String c() {
        return "DELETE FROM `Remote` WHERE `uid` = ?";
      }

      @Override
      public void a(b.q.a.f_2 stmt, Note value) {
        stmt.a(1, value.getLevel());
      }
    };
    this.deleteAllStatement = new j(database) {
      @Override
      public String c() {
        final String _query = "DELETE FROM Remote";
        return _query;
      }
    };
  }

  @Override
  public void insert(Note all) {
    database.b();
    try {
      insertionAdapter.a(all);
      database.j();
    } finally {
      database.d();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is returned in finally after d(), even when execution throws.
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
  public List<Note> getAll() {
    final String _sql = "SELECT * FROM Remote";
    final i _statement = i.b(_sql, 0);
    final Cursor _cursor = database.a(_statement);
    try {
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("remoteIp");
      final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("remoteName");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("deviceId");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Note _item;
        _item = new Note();
        final int _tmpLevel;
        // uid is NOT NULL in the table, so no null check is needed before getInt.
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);

        final String _tmpToken;
        // getString returns null for a NULL column, so token, summary and title may come back
        // null.
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }
}
