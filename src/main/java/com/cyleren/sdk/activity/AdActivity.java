/*
 * Shows an ad page in the shared web layout and hands it the ad data from the launching intent.
 * onCreate loads a fixed template page with a client that, once loading ends, calls the page's
 * AndroidData function with the escaped ad_data string. Pressing back closes the screen and
 * reports result 1 to AdManager.
 */
package com.cyleren.sdk.activity;

import app.account.AdManager;
import app.account.SdkManager;
import app.account.BaseWebViewClient;
import app.util.DialogUtil;
import app.util.ApiUrls;
import app.util.FileChooserClient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 账户中心WebView广告
 *
 */
public class AdActivity extends BaseWebActivity {

    public static final String TAG = "AdvertiseActivity"; //广告

    /**
     * Hides the base class's mInstance field; both are set to this in their onCreate.
     */
    public AdActivity mInstance;

    public String ad_data;

    public final static int FILECHOOSER_RESULTCODE = 1;
    public static final int REQUEST_SELECT_FILE = 100;

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called, so this finish is what closes the screen before
        // AdManager is notified.
        if(mInstance!=null){
            mInstance.finish();
        }

        AdManager.getInstance().notifyLoadResult(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogUtil.setFullScreen(this);

        mInstance=this;

        ad_data = getIntent().getStringExtra("ad_data");

        SdkManager.getInstance().setupWebView(mWebView, mInstance);

        mWebView.setWebViewClient(new EGAdvWebClient(mInstance,ad_data));
        mWebView.setWebChromeClient(new FileChooserClient(mInstance, FILECHOOSER_RESULTCODE, REQUEST_SELECT_FILE)); //must to add for webview file choose

        String webUrl = ApiUrls.websiteUrl+"/template/ad_pic.html";
        mWebView.loadUrl(webUrl);
    }

    public class EGAdvWebClient extends BaseWebViewClient {

        public String data;

        public EGAdvWebClient(Activity activity,String _data) {
            super(activity);

            data = _data;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            header.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pb.getVisibility() != View.GONE)
            {
                pb.setVisibility(View.GONE);
            }
            // 转义后放入js单引号字符串
            String escaped = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // A null ad_data is concatenated as the word null, so the page receives the string
            // 'null'; the same escaping as LdUtil.callJs keeps quotes and backslashes inside the
            // argument.
            mWebView.loadUrl("javascript:AndroidData('"+escaped+"')");
        }
    }
}
