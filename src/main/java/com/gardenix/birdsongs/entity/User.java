/*
 * Account record exchanged with the login and users endpoints. HttpRequest.register fills username
 * and password for the request and copies the username into the answer, whose session token the
 * app reads.
 */
package com.gardenix.birdsongs.entity;

import com.gardenix.birdsongs.entity.base.BaseEntity;

/**
 * A server account. sessionToken comes with login and sign-up; password is only sent, never kept.
 */
public class User extends BaseEntity {
    private String username;
    private String password;
    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
