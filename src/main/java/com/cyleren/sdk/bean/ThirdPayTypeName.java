/*
 * Describes one third-party payment option: type id, icon, display name, app id, priority and a
 * double discount. These are held in public fields with plain accessors and no validation.
 */
package com.cyleren.sdk.bean;

public class ThirdPayTypeName{

    public  int paytype_id;//支付类型id
    public  String icon;//图标
    public  String name;//名字
    public  int app_id;
    public  int priority;//优先级
    public double sale;//折扣

    /**
     * Leaves icon and name null and the numeric fields at zero, so sale reads 0.0 until it is set.
     */
    public ThirdPayTypeName() {
    }

    public int getApp_id() {
        return app_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getPaytype_id() {
        return paytype_id;
    }

    public int getPriority() {
        return priority;
    }

    public double getSale() {
        return sale;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaytype_id(int paytype_id) {
        this.paytype_id = paytype_id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSale(double sale) {
        this.sale = sale;
    }

    /**
     * Prints all six fields in declaration order, with the two strings in single quotes.
     */
    @Override
    public String toString() {
        return "ThirdPayTypeName{" +
                "paytype_id=" + paytype_id +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", app_id=" + app_id +
                ", priority=" + priority +
                ", sale=" + sale +
                '}';
    }

    /**
     * Argument order matches field declaration order. Three int parameters sit among the others,
     * so a misordered call, such as one that swaps app_id and priority, still compiles.
     */
    public ThirdPayTypeName(int paytype_id, String icon, String name, int app_id, int priority, double sale) {
        this.paytype_id = paytype_id;
        this.icon = icon;
        this.name = name;
        this.app_id = app_id;
        this.priority = priority;
        this.sale = sale;
    }
}
