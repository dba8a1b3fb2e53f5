/*
 * Carries one ad configuration entry as public mutable fields, filled either field by field
 * through the setters or all at once through the six-argument constructor. Nothing is validated,
 * so callers may store any value, null included.
 */
package com.cyleren.sdk.bean;

public class AdConfig{
    //广告id
   public String ad_id;
   //广告类型
    public String ad_type;
    //应用id
    public int app_id ;
    //优先级
    public int priority;
    //手机类型
    public int phone_type;
    //广告状态
    public boolean state;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public int getApp_id() {
        return app_id;
    }

    public int getPhone_type() {
        return phone_type;
    }

    public int getPriority() {
        return priority;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setPhone_type(int phone_type) {
        this.phone_type = phone_type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * The text lists ad_id, ad_type, app_id, priority and phone_type but not state. State also has
     * no getter or setter, so it is reached only through the field or the full constructor.
     */
    @Override
    public String toString() {
        return "AdConfig{" +
                "ad_id='" + ad_id + '\'' +
                ", ad_type='" + ad_type + '\'' +
                ", app_id=" + app_id +
                ", priority=" + priority +
                ", phone_type=" + phone_type +
                '}';
    }

    /**
     * Leaves the strings null, the ints 0 and state false.
     */
    public AdConfig() {
    }

    /**
     * Takes priority before phone_type, the opposite of the getter order. Swapping these two int
     * arguments still compiles.
     */
    public AdConfig(String ad_id, String ad_type, int app_id, int priority, int phone_type, boolean state) {
        this.ad_id = ad_id;
        this.ad_type = ad_type;
        this.app_id = app_id;
        this.priority = priority;
        this.phone_type = phone_type;
        this.state = state;
    }
}
