/*
 * Provides the local database layer: a DatabaseManager built from the application context, and a
 * RemoteDataManager that is handed the writable database opened through that DatabaseManager, so
 * the DatabaseManager has to be built first.
 */
package com.peltavio.internal.dagger.modules;

import android.content.Context;
import androidx.annotation.NonNull;

import dagger.Module;
import dagger.Provides;
import com.peltavio.internal.database.DatabaseManager;
import com.peltavio.internal.database.RemoteDataManager;

import javax.inject.Singleton;

@Module
public class DatabaseModule {

    Context mAppContext;

    public DatabaseModule(@NonNull Context context) {
        // Keeps only the application context, so the module does not hold on to the Context that
        // was passed in.
        mAppContext = context.getApplicationContext();
    }

    @Provides
    @Singleton
    public DatabaseManager providesDatabaseManager () {
        return new DatabaseManager(mAppContext);
    }

    @Provides
    @Singleton
    public RemoteDataManager providesNetworkDataManager(@NonNull DatabaseManager databaseManager) {
        return new RemoteDataManager(databaseManager.getWritableDatabase());
    }
}
