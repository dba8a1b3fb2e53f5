/*
 * Holds the current user's account, ids, token and binding flags. clear resets them, and the is*
 * methods report a flag only while AccountManager says someone is logged in.
 */
package com.cyleren.sdk.bean;

import app.account.AccountManager;

public class EGUserInfo{
    public String account;
    public String longUid;
    public String uid;
    public String token;
    public boolean silent = false;
    public boolean emailBound = false;
    public boolean accountBound = false;
    public  boolean isRegistEvent = false;
    public boolean isVisitor = false;
    public int code = 2;
    public String thirdAccountType = null;
    public String thirdUid = null;
    public String thirdNickName = null;

    /**
     * Resets code to its starting value of 2 but leaves silent and thirdNickName as they were.
     */
    public void clear(){
        account = null;
        uid = null;
        longUid = null;
        token = null;
        emailBound = false;
        accountBound = false;
        isRegistEvent = false;
        isVisitor = false;
        code = 2;
        thirdAccountType = null;
        thirdUid = null;
    }
    /**
     * False whenever AccountManager reports no login, whatever accountBound holds.
     */
    public boolean isBindAcc(){
        return AccountManager.getInstance().isLoggedIn()  && accountBound;
    }
    /**
     * Shares its name with the isVisitor field. The field keeps its stored value, while this call
     * yields false whenever no one is logged in.
     */
    public boolean isVisitor(){
        return AccountManager.getInstance().isLoggedIn() && isVisitor;
    }
}
