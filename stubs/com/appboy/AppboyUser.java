// Stand-in for the Braze (Appboy) SDK's user (see Appboy): attributes are accepted and dropped.
package com.appboy;

/**
 * Each setter here drops its value and returns true, where the Braze SDK stores it and can return
 * false.
 */
public class AppboyUser {

    public boolean setCustomUserAttribute(String key, String value) {
        return true;
    }

    public boolean setCustomUserAttribute(String key, boolean value) {
        return true;
    }

    public boolean setCustomUserAttribute(String key, int value) {
        return true;
    }

    public boolean setCustomUserAttribute(String key, long value) {
        return true;
    }

    public boolean setCustomUserAttribute(String key, float value) {
        return true;
    }

    public boolean setCustomUserAttribute(String key, double value) {
        return true;
    }

    public boolean setEmail(String email) {
        return true;
    }

    public boolean setFirstName(String firstName) {
        return true;
    }

    public boolean setLastName(String lastName) {
        return true;
    }

    public boolean setCountry(String country) {
        return true;
    }

    public boolean setHomeCity(String homeCity) {
        return true;
    }
}
