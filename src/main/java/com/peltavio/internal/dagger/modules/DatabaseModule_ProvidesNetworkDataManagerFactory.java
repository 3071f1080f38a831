/*
 * Wraps DatabaseModule.providesNetworkDataManager as a Factory that depends on a DatabaseManager
 * provider. On each get() it first pulls a DatabaseManager from that provider and passes it to the
 * module, which builds the RemoteDataManager on its writable database; checkNotNull then rejects a
 * null result.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;
import com.peltavio.internal.database.DatabaseManager;
import com.peltavio.internal.database.RemoteDataManager;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DatabaseModule_ProvidesNetworkDataManagerFactory implements Factory<RemoteDataManager>{
  private final DatabaseModule module;
  private final javax.inject.Provider<DatabaseManager> databaseManagerProvider;

  public DatabaseModule_ProvidesNetworkDataManagerFactory(DatabaseModule module, javax.inject.Provider<DatabaseManager> databaseManagerProvider) {  
    assert module != null;
    this.module = module;
    assert databaseManagerProvider != null;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public RemoteDataManager get() {  
    // Whether databaseManagerProvider.get() yields a shared or a new DatabaseManager depends on
    // the provider passed in, not on this class.
    return checkNotNull(module.providesNetworkDataManager(databaseManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteDataManager> create(DatabaseModule module, javax.inject.Provider<DatabaseManager> databaseManagerProvider) {  
    return new DatabaseModule_ProvidesNetworkDataManagerFactory(module, databaseManagerProvider);
  }
}
