/*
 * Dagger module with no bindings of its own; it combines the data and network modules under one
 * module.
 */
package com.pelvobex.lib;

import com.pelvobex.lib.data.DataModule;
import com.pelvobex.lib.network.NetworkModule;

import dagger.Module;

@Module(
        includes = {
                DataModule.class,
                NetworkModule.class
        }
)
public class SincerelyModule {
}
