/*
 * Base activity that registers each instance with SdkManager on creation and cancels TaskRunner's
 * task on destroy, before the superclass teardown.
 */
package com.cyleren.sdk.activity;

import app.account.SdkManager;
import app.util.TaskRunner;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity基类
 *
 */
public class BaseActivity extends Activity{
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        SdkManager.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy(){
        TaskRunner.cancelTask();
        super.onDestroy();
    }
}
