/*
 * Base for screens that show a web page under a header with back and close buttons. onCreate
 * inflates the shared layout, stores its views in public fields used by subclasses and their web
 * clients, wires the buttons and sets up the WebView through SdkManager. Subclasses then attach
 * their own client and load a URL. Two helpers build the account-center and recharge URLs from the
 * SDK's common parameters.
 */
package com.cyleren.sdk.activity;

import app.account.SdkManager;
import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * 用于使用webView的基类
 *
 */
public class BaseWebActivity extends BaseActivity {

    public BaseWebActivity mInstance;

    public ImageButton backBtn;
    public ImageButton closeBtn;
    public RelativeLayout header;
    public TextView titleTv;

    public WebView mWebView;
    public ProgressBar pb;

    public String centerUrl()
    {
        // Differs from h5WebUrl in the yes flag passed for the common parameters, and adds the
        // default time zone's short, non-daylight display name.
        HashMap<String, String> map = SdkUtils.buildCommonParams("yes",mInstance);
        map.put("displayName", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

        return HttpClient.buildGetUrl(ApiUrls.userUrl, map);
    }

    public String h5WebUrl()
    {
        HashMap<String, String> map = SdkUtils.buildCommonParams("no",mInstance);

        return HttpClient.buildGetUrl(ApiUrls.rechargeUrl, map);
    }

    private View getView(String resName)
    {
        return mInstance.findViewById(ResourceUtils.getViewId(mInstance, resName));
    }

    private void initViews(){

        backBtn = (ImageButton) getView("eg_new_center_back_img");
        header = (RelativeLayout) getView("eg_new_center_header");
        titleTv=(TextView)getView("eg_new_web_title_tv");
        closeBtn = (ImageButton) getView("eg_new_center_close_img");
        mWebView = (WebView) getView("eg_new_center_webview");
        pb = (ProgressBar) getView("eg_new_center_progress");
    }

    private void initListener(){
        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Back walks the page history first and closes the screen only when no history is
                // left.
                if(mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(mInstance!=null){
                    mInstance.finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting no title has to come before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceUtils.getLayoutId(this, "eg_new_center"));

        // Must be set before initViews, because getView looks views up through mInstance.
        mInstance=this;

        initViews();
        initListener();

        SdkManager.getInstance().setupWebView(mWebView, mInstance);
    }
}
