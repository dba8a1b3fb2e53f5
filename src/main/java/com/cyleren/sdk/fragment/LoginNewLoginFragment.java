/*
 * Runs the account login screen shown inside the SDK's dialog activity: it inflates the layout and
 * finds views by resource name, then wires the account login, guest ("fast"), fb and gp buttons,
 * forgot password, back, and the login/register header tabs. Account login either reuses a
 * remembered AccountStore entry, shown as a masked "********" password, or hashes freshly typed
 * credentials. Either way it then calls NetworkManager.login with mLoginCallback, which stores the
 * account and finishes the activity on success. Guest and social buttons record loginType and,
 * when SdkManager requires binding, first go through a storage-permission request with code 200. A
 * drop-down PopupWindow lists remembered accounts so one can be picked or deleted.
 */
package com.cyleren.sdk.fragment;

import app.account.AccountStore;
import app.account.BindManager;
import app.account.LoginCallback;
import app.account.AccountManager;
import app.account.NetworkManager;
import app.account.SdkManager;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.PermissionUtils;
import app.util.ResourceUtils;
import app.util.SdCardStore;
import app.util.SdkUtils;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;

import java.util.List;
import java.util.regex.Matcher;

public class LoginNewLoginFragment extends BaseFragment {

    public static final String TAG = "LoginNewLoginFragment";
    /**
     * EG运营登录按钮
     */
    public Button egLogin;
    /**
     * 忘记密码按钮
     */
    public Button forgetPwd;

    /**
     * 当前登录的帐号，登录成功后保存
     */
    public AccountStore.Account item_login;

    public EditText account_username;
    public EditText account_pwd;
    public LinearLayout list_ll;
    public View view;
    public RelativeLayout popList;
    public ImageButton backBtn;
    public Activity mActivity;
    public PopupWindow popupWindow;
    public LinearLayout fastLogin;
    public ImageButton fbLogin;
    public ImageButton gpLogin;
    /**
     * Holds "eg", "fast", "fb" or "gp". It is written by the entry button listeners and read by
     * doLoginByType, possibly later, after a permission dialog returns.
     */
    public String loginType = "eg";
    /**
     * Time in milliseconds of the last accepted account-login click. Its starting value of 0 lets
     * the first click through.
     */
    public long lastClick;
    public Matcher matter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        // The views below are looked up through getView, which searches this inflated view, so
        // they must be found after this assignment.
        view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_account_login_fragment_layout"), null);
        account_username = (EditText) getView("eg_new_account_login_username");
        account_pwd = (EditText) getView("eg_new_account_login_pwd");
        account_pwd.setTypeface(Typeface.DEFAULT);
        // Masks the typed password with dots while the typeface is kept at the default.
        account_pwd.setTransformationMethod(new PasswordTransformationMethod());
        egLogin = (Button) getView("eg_new_account_login_eglogin");
        forgetPwd = (Button) getView("eg_new_account_login_forgetpwd");
        list_ll = (LinearLayout) getView("eg_new_login_list_ll");
        popList = (RelativeLayout) getView("eg_new_egaccount_list_image_btn");
        backBtn = (ImageButton) getView("eg_new_login_eg_back_btn");
        fastLogin = (LinearLayout) getView("eg_new_login_entry_firstlogin");
        fbLogin = (ImageButton) getView("eg_new_login_entry_facebook");
        gpLogin = (ImageButton) getView("eg_new_login_entry_google");
        return view;
    }

    private View getView(String name) {
        // Resolves the id from its resource name at run time. It returns whatever findViewById
        // gives for that id in the inflated layout.
        return view.findViewById(ResourceUtils.getViewId(mActivity, name));
    }

    private void initListeners( ){
        SdkUtils.logDebug(TAG , "LoginNewLoginFragment--------->initListeners");
        // Turns auto login off while this manual login screen is active. A successful account
        // login in mLoginCallback turns it back on.
        AccountManager.getInstance().setAutoLogin(false);
        fastLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "LoginNewLoginFragment---- fastLogin");
                loginType = "fast";
                loginType();
            }
        });
        fbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "LoginNewLoginFragment---- facebookLogin");
                loginType = "fb";
                loginType();
            }
        });
        gpLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = "gp";
                loginType();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("Loginentry");
            }
        });
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "LoginNewLoginFragment----> forget password btn");
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("Email");
            }
        });
        egLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double taps within one second are dropped, so two login requests cannot start at
                // once.
                if (clickLimit())
                    return;
                SdkUtils.logDebug(TAG , "eg login");
                loginOperator();
            }
        });

        account_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the username discards the remembered selection. The password is
                // cleared and the tag that loginOperator uses to reuse a stored token is removed.
                // Code that fills in a remembered account must therefore call setText on the
                // username before setting the password and tag.
                account_pwd.setText("");
                account_username.setTag(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        popList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListView listView = new ListView(context);
                listView.setBackgroundResource(ResourceUtils.getDrawableId(context, "eg_new_account_list_unselected"));
                listView.setVerticalScrollBarEnabled(false);
                // The adapter is given the store's own list, not a copy, so deletions in the
                // adapter change AccountStore directly.
                listView.setAdapter(new AccountAdapter(AccountStore.getInstance().accounts));
                int width = list_ll.getWidth();
                double d = list_ll.getHeight();
                // The popup is three and a half input rows tall. Each row is sized to list_ll in
                // getView, so a 100 px row gives a 350 px popup, and the cast truncates fractions.
                int height = (int) (d *3.5);
                popupWindow = new PopupWindow(listView, width, height);
                popupWindow.setOutsideTouchable(true);
                // A background drawable is set together with outside-touchable and focusable, so a
                // tap outside the popup closes it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(list_ll, 0, 0);
            }
        });
    }

    private boolean clickLimit() {
        long currentTime = System.currentTimeMillis();
        // Example: an accepted click at 5000 ms sets lastClick to 5000. A click at 5800 is
        // rejected (800 <= 1000) and leaves lastClick unchanged. A click at 6001 passes.
        if (currentTime - lastClick <= 1000 ){
            return true;
        }
        lastClick = System.currentTimeMillis();
        return false;
    }

    /**
     * Lists remembered accounts in the drop-down. Each row fills the login form on tap or deletes
     * the account through its close button.
     */
    class AccountAdapter extends BaseAdapter {

        public List<AccountStore.Account> listDatas = null;

        public AccountAdapter(List<AccountStore.Account> listDatas) {
            this.listDatas = listDatas;
        }

        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public AccountStore.Account getItem(int p) {
            return listDatas.get(p);
        }

        @Override
        public long getItemId(int p) {
            return p;
        }

        @Override
        public View getView(final int p, View convertView, ViewGroup list) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Each new row is sized to the width and height of list_ll, so rows match the
                // input row they drop down from.
                View view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_login_list_app_item"), null);
                LinearLayout account_ll = (LinearLayout) view.findViewById(ResourceUtils.getViewId(context, "eg_new_login_list_account_ll"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(list_ll.getWidth(), list_ll.getHeight());
                account_ll.setLayoutParams(lp);
                holder.accountTV = (TextView) view.findViewById(ResourceUtils.getViewId(context, "eg_new_login_list_account_tv"));
                holder.closeBtn = (RelativeLayout) view.findViewById(ResourceUtils.getViewId(context, "eg_new_login_list_close_ib"));
                convertView = view;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listeners below capture p and item for this position. Because recycled rows get
            // new listeners on every bind, the captured position always matches the row being
            // shown.
            final AccountStore.Account item = getItem(p);

            holder.accountTV.setText(item.account);
            holder.accountTV.setTag(item);

            holder.accountTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: setText fires the username TextWatcher, which clears the
                    // password and tag, and the next lines restore them.
                    account_username.setText(item.account);
                    account_username.setTag(item);
                    if (!TextUtils.isEmpty(item.token)) {
                        // The placeholder marks the account as having a saved token. loginOperator
                        // then uses the tag's stored token instead of hashing this text.
                        account_pwd.setText("********");
                    } else {
                        account_pwd.setText(null);
                    }
                    // Moves the chosen account to the top of the store, which initLoginInput reads
                    // through getFirst on the next resume.
                    AccountStore.getInstance().moveToTop(p);
                    popupWindow.dismiss();
                }
            });

            holder.closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from the list shared with AccountStore and then persists it. The
                    // popup closes once no accounts are left, so an empty list is not shown.
                    listDatas.remove(p);
                    AccountStore.getInstance().save();
                    notifyDataSetChanged();
                    if (listDatas.size() == 0) {
                        popupWindow.dismiss();
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView accountTV;
            public RelativeLayout closeBtn;

            public ViewHolder() {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 200 is the request code used by loginByOldGame. Login continues only if
        // PermissionUtils accepts the result; other codes go to the superclass.
        if (requestCode == 200) {
            if (PermissionUtils.handlePermissionResult(this, mActivity, permissions, grantResults)) {
                doLoginByType();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void loginByOldGame() {
        // When requestPermissionsIfNeeded returns true, login proceeds right away. Otherwise it
        // resumes from onRequestPermissionsResult.
        if (PermissionUtils.requestPermissionsIfNeeded(this, mActivity, PermissionUtils.storagePermissions, 200)) {
            doLoginByType();
        }
    }

    private void loginType() {
        // The permission step is taken only when SdkManager reports that binding is required.
        // Otherwise the chosen login runs at once.
        if (SdkManager.getInstance().isBindingRequired()) {
            loginByOldGame();
        } else {
            doLoginByType();
        }
    }

    private void doLoginByType() {
        if ("eg".equals(loginType)){

        }else{
            // Any loginType other than "eg" is dispatched here by its exact string.
            fastDoLoginByType();
        }
    }

    private void fastDoLoginByType() {
        if ("fast".equals(loginType)){
            fastLogin();
        }else if ("fb".equals(loginType)){
            fbLogin();
        }else if ("gp".equals(loginType)){
            gpLogin();
        }
    }

    /**
     * 快速登陆
     */
    private void fastLogin(){
        loginGuest();
    }

    private void loginGuest(){
        // The loading dialog shown here is dismissed on failure below, or by
        // showBindTipsByFragment on the visitor path.
        DialogUtil.showLoginLoading(context);
        NetworkManager.getInstance().autoLogin(new LoginCallback() {
            @Override
            public void onLoginResult(int result, final EGUserInfo ui) {
                if (result == 0) {
                    // The guest uid is saved twice, once in the context store and once on the SD
                    // card under the same key.
                    String guestUid  = ui.thirdUid;
                    SdCardStore.saveString(context, SdCardStore.guestUidKey, guestUid);
                    SdCardStore.saveToSdCard(SdCardStore.guestUidKey, guestUid);
                    showByVisitor(ui);
                }else {
                    // On failure, auto login is disabled and EGSDKImpl.login is started again. The
                    // toast is shown only while the fragment is still attached, because it needs
                    // getActivity for the message.
                    DialogUtil.dismissDialog(context);
                    AccountManager.getInstance().setAutoLogin(false);
                    EGSDKImpl.getInstance().login();
                    if (getActivity() != null) {
                        DialogUtil.showToast(context, ErrorMessage.getErrorMessage(getActivity(), result));
                    }
                }
            }
        });
    }

    private void showByVisitor(EGUserInfo userInfo){
        // A visitor goes to the bind tips flow. A non-visitor starts a bind request with
        // guestBound cleared first.
        boolean isVisitor = userInfo.isVisitor();
        if (isVisitor){
            //绑定游客
            showBindTipsByFragment(context,userInfo);
        }else{
            //绑定账号
            BindManager.getInstance().guestBound = false;
            BindManager.getInstance().requestBind(context);
        }
    }

    private void showBindTipsByFragment(final Activity activity,EGUserInfo userInfo) {
        DialogUtil.dismissDialog(activity);
        // When BindManager reports the tips limit is exceeded, the BindTips fragment is shown
        // instead. Otherwise guest login is reported as EG_CODE_SUCCESS.
        boolean needExceed = BindManager.getInstance().isTipsExceeded(activity);
        if (needExceed){
            AllFragemntCollectionActivity.getInstance().createFragmentForDialog("BindTips");
        }else{
            notifyFastLoginByFragment(EGSDK.EG_CODE_SUCCESS, userInfo);
        }
    }

    private void loginOperator() {
        String userName = account_username.getText().toString().trim();
        String accountPwd = account_pwd.getText().toString().trim();
        // The stored account is reused only when both the placeholder is present and a tag is set.
        // Typing anything else, or editing the username (which clears the tag), forces validation
        // and fresh hashing.
        if ("********".equals(accountPwd) && account_username.getTag() != null) {
            item_login = (AccountStore.Account) account_username.getTag();
            SdkUtils.logDebug(TAG ,"item_login " + item_login);
        } else {
            String verifyAccount = SdkUtils.validateAccountInput(mActivity, userName, accountPwd);
            // A non-null return is the error text to show, and the login is not sent.
            if (verifyAccount != null) {
                DialogUtil.showToast(mActivity, verifyAccount);
                return;
            }

            item_login = new AccountStore.Account();
            item_login.account = userName;
            // The token sent to the server is md5Hex of the password alone. The stored password
            // field instead hashes the password followed by the username.
            item_login.token = SdkUtils.md5Hex(accountPwd);
            item_login.password = SdkUtils.md5Hex(accountPwd + userName);
            item_login.note = "0";
        }

        DialogUtil.showLoginLoading(mActivity);
        NetworkManager.getInstance().login(item_login.account, item_login.token, mLoginCallback);
    }

    public LoginCallback mLoginCallback = new LoginCallback() {
        @Override
        public void onLoginResult(int code, EGUserInfo user) {

            SdkUtils.logDebug(TAG, "loginInUI:code=" + code);

            // On success, login type 0 and auto login are set, the account is added to the store,
            // and the activity is finished before AccountManager is notified.
            if (code == 0) {
                DialogUtil.dismissDialog(context);

                AccountManager.getInstance().setLoginType(0);
                AccountManager.getInstance().setAutoLogin(true);

                if (item_login != null) {
                    AccountStore.getInstance().add(item_login);
                }
                item_login = null;

                context.finish();
                AccountManager.getInstance().notifyLoginDone(code, user);

            } else if (code == 2022) {
                AccountManager.getInstance().setLoginType(0);
                // For code 2022 the same request is sent again with this callback. This depends on
                // item_login still being set, which it is, because only the success branch clears
                // it.
                NetworkManager.getInstance().login(item_login.account, item_login.token, this);

            } else {
                // All other codes count as failure: auto login is turned off, the dialog is
                // dismissed and the error message is shown.
                AccountManager.getInstance().setAutoLogin(false);
                DialogUtil.dismissDialog(context);

                AccountStore.Account a = AccountStore.getInstance().getFirst();
                if (code == 2007) {
                    // For code 2007, the first stored account is removed only when it is the
                    // account just attempted.
                    if (a != null && item_login != null && item_login.account.equals(a.account)) {
                        AccountStore.getInstance().clearFirst();
                    }

                    // The password field is cleared on the UI thread because this callback may run
                    // on another thread.
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            account_pwd.setText(null);
                        }
                    });

                }

                DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, code));
            }
        }
    };

    @Override
    public void onResume() {
        // Prefills the form each time the screen resumes, so a deletion or reorder made in the
        // popup shows on return.
        initLoginInput();
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached here, after onCreateView has filled the view fields they use.
        initListeners();
        changeHeaderListeners();
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, so BaseFragment's own setup is done before the back
        // button image is set.
        setBackImage(backBtn);
    }

    private void initLoginInput() {
        AccountStore accountStore = AccountStore.getInstance();
        AccountStore.Account a = accountStore.getFirst();

        if (a != null && !TextUtils.isEmpty(a.account)) {
            // Username first, then password, then tag: setText fires the username watcher, which
            // would otherwise wipe the other two.
            account_username.setText(a.account);

            if (!TextUtils.isEmpty(a.token)) {
                account_pwd.setText("********");
            } else {
                account_pwd.setText(null);
            }
            account_username.setTag(a);
        }
    }

    /**
     * Drives the two header tabs. Each tap swaps which side shows the selected logo and color,
     * then opens the Login or Reg fragment. Both sides use the same pair of drawables, so only
     * their order differs.
     */
    private void changeHeaderListeners(){

        LinearLayout leftBtn =  (LinearLayout) getView("eg_new_fragment_header_left_btn");
        final ImageView left_image = (ImageView) getView("eg_new_fragment_header_left_image");
        final TextView left_tv = (TextView) getView("eg_new_fragment_header_left_tv");
        LinearLayout rightBtn = (LinearLayout) getView("eg_new_fragment_header_right_btn");
        final ImageView right_image = (ImageView) getView("eg_new_fragment_header_right_image");
        final TextView right_tv = (TextView) getView("eg_new_fragment_header_right_tv");
        final Drawable left_unselected = ResourceUtils.getDrawable(context,"eg_new_login_unselected_logo");
        final Drawable left_selected = ResourceUtils.getDrawable(context,"eg_new_login_selected_logo");
        final int selected_color = ResourceUtils.getColor(context,"eg_color_title_login_bule");
        final int unselected_color = ResourceUtils.getColor(context,"eg_edit_color_title_main_white");
        ResourceUtils.getDrawable(context,"eg_new_login_header_selected");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                left_image.setBackground(left_selected);
                left_tv.setTextColor(selected_color);
                right_image.setBackground(left_unselected);
                right_tv.setTextColor(unselected_color);
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("Login");
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_image.setBackground(left_selected);
                right_tv.setTextColor(selected_color);
                left_image.setBackground(left_unselected);
                left_tv.setTextColor(unselected_color);
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("Reg");
            }
        });

    }

}
