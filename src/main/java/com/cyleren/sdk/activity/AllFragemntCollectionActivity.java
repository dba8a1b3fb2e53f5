/*
 * Hosts the account and payment dialog screens as fragments inside one fixed-size dialog activity.
 * An Action string from the intent is mapped to a fragment type, FragmentFactory builds the
 * fragment, and switchDialog shows it and decides whether it enters a back stack that goBack pops.
 * Facebook and Google helpers are bound to this activity while it lives, get its lifecycle calls
 * and activity results, and are rebound to the SDK context in onDestroy. A static field exposes
 * the most recently created instance to other code.
 */
package com.cyleren.sdk.activity;

import app.account.SdkManager;
import app.account.FragmentFactory;
import app.util.SdkUtils;
import app.util.ResourceUtils;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.fragment.BaseFragment;
import com.cyleren.sdk.third.facebook.Fb;
import com.cyleren.sdk.third.firebase.FirebaseEvent;
import com.cyleren.sdk.third.google.Gp;

import java.util.Stack;

public class AllFragemntCollectionActivity extends FragmentActivity {

    public static final String TAG = "NewMainLoginActivity";
    /**
     * Set in onCreate and returned by getInstance, which is how other classes reach the dialog.
     */
    public static AllFragemntCollectionActivity mInstance = null;

    /**
     * Screens that goBack can return to; only fragments switched in with stackAction above 0 are
     * pushed.
     */
    public Stack<BaseFragment> stack = null;
    /**
     * The fragment now shown; updateAllFragment removes it before showing the next one.
     */
    public BaseFragment mLastFrag;

    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击Activity之外的位置，这个弹窗不消失
        this.setFinishOnTouchOutside(false);
        //设置主布局
        setContentView(ResourceUtils.getLayoutId(this, "eg_new_account_fragment_layout"));

        mInstance = this;

        SdkManager.getInstance().addActivity(mInstance);

        //初始化栈
        if(stack == null)
        {
            stack =new Stack<BaseFragment>();
        }

        fragmentManager = this.getSupportFragmentManager();

        //改变Dialog大小
        changeDialogSize();

        //Fb and Google init
        SdkUtils.logDebug(TAG, TAG + "--------->fb和google初始化");
        Fb.getInstance().setActivity(this);
        Gp.getInstance().setActivity(this);
        Gp.getInstance().init(mInstance);

        // 初始化FireBase
        FirebaseEvent.getInstance().initFirebase(mInstance);

        SdkUtils.logDebug(TAG, TAG + "--------->结束");

        // The intent's action is parsed only on first creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            parseIntent(getIntent());
        }
    }

    private void parseIntent(Intent intent) {
        String action = intent.getStringExtra("Action");
        createFragmentForDialog(action);
    }

    @Override
    public void onStart() {
        super.onStart();
        //登录谷歌用的客户端
        Gp.getInstance().onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Every back press that reaches this method reports a user cancel to the SDK.
        EGSDKImpl.getInstance().notifyUserCancel();
    }

    // Destroy

    @Override
    public void onDestroy() {

        if(stack != null) {
            stack = null;
        }

        //Fb and Google
        Fb.getInstance().setActivity(EGSDKImpl.getInstance().getContext());
        Gp.getInstance().setActivity(EGSDKImpl.getInstance().getContext());

        super.onDestroy();
    }

    public static AllFragemntCollectionActivity getInstance() {
        return mInstance;
    }

    //--------------------Fb and Google-----------------Start
    // activity 返回结果的回调函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fb.getInstance().onActivityResult(requestCode, resultCode, data);
        Gp.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        Gp.getInstance().onStop();
        super.onStop();
    }

    //--------------------Fb and Google-----------------End


    /**
     * Fragment切换的管理的类
     * @param fType 当前创建的Fragment的type
     * @param stackAction 大于1时先压入上一个Fragment，大于0时压入新建的Fragment
     */

    public void switchDialog(int fType, int stackAction) {
        //新建Fragment页面
        BaseFragment fragment = FragmentFactory.createFragment(fType);
        // With 0 the fragment is shown without being pushed, 1 pushes the new fragment, and 2
        // first pushes the fragment being replaced and then the new one. Opening Email (2) over
        // Login gives [Login, Email], so goBack can return to Login.
        if (stackAction > 1 && mLastFrag != null) {
            stack.add(mLastFrag);
        }

        if (stackAction > 0) {
            stack.add(fragment);
        }
        // Update All Fragment
        updateAllFragment(fragment);
    }

    /**
     * 更新Fragmnet
     * @param baseFragment 要显示的Fragment
     */
    private void updateAllFragment(BaseFragment baseFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 移除上一个页面
        if (mLastFrag!=null) {
            transaction.remove(mLastFrag);
        }
        mLastFrag = baseFragment;
        if (mLastFrag != null) {
            // 替换主容器布局为新建的Fragment
            transaction.replace(ResourceUtils.getViewId(mInstance,"eg_new_account_login_frame"), baseFragment);
        }

        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, but that saved state then does not hold the change.
        transaction.commitAllowingStateLoss();
    }

    /**
     * @param action 动作
     */
    public void createFragmentForDialog(String action) {
        SdkUtils.logDebug(TAG, TAG + "--------->" + action);
        // A missing action falls back to Login, which is fragment type 102.
        if (action == null) {
            createFragmentForDialog("Login");
        }
        else if (action.contentEquals("Loginentry")) {
            // Email, BindAll, paythirdone and paythirdAll also push the previous screen,
            // BindAccount and BindTips push only themselves, and the rest replace the screen
            // without touching the stack; an unmatched action changes nothing.
            switchDialog(101, 0);
        }
        else if (action.contentEquals("Login")) {
            switchDialog(102, 0);
        }
        else if (action.contentEquals("Reg")) {
            switchDialog(103, 0);
        }
        else if (action.equals("Email")) {
            switchDialog(1103, 2);
        } else if (action.equals("GooglePay")) {
            switchDialog(2101, 0);
        } else if (action.equals("EGPointEnoughPay")) {
            switchDialog(2102, 0);
        } else if (action.equals("BandingSuccess")) {
            switchDialog(2103, 0);
        } else if (action.equals("Recharge")) {
            switchDialog(2104, 0);
        } else if (action.equals("PayBanding")) {
            switchDialog(2105, 0);
        } else if (action.equals("BindAccount")) {
            switchDialog(2106, 1);
        } else if (action.equals("BindEmail")) {
            switchDialog(2107, 0);
        } else if (action.equals("BindTips")) {
            switchDialog(1104, 1);
        } else if (action.equals("BindAll")) {
            switchDialog(1105, 2);
        }else if(action.equals("paythirdone")){
            switchDialog(2108, 2);
        }else if(action.equals("paythirdAll")){
            switchDialog(2109, 2);
        }
    }

    public void createFragmentForDialog(String action, boolean isClear) {
        if (isClear) {
            // Clearing drops all earlier screens, so afterwards goBack can only return to screens
            // pushed from this point on.
            stack.clear();
        }
        createFragmentForDialog(action);
    }

    public void goBack() {
        // Needs two entries because the top is the screen being left; the new top is shown but not
        // popped, so it stays as the base to return to.
        if (stack.size() >= 2) {
            stack.pop();
            updateAllFragment(stack.peek());
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void changePaymentDialogHeader() {
        Drawable header = ResourceUtils.getDrawable(mInstance, "eg_new_pay_bg");
        LinearLayout loginLayout = (LinearLayout)findViewById(ResourceUtils.getViewId(mInstance, "eg_new_account_login_ll"));
        loginLayout.setBackground(header);
    }

    private void changeDialogSize() {
        LinearLayout loginLayout = (LinearLayout)findViewById(ResourceUtils.getViewId(mInstance, "eg_new_account_login_ll"));
        SdkUtils.logDebug(TAG, TAG + "--------->changeDialogSize");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loginLayout.getLayoutParams();

        // Converts 320 dp to pixels with rounding: at density 2.0 this is 320*2+0.5 = 640.5,
        // truncated to 640.
        int heightInPixel = (int) (320 * getDensity() + 0.5f);

        params.height = heightInPixel;

        // Both branches assign the same value, so the dialog is square in either orientation.
        if(isPortrait()) {
            params.width = heightInPixel;
        } else {
            params.width = heightInPixel;
        }
        loginLayout.setLayoutParams(params);
    }

    private float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        AllFragemntCollectionActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.density;
    }

}
