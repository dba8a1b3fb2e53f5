/*
 * A plain mutable holder for nine authentication-related strings. Every field is public and also
 * has a matching getter and setter. Nothing here validates or fills the values, so each field
 * stays null until some caller sets it.
 */
package com.cyleren.sdk.third;

public class SdkAuthInfo {
    /**
     * Because the fields are public, code can change them without going through the setters, so
     * the setters are not the only write path.
     */
    public String primaryToken;
    public String secondaryToken;
    public String appSecret;
    public String userName;
    public String sessionKey;
    public String clientId;
    public String nonce;
    public String channel;
    public String signature;

    /**
     * The getters return the stored reference as is, including null when the field was never set.
     */
    public String getPrimaryToken() {
        return primaryToken;
    }

    public String getSecondaryToken() {
        return secondaryToken;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getClientId() {
        return clientId;
    }

    public String getNonce() {
        return nonce;
    }

    public String getChannel() {
        return channel;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The setters overwrite the old value without checks: passing null clears the field, and empty
     * or blank strings are kept exactly as given.
     */
    public void setPrimaryToken(String primaryToken) {
        this.primaryToken = primaryToken;
    }

    public void setSecondaryToken(String secondaryToken) {
        this.secondaryToken = secondaryToken;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
