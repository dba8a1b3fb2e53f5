/*
 * Runs the recharge flow in a web page and reports its result to PayManager's callback. With a
 * pay_type extra it loads the given pay_url and lets the page open popup windows; without one it
 * loads the SDK's own recharge URL. In both cases the client shows or hides the header by host and
 * checks each finished page against a fixed success URL. That URL's status parameter decides
 * whether success or failure is reported before the screen closes.
 */
package com.cyleren.sdk.activity;

import app.account.PayManager;
import app.account.SdkManager;
import app.account.BaseWebViewClient;
import app.util.ApiUrls;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyleren.sdk.api.EGSDK;

/**
 * 充值界面
 *
 */
public class H5PaymentActivity extends BaseWebActivity {

    public static final String TAG = "H5PayActivity"; //充值

    public H5PaymentActivity mInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInstance=this;

        Intent intent = getIntent();

        // Only the presence of pay_type is checked; its value is never read, and pay_url supplies
        // the page.
        if (intent.getStringExtra("pay_type") != null) {
            String webUrl = intent.getStringExtra("pay_url");
            titleTv.setText("Paypal or stripe pay");
            SdkManager.getInstance().setAction("h5");
            SdkUtils.logDebug(TAG,"webUrl = "+webUrl);
            mWebView.setWebViewClient(new H5WebClient(pb,mInstance));
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setSupportMultipleWindows(true);

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    SdkUtils.logDebug(TAG,"windows open");
                    // The popup gets a WebView that is never shown; each navigation it attempts is
                    // cancelled and loaded into mWebView instead, so popups open in place.
                    WebView newWebView = new WebView(view.getContext());
                    // 创建一个新的WebViewClient，并重写访问网页回调方法
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            mWebView.loadUrl(url);
                            return true;
                        }
                    });
                    // Passing the new WebView back through the message's transport completes the
                    // window creation, and returning true tells WebView that a window was created.
                    WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
                    wvt.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
            });
            mWebView.loadUrl(webUrl);
        }
        else{
            titleTv.setText(ResourceUtils.getString(mInstance, "eg_new_h5pay_header_title"));

            String webUrl = h5WebUrl();
            SdkManager.getInstance().setAction("h5");
            SdkUtils.logDebug(TAG,"webUrl = "+webUrl);
            mWebView.setWebViewClient(new H5WebClient(pb,mInstance));

            mWebView.loadUrl(webUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the payment screen at once and consumes the event, without going through
        // page history as the base back button does.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            mInstance.finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class H5WebClient extends BaseWebViewClient{

        public ProgressBar mProgressBar = null;

        public H5WebClient(ProgressBar pb,Activity activity){
            super(activity);
            mProgressBar = pb;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SdkUtils.logDebug(TAG,"-------url-----"+url);
            mProgressBar.setVisibility(View.VISIBLE);

            String host = SdkUtils.extractHost(ApiUrls.webHost);
            // This is a substring test: a URL with the host text anywhere, even in its path or
            // query, hides the header, and other pages show it.
            if(url.contains(host)){
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressBar.getVisibility() != View.GONE)
            {
                mProgressBar.setVisibility(View.GONE);
            }
            Uri uri = Uri.parse(url);
            // Scheme, host and exact path must all match; for that page status=100 reports
            // success, and any other or missing status reports failure.
            if("https".equalsIgnoreCase(uri.getScheme())
                    && "platform.gamepay.example".equalsIgnoreCase(uri.getHost())
                    && "/success.php".equals(uri.getPath())){
                if("100".equals(uri.getQueryParameter("status"))){
                    // When no callback is set, both the report and finish are skipped and the
                    // screen stays open.
                    if(PayManager.getInstance().callback!=null){
                        PayManager.getInstance().callback.onPayResult(EGSDK.EG_CODE_SUCCESS);
                        finish();
                    }
                }else{
                    if(PayManager.getInstance().callback!=null){
                        PayManager.getInstance().callback.onPayResult(EGSDK.EG_CODE_FAIL);
                        finish();
                    }
                }
            }
        }
    }
}
