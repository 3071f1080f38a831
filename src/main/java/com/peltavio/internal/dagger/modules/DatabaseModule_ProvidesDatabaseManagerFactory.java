/*
 * Wraps DatabaseModule.providesDatabaseManager as a Factory. Each get() calls the module, which
 * creates a new DatabaseManager from its stored application context; checkNotNull turns a null
 * result into a NullPointerException.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;
import com.peltavio.internal.database.DatabaseManager;

@SuppressWarnings("all")
public final class DatabaseModule_ProvidesDatabaseManagerFactory implements Factory<DatabaseManager>{
  private final DatabaseModule module;

  public DatabaseModule_ProvidesDatabaseManagerFactory(DatabaseModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public DatabaseManager get() {  
    return checkNotNull(module.providesDatabaseManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DatabaseManager> create(DatabaseModule module) {  
    return new DatabaseModule_ProvidesDatabaseManagerFactory(module);
  }
}
