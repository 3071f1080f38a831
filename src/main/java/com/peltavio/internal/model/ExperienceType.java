/*
 * Experience kinds, each tied to the string used for it in data.
 */
package com.peltavio.internal.model;

public enum ExperienceType {
    Automatic("AUTO"),
    Login("LOGIN"),
    RecoverPassword("RECOVERPW"),
    NewUser("NEWUSER");

    private String typeString;

    ExperienceType(String typeString) {
        this.typeString = typeString;
    }

    public String getTypeString() {
        return typeString;
    }

    /**
     * Case-insensitive match on that string, so "login" gives Login; null or an unknown string
     * returns null.
     */
    public static ExperienceType fromString(String string) {
        if (string != null) {
            for (ExperienceType type : ExperienceType.values()) {
                if (string.equalsIgnoreCase(type.typeString)) {
                    return type;
                }
            }
        }

        return null;
    }
}
