/*
 * Integer constants for activity request codes and third-party callback results. Some values
 * repeat: FB_CODE_FB_UNINSTALL and FB_CODE_NO_BIND_FB are both -3, and REQUEST_INVITE matches
 * FB_CODE_SUCCESS at 0.
 */
package com.cyleren.sdk.third;

public class ThirdCodeHelper {
    public static final int RC_SIGN_IN = 9001;
    public static final int RC_GET_TOKEN = 9002;
    /**
     * This is the same value as Android's Activity.RESULT_OK.
     */
    public static final int RESULT_OK = -1;

    /**
     * facebook 回调code
     */
    public static final int FB_CODE_SUCCESS = 0;
    public static final int FB_CODE_CANCLE = -2;
    public static final int FB_CODE_FAILE = -1;
    public static final int FB_CODE_SCREENSHOT_FAIL = -4;
    public static final int FB_CODE_FB_UNINSTALL = -3;

    public static final int REQUEST_INVITE = 0;
    //好友不存在 分享
    public static final int FB_CODE_NO_FB_FRIENDS = 1;
    public static final int FB_CODE_NO_BIND_FB = -3;
}
