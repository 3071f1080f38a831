package com.zalrolix;

/**
 * The signed-in account as SessionManager keeps it.
 */
public class LoginCredentials {

    public String name;
    public String userName;
    public String password;
    public String userId;
    public String accountId;
    public String csrfKey;
}
