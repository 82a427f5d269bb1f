/*
 * Holds the user that onLoginResponse keeps: pay sends its user id and access token, and logout
 * drops it.
 */
package com.velvonex.base.bean;

/**
 * The logged-in user as the game's server confirmed it.
 */
public class UserInfo {
    private String accessToken;
    private String userId;
    private String uniqueId;

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
}
