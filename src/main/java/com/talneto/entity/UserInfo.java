package com.talneto.entity;

/**
 * The logged-in user: a cloud account, or local mode without one.
 */
public class UserInfo {
    private String userName;
    private String password;
    private boolean localMode;

    public UserInfo(String userName, String password, boolean localMode) {
        this.userName = userName;
        this.password = password;
        this.localMode = localMode;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLocalMode() {
        return localMode;
    }
}
