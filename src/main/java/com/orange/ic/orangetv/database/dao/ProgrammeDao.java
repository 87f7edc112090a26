package com.orange.ic.orangetv.database.dao;

import com.orange.ic.orangetv.database.entity.Record;

import java.util.List;

public interface ProgrammeDao {
        /**
         * Returns an empty list, not null, when the table has no rows.
         */
        List<Record> getAll();

        // Matches programmeId with LIKE
        Record findByProgrammeId(String programmeId);

        void insertAll(Record... programme);

        // Deletes the row with the record's uid
        void delete(Record record);

        void deleteAll();

        // Deletes the rows whose programme has already ended
        void purge();
}
