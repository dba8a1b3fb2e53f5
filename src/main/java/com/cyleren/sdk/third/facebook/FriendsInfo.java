/*
 * A Serializable record of one Facebook friend: id, nickname, picture URL, whether the friend has
 * the app installed, and fbFriendsCpUid. The fields are public and also have getters and setters.
 */
package com.cyleren.sdk.third.facebook;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and adding or
 * renaming fields changes it.
 */
public class FriendsInfo implements Serializable {
    public String fbId; //Facebook中唯一的id
    public String fbNickName;//Facebook 昵称
    public String pictureUrl; //Facebook 头像url
    /**
     * This starts as false, so a friend counts as not having the app until setInstallApp(true) is
     * called.
     */
    public boolean isInstallApp = false;//好友是否安装了该款游戏
    public String fbFriendsCpUid;

    public String getFbFriendsCpUid() {
        return fbFriendsCpUid;
    }

    public String getFbId() {
        return fbId;
    }

    public String getFbNickName() {
        return fbNickName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * The method and the field may share the name isInstallApp because Java keeps method and field
     * names apart.
     */
    public boolean isInstallApp() {
        return isInstallApp;
    }

    public void setFbFriendsCpUid(String fbFriendsCpUid) {
        this.fbFriendsCpUid = fbFriendsCpUid;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setFbNickName(String fbNickName) {
        this.fbNickName = fbNickName;
    }

    public void setInstallApp(boolean installApp) {
        isInstallApp = installApp;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
