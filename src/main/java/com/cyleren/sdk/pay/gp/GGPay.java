/*
 * Drives Google Play in-app billing through one shared instance built around IabHelper.
 * setupAndHandlePaid creates and starts the helper, and checkOwnedProducts then queries inventory.
 * On success the inventory listener opens the purchase step through PayGooglePayActivity.startbuy
 * and re-submits each owned in-app purchase it finds. Each finished or owned purchase goes to
 * handlePaid on a worker thread, which reports it to the server and, if accepted, consumes it on
 * the UI thread, with a second attempt after 30 seconds unless isconsume was set. destroy and
 * handlePaid share mIsDestroyed and mIsProcessing so that disposal waits while a result is being
 * handled.
 */
package com.cyleren.sdk.pay.gp;

import app.account.NetworkManager;
import app.util.DialogUtil;
import app.util.ResourceUtils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GGPay {

    // The helper object
    public IabHelper mHelper;
    // Debug tag, for logging
    public static final String TAG = "GGPay";

    /**
     * Lazily created by getInstance with no synchronization.
     */
    public static GGPay mGGPay = null;
    public static String base64EncodedPublicKey = null;
    public static String EG_GGPAY_NOTIFY_URL   = null;

    public boolean mIsSetup = false;
    public boolean mIsDestroyed = false;
    /**
     * Set while handlePaid runs; destroy returns early while it is true and leaves disposal to
     * handlePaid.
     */
    public boolean mIsProcessing = false;
	/**
	 * Cleared at the start of each handlePaid and set by mConsumeFinishedListener on a successful
	 * consume; the 30-second timer checks it.
	 */
	public boolean isconsume=false;

    public Activity mActivity = null;
    public Purchase mLastPurchase = null;
    public GGPayListener mGGPayListener = null;
    public static final int RC_REQUEST = 10086;


    public static GGPay getInstance() {
        if (mGGPay == null) {
            mGGPay = new GGPay();
        }
        return mGGPay;
    }

    public void destroy() {
        // The flag is set even when disposal is skipped, so handlePaid sees it and disposes the
        // helper when it finishes.
        mIsDestroyed = true;
        if (mIsProcessing) {
            Log.d(TAG, "skip destroy when processing pay result");
            return;
        }
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

	
    private boolean handlePaid(final Purchase purchase) {
		isconsume=false;
        if (purchase == null || mHelper == null) {
            return false;
        }
        mIsProcessing = true;

        // Called directly on the caller's thread; its boolean decides whether the purchase is
        // consumed and is what handlePaid returns.
        boolean result = NetworkManager.getInstance().handleGooglePay(purchase,mActivity);
		// After 30 seconds, consume again if the server accepted the purchase and no consumption
		// has succeeded yet
		new Timer().schedule(new TimerTask(){
				@Override
				public void run() {
					if(result && !isconsume){
						mLastPurchase = purchase;
						mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {  
									if (mHelper != null && !mHelper.getIsInProgress())  
										mHelper.consumeAsync(purchase, mConsumeFinishedListener);
								}
							});
					}
				}
			},30000);
			
		if (result) {

			mLastPurchase = purchase;
			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {  
						// Skipped when the helper already has an async operation running, or was
						// disposed by a destroy that was deferred while processing.
						if (mHelper != null && !mHelper.getIsInProgress())  
							mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					}
				});


		} 
		// Completes a destroy that arrived while mIsProcessing was true.
		if (mIsDestroyed) {
			mHelper.dispose();
			mHelper = null;
			Log.d(TAG, "handlePaid mHelper.dispose as destroyed");
		}
		mIsProcessing = false;
        return result;
    }

    // Callback for when a purchase is finished
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
            new Thread(new Runnable() {
					@Override
					public void run() {
						// Success needs both a successful Play result and handlePaid returning
						// true from the server report.
						boolean finished = result.isSuccess(); 
						boolean ret = handlePaid(purchase);
						Log.d(TAG,"---result.getResponse()---"+result.getResponse());
                        if (ret && finished) {

                            DialogUtil.showToast(mActivity, ResourceUtils.getString(mActivity,"ggpay_buy_ok"));
                            if (mGGPayListener != null) {
                                mGGPayListener.onResult(GGPayListener.GGPAY_SUCCESS,false);
                            }
                        } else {
							// Item already owned
							if(result.getResponse() == 7){
								DialogUtil.showToast(mActivity, ResourceUtils.getString(mActivity,"ggpay_buy_failed_own"));
								if (mGGPayListener != null) {
									// Passes 1, the value of GGPAY_OWN, so the activity reports it
									// through its owned branch.
									mGGPayListener.onResult(1,false);
								}
							}else{
								DialogUtil.showToast(mActivity, ResourceUtils.getString(mActivity,"ggpay_buy_failed"));
								if (mGGPayListener != null) {
									mGGPayListener.onResult(GGPayListener.GGPAY_FAIL,false);
								}
							}	
                        }
					}
				}
                                      ).start();
        }
    };

    public void init(String key, String notifyUrl,GGPayListener listener) {
        base64EncodedPublicKey = key;
        EG_GGPAY_NOTIFY_URL = notifyUrl;
        mGGPayListener = listener;
    }

    public void setupAndHandlePaid(Activity activity) {
        mActivity = activity;
        // Each call builds a fresh helper from the key stored by init, so init must run first.
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);  
        mHelper.enableDebugLogging(true);
        DialogUtil.showLoginLoading(mActivity);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished." + result.toString());

					// Inventory is queried only after setup succeeds; on failure mIsSetup stays
					// false, so pay later refuses with the ggpay_no_env message.
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						DialogUtil.dismissDialog(mActivity);
						Log.d(TAG, "Problem setting up In-app Billing: " + result.toString());
						DialogUtil.showGpNoAccountTip(mActivity);
						return;
					}
					mIsSetup = true;
					checkOwnedProducts();
				}
			});
    }

    public void checkOwnedProducts() {

        // Returns without querying if the helper is busy or setup has not completed.
        if (mHelper.getIsInProgress()) return;
        if (mHelper.isSetupDone()) {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        }
    }

    public void pay(String productId, String orderId) {
        // Refuses while another billing operation runs or before setup succeeded, showing a toast
        // in each case.
        if (mHelper.getIsInProgress()) {
            DialogUtil.showToast(mActivity, ResourceUtils.getString(mActivity,"ggpay_in_progress"));
            return;
        }
        if (!mIsSetup) {
            DialogUtil.showToast(mActivity, ResourceUtils.getString(mActivity,"ggpay_no_env"));
            return;
        }
        try{
            // orderId goes to launchPurchaseFlow as its final extra-data argument; the result
            // returns through onActivityResult to mPurchaseFinishedListener.
            mHelper.launchPurchaseFlow(mActivity, productId, RC_REQUEST,mPurchaseFinishedListener, orderId);
        }catch (Exception e){

        }
        
    }

    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {

        // PayGooglePayActivity calls this only for RC_REQUEST.
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.e(TAG, "mGotInventoryListener: " + result);
            // A helper disposed by destroy while the query ran stops processing here.
            if (mHelper == null) return;
            if (result.isFailure()) {
				DialogUtil.dismissDialog(mActivity);
                Log.e(TAG, "Failed to query inventory: " + result);
                DialogUtil.showToast(mActivity, ResourceUtils.getString(mActivity,"ggpay_buy_failed"));
                if (mGGPayListener != null) {
                    mGGPayListener.onResult(GGPayListener.GGPAY_FAIL,false);
                }
                return;
            } else {
				// mActivity must be a PayGooglePayActivity or the cast below throws; the purchase
				// flow is started before owned purchases are re-handled.
				DialogUtil.dismissDialog(mActivity);
				((PayGooglePayActivity)mActivity).startbuy();
            	final List<String> skus = inventory.getAllOwnedSkus("inapp");
				for (int i = 0; i < skus.size(); i++) {
					Purchase purchase = inventory.getPurchase(skus.get(i));
					if (purchase != null) {
						final Purchase pc = purchase;
						new Thread(new Runnable() {
								@Override
								public void run() {
									boolean ret = handlePaid(pc);
									// Re-handled owned purchases report success with isOwner true,
									// which the activity does not forward as a new payment.
									if (mGGPayListener != null && ret) {
                        				mGGPayListener.onResult(GGPayListener.GGPAY_SUCCESS,true);
                    				}
								}
							}
								).start();
					}
				}
            } 
        }
    };

    // Called when consumption is complete
    public IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
				// Setting this stops the 30-second retry in handlePaid from consuming again.
				isconsume=true;
                Log.d(TAG, "---->  Consumption success");
            } else {
                Log.d(TAG, "Consumption fail");
            }
            Log.d(TAG, "End consumption flow.");
        }
    };
	public static interface GGPayListener
    {
        int GGPAY_SUCCESS  = 0;
        int GGPAY_FAIL     = -1;
        int GGPAY_OWN      = 1;

        void onResult(int result,boolean isOwner);
    }
}
