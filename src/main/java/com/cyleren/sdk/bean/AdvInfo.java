/*
 * Holds one advertisement response: a result code, link and resource strings, a list of ids and a
 * raw JSON array. Each is exposed as a public field with a plain getter and setter pair.
 */
package com.cyleren.sdk.bean;

import java.util.List;

import org.json.JSONArray;

public class AdvInfo {
    public int code;
    public String id;
    public String type;
    public String href_type;
    public String href_url;
    public String resource_url;
    public List<String> idList;
    public JSONArray jsonArray;

    /**
     * Drops only the JSON array reference. Code, id, the strings and idList keep their values, so
     * an instance reused after clear still reports the previous entry's other data.
     */
    public void clear(){
        jsonArray = null;
    }
    public int getCode() {
        return code;
    }

    public String getHref_type() {
        return href_type;
    }

    public String getHref_url() {
        return href_url;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public List<String> getIdList() {
        return idList;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHref_type(String href_type) {
        this.href_type = href_type;
    }

    public void setHref_url(String href_url) {
        this.href_url = href_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public void setType(String type) {
        this.type = type;
    }
}
