package com.orange.ic.orangetv.database.dao;

import com.orange.ic.orangetv.database.entity.Note;

import java.util.List;

public interface RemoteDao {
        List<Note> getAll();

        // Replaces a row with the same uid
        void insert(Note all);

        void deleteAll();
}
