/*
 * Opens the URL passed in the href_url extra in the shared web layout. Its client hides the header
 * for the whole visit and shows the progress bar only while a page is loading.
 */
package com.cyleren.sdk.activity;

import app.account.SdkManager;
import app.account.BaseWebViewClient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/*
 * WebView广告
 *
 */

public class HrefWebActivity extends BaseWebActivity {

    public static final String TAG = "HrefWebActivity"; //广告

    /**
     * Hides the base class's mInstance field; both refer to this activity after onCreate.
     */
    public HrefWebActivity mInstance;

    public String href_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInstance=this;

        href_url = getIntent().getStringExtra("href_url");

        SdkManager.getInstance().setupWebView(mWebView, mInstance);

        mWebView.setWebViewClient(new EGAnnoWebClient(mInstance));
        mWebView.loadUrl(href_url);
    }

    public class EGAnnoWebClient extends BaseWebViewClient {

        /**
         * The private constructor can still be called from the enclosing activity, which is the
         * only place this client is created.
         */
        private EGAnnoWebClient(Activity activity) {
            super(activity);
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
        }
    }
}
