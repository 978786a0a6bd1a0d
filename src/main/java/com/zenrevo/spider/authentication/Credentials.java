/*
 * Holds a user's login credentials and tokens and converts them to and from a JSON string. toJson,
 * fromJson, equals and hashCode cover username, password, token, refresh token and MC token.
 * Session data is kept only in memory and takes no part in any of these.
 */
package com.zenrevo.spider.authentication;

import org.json.JSONException;
import org.json.JSONObject;

public class Credentials {

    private String mUsername;
    private String mPassword;
    private String mToken;
    private String mRefreshToken;
    private String mMCToken;
    private String mSessionData;

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }

    public void setMCToken(String mcToken) {
        this.mMCToken = mcToken;
    }

    public String getMCToken() { return mMCToken; }

    public String getSessionData() {
        return mSessionData;
    }

    public void setSessionData(String sessionData) {
        this.mSessionData = sessionData;
    }

    /**
     * Null fields are left out of the JSON, because JSONObject.put with a null value removes the
     * key.
     */
    public String toJson() throws JSONException {
        return new JSONObject()
                .put("username", getUsername())
                .put("password", getPassword())
                .put("token", getToken())
                .put("refreshToken", getRefreshToken())
                .put("mcToken", getMCToken())
                .toString();
    }

    /**
     * Keys that are absent become empty strings, not null. A null field therefore round-trips to
     * "" and the result no longer equals the original. Session data is left unchanged.
     */
    public void fromJson(String json) throws JSONException {
        if (json == null) {
            throw new IllegalArgumentException("The json can't be null!");
        }
        // Text that is not a JSON object throws JSONException before any field is changed.
        JSONObject jsonObject = new JSONObject(json);
        setUsername(jsonObject.optString("username"));
        setPassword(jsonObject.optString("password"));
        setToken(jsonObject.optString("token"));
        setRefreshToken(jsonObject.optString("refreshToken"));
        setMCToken(jsonObject.optString("mcToken"));
    }

    /**
     * Fields are compared in the same order as in hashCode, with null equal only to null. Session
     * data is ignored, so two objects that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Credentials that = (Credentials) o;

        if (mUsername != null ? !mUsername.equals(that.mUsername) : that.mUsername != null)
            return false;
        if (mPassword != null ? !mPassword.equals(that.mPassword) : that.mPassword != null)
            return false;
        if (mToken != null ? !mToken.equals(that.mToken) : that.mToken != null)
            return false;
        if (mRefreshToken != null ? !mRefreshToken.equals(that.mRefreshToken) : that.mRefreshToken != null)
            return false;
        return mMCToken != null ? mMCToken.equals(that.mMCToken) : that.mMCToken == null;
    }

    @Override
    public int hashCode() {
        // This uses the usual multiply-by-31 chain over the same five fields as equals, with null
        // counted as 0. This keeps equal objects at equal hash codes.
        int result = mUsername != null ? mUsername.hashCode() : 0;
        result = 31 * result + (mPassword != null ? mPassword.hashCode() : 0);
        result = 31 * result + (mToken != null ? mToken.hashCode() : 0);
        result = 31 * result + (mRefreshToken != null ? mRefreshToken.hashCode() : 0);
        result = 31 * result + (mMCToken != null ? mMCToken.hashCode() : 0);
        return result;
    }

}
