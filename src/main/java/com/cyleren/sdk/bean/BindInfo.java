/*
 * Holds a string-to-string binding map and a result code that starts at 2. setBindInfoMap replaces
 * the initially empty HashMap rather than merging into it.
 */
package com.cyleren.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class BindInfo {

    public Map<String,String> bindInfoMap = new HashMap<>();
    public int code = 2;
    public int getCode() {
        return code;
    }



    public Map<String, String> getBindInfoMap() {
        return bindInfoMap;
    }

    public void setBindInfoMap(Map<String, String> bindInfoMap) {
        this.bindInfoMap = bindInfoMap;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
