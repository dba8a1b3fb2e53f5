/*
 * Forwards game analytics calls to the FirebaseEvent singleton and app-index lifecycle calls to
 * the FirebaseIndex singleton, so callers work through one lazily created object. initFirebase
 * must run before any log method, because that call gives FirebaseEvent its analytics instance.
 * initFireIndex must likewise run before onStart and onStop so the index has a title, URI and
 * activity.
 */
package com.cyleren.sdk.third.firebase;

import android.app.Activity;

public class Firebase {

    public static Firebase mFirebase;
    public Activity mActivity;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static Firebase getInstance() {
        if (mFirebase == null) {
            mFirebase = new Firebase();
        }
        return mFirebase;
    }


    /**
     * Stores the activity here and passes it to FirebaseEvent, which keeps it for its event
     * counters and builds the analytics instance from it.
     */
    public void initFirebase(Activity activity) {
        this.mActivity = activity;
        FirebaseEvent.getInstance().initFirebase(activity);
    }


    /**
     * 提交分数
     *
     * @param character 英雄
     * @param level     当前等级
     * @param score     分数
     */
    public void logPostScoreEvent(String character, long level, long score) {
        FirebaseEvent.getInstance().fireEventPostScore(character, level, score);
    }


    /**
     * 用户指定内容时生成的事件
     *
     * @param type   内容类型
     * @param itemId 物品id
     */
    public void logSelectConEvent(String type, String itemId) {
        FirebaseEvent.getInstance().fireSelectConEvent(type, itemId);
    }


    /**
     * 用户加入群组
     *
     * @param groupId 群组id
     */
    public void logJoinGroupEvent(String groupId) {
        FirebaseEvent.getInstance().fireJoinGroupEvent(groupId);
    }


    /**
     * 游戏升级
     *
     * @param character 英雄
     * @param level     等级
     */
    public void logLevelUpEvent(String character, long level) {
        FirebaseEvent.getInstance().fireLevelUpEvent(character, level);
    }

    /**
     * 虚拟现金的支出
     *
     * @param amount_type 虚拟现金名字
     */
    public void logSpendVisualCurEvent(String item_name, String amount_type, long value) {
        FirebaseEvent.getInstance().fireSpendVisualCurEvent(item_name, amount_type, value);
    }


    public void logCustomEvent(String customEvent) {
        FirebaseEvent.getInstance().logCustomEvent(customEvent);
    }

    /**
     * 解锁成就
     *
     * @param achievementId 成就id
     */
    public void logUnlockAchivEvent(String achievementId) {
        FirebaseEvent.getInstance().logUnlockAchivEvent(achievementId);
    }

    /**
     * 记录教程开始
     */
    public void logTutorialBeginEvent() {
        FirebaseEvent.getInstance().logTutorialBeginEvent();
    }

    /**
     * 记录教程结束
     */
    public void logTutorialEndEvent() {
        FirebaseEvent.getInstance().logTutorialEndEvent();
    }


    /**
     * Hands the host URL, title and activity to FirebaseIndex, which reads the article id from the
     * activity's current intent during this call.
     */
    public void initFireIndex(String hostUrl, String title, Activity activity) {
        FirebaseIndex.getInstance().initIndex(hostUrl, title, activity);
    }


    /**
     * Both lifecycle calls do nothing until FirebaseIndex holds an article id taken from a view
     * intent.
     */
    public void onStart() {
        FirebaseIndex.getInstance().onStart();
    }

    public void onStop() {
        FirebaseIndex.getInstance().onStop();
    }


}
