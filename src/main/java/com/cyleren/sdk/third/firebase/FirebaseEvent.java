/*
 * Builds Firebase Analytics events, mostly under the standard event and parameter names, and after
 * each one increments a local count through EventCounter under a key of the form firebase_ plus
 * the event name. initFirebase has to run first: it stores the activity used as the counter
 * context and creates the analytics instance, and every log method uses that instance without a
 * null check. Only the sign-up path takes its counter context from EGSDKImpl instead of the stored
 * activity.
 */
package com.cyleren.sdk.third.firebase;

import app.events.EventCounter;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyleren.sdk.api.EGSDKImpl;

public class FirebaseEvent {

    /**
     * Set once by initFirebase and reused by every later event call.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    public static final String TAG = "FirebaseEvent";
    public static FirebaseEvent mFirebaseEvent;
    public Activity mActivity;

    public static FirebaseEvent getInstance() {
        if (mFirebaseEvent == null) {
            mFirebaseEvent = new FirebaseEvent();
        }
        return mFirebaseEvent;
    }


    /**
     * A second call replaces the stored activity but keeps the analytics instance created the
     * first time.
     */
    public FirebaseAnalytics initFirebase(Activity activity) {
        this.mActivity = activity;
        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }
        return mFirebaseAnalytics;
    }

    /**
     * 提交分数
     *
     * @param character 英雄
     * @param level     当前等级
     * @param score     分数
     */
    public void fireEventPostScore(String character, long level, long score) {
        // Each event method follows the same order: fill a fresh Bundle, log the event, then
        // increment the matching counter.
        Bundle bundle = new Bundle();
        bundle.putString("character", character);
        bundle.putLong("level", level);
        bundle.putLong("score", score);
        mFirebaseAnalytics.logEvent("post_score", bundle);
        EventCounter.incrementEventCount(mActivity, "firebase_post_score");
    }


    /**
     * 用户指定内容时生成的事件
     *
     * @param type   内容类型
     * @param itemId 物品id
     */
    public void fireSelectConEvent(String type, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        bundle.putString("item_id", itemId);
        mFirebaseAnalytics.logEvent("select_content", bundle);
        EventCounter.incrementEventCount(mActivity, "firebase_select_content");
    }


    /**
     * 用户加入群组
     *
     * @param groupId 群组id
     */
    public void fireJoinGroupEvent(String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        mFirebaseAnalytics.logEvent("join_group", bundle);
        EventCounter.incrementEventCount(mActivity, "firebase_join_group");
    }


    /**
     * 游戏升级
     *
     * @param character 英雄
     * @param level     等级
     */
    public void fireLevelUpEvent(String character, long level) {
        Bundle bundle = new Bundle();
        bundle.putString("character", character);
        bundle.putLong("level", level);
        mFirebaseAnalytics.logEvent("level_up", bundle);
        EventCounter.incrementEventCount(mActivity, "firebase_level_up");
    }


    /**
     * 虚拟现金的支出
     *
     * @param item_name   购买物品名字
     * @param amount_type 虚拟现金名字
     * @param value       消费金额
     */
    public void fireSpendVisualCurEvent(String item_name, String amount_type, long value) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", item_name);
        bundle.putString("virtual_currency_name", amount_type);
        bundle.putLong("value", value);
        mFirebaseAnalytics.logEvent("spend_virtual_currency", bundle);
        EventCounter.incrementEventCount(mActivity, "firebase_spend_virtual_currency");
    }


    /**
     * The event name passed in is logged as given, but the counter key is always
     * firebase_event_name, so all custom events share one count.
     */
    public void logCustomEvent(String customEvent) {


        mFirebaseAnalytics.logEvent(customEvent, null);
        EventCounter.incrementEventCount(mActivity, "firebase_event_name");

    }

    /**
     * 通过账号注册
     */
    public void fireLogRegEventByAcc() {
        // Reports an account sign-up with the method EGAccount, starting from a new, empty bundle.
        Bundle bundle = new Bundle();
        fireLogRegByType("EGAccount", bundle);
    }


    /**
     * 登录注册
     *
     * @param signUpMethod 注册方式
     */
    public void fireLogRegByType(String signUpMethod, Bundle bundle) {
        // Writes sign_up_method into the caller's bundle, so the bundle must be non-null and still
        // holds that entry afterwards. The counter key appends the method with no separator:
        // EGAccount gives firebase_sign_upEGAccount.
        bundle.putString("sign_up_method", signUpMethod);
        mFirebaseAnalytics.logEvent("sign_up", bundle);
        EventCounter.incrementEventCount(EGSDKImpl.getInstance().getContext(), "firebase_sign_up" + signUpMethod);
    }


    /**
     * 解锁成就
     *
     * @param achievementId 解锁成就id
     */
    public void logUnlockAchivEvent(String achievementId) {
        Bundle bundle = new Bundle();
        bundle.putString("achievement_id", achievementId);
        mFirebaseAnalytics.logEvent("unlock_achievement", bundle);
        EventCounter.incrementEventCount(mActivity, "firebase_unlock_achievement");
    }

    /**
     * 开始教程
     */
    public void logTutorialBeginEvent() {

        // Tutorial events carry no parameters, so null is passed in place of a bundle.
        mFirebaseAnalytics.logEvent("tutorial_begin", null);
        EventCounter.incrementEventCount(mActivity, "firebase_tutorial_begin");
    }

    /**
     * 结束教程
     */
    public void logTutorialEndEvent() {

        mFirebaseAnalytics.logEvent("tutorial_complete", null);
        EventCounter.incrementEventCount(mActivity, "firebase_tutorial_complete");
    }

}
