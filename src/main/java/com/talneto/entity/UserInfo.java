/*
 * Keeps the login settings: server, port, account name, imsi and a local-mode flag. Only the
 * password can change after construction.
 */
package com.talneto.entity;

/**
 * The logged-in user: a cloud account, or local mode without one.
 */
public class UserInfo {
    private final String server;
    private final String userName;
    /**
     * The one field that is not final, replaced by setPassword.
     */
    private String password;
    private final String imsi;
    private final int port;
    private final boolean localMode;

    public UserInfo(String server, String userName, String password, String imsi, int port, boolean localMode) {
        this.server = server;
        this.userName = userName;
        this.password = password;
        this.imsi = imsi;
        this.port = port;
        this.localMode = localMode;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLocalMode() {
        return localMode;
    }
}
