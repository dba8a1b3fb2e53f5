/*
 * Shows the disclaimer page in the shared web layout and asks for it in the device's locale
 * through a lang query parameter. Its client hides the header for the whole visit and shows the
 * progress bar only while a page loads.
 */
package com.cyleren.sdk.activity;

import app.account.SdkManager;
import app.account.BaseWebViewClient;
import app.util.ApiUrls;
import app.util.SdkUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/*
*
* 免责声明
*
* */
public class DisclaimersActivity extends BaseWebActivity {

    public static String TAG="DisclaimersNewActivity";

    /**
     * Hides BaseWebActivity's mInstance; both refer to this activity after onCreate.
     */
    public DisclaimersActivity mInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInstance=this;

        SdkManager.getInstance().setupWebView(mWebView, mInstance);

        mWebView.setWebViewClient(new DisclaimersWebClient(pb,mInstance));

        String webUrl = ApiUrls.htmlUrl+"?lang="+ SdkUtils.getLocaleTag(mInstance);
        SdkUtils.logDebug(TAG,TAG+"-------->"+webUrl);

        mWebView.loadUrl(webUrl);
    }

    private class DisclaimersWebClient extends BaseWebViewClient{

        public ProgressBar mProgressBar = null;

        /**
         * The progress bar is passed in, while header is still read from the enclosing activity.
         */
        public DisclaimersWebClient(ProgressBar pb,Activity activity){
            super(activity);
            mProgressBar = pb;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            header.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressBar.getVisibility() != View.GONE)
            {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
