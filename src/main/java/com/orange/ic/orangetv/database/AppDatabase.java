/*
 * Keeps one Room database for the whole process, built on first request from the application
 * context rather than a caller's context. It hands out the programme and remote DAOs, whose code
 * comes from AppDatabase_Impl.
 */
package com.orange.ic.orangetv.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.orange.ic.orangetv.database.dao.ProgrammeDao;
import com.orange.ic.orangetv.database.dao.RemoteDao;

public abstract class AppDatabase extends RoomDatabase {

        private static AppDatabase instance = null;

        // Lazily builds the shared database named "database"
        public static synchronized AppDatabase getInstance(Context ctx) {
                if(instance == null) {
                        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(ctx.getApplicationContext(), AppDatabase.class, "database");
                        builder.allowMainThreadQueries();
                        // When no migration path reaches the current schema version, Room drops
                        // and recreates the tables, so stored rows are lost.
                        builder.fallbackToDestructiveMigration();
                        instance = (AppDatabase) builder.build();
                }
                return instance;
        }

        public static void clearInstance() {
                instance = null;
        }

        public abstract ProgrammeDao programmeDao();
        public abstract RemoteDao remoteDao();
}
