package com.cyleren.sdk.bean;

/**
 * Answer of the activity page request: code 0 with the page url, anything else an error code.
 */
public class ActInfo {

    public int code;
    public String url;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
