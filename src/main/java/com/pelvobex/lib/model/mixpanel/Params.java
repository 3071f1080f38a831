package com.pelvobex.lib.model.mixpanel;

/**
 * What the analytics client is set up with: its token, who the user is and the push sender id.
 */
public class Params {
    private String token;
    private String email;
    private String name;
    private String uid;
    private String pushId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
