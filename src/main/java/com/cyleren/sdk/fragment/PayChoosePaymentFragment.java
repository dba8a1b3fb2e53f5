/*
 * Payment-method picker. onCreateView finds the buttons, and onActivityCreated wires them and then
 * calls initViews, which shows or hides them according to the pay type list held by the PayManager
 * singleton. With no usable list the payment is reported as failed and the activity finishes. Each
 * Google Pay and EG point entry that is found is removed from that shared list as its button is
 * shown, and the Google Pay icon is fetched asynchronously. Each button starts a payment path,
 * opens another fragment or finishes the activity.
 */
package com.cyleren.sdk.fragment;

import app.account.NetworkManager;
import app.account.PayManager;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.pay.egpoint.EGPointPay;

public class PayChoosePaymentFragment extends BaseFragment {

    public static String TAG = "PayChoosePaymentFragment";
    public Button egPay;
    public Button googlePay;
    public Button paypalPay;
    public Button stripePay;
    public Button stripePaywechat;
    public View view;
    public Activity mActivity;
    public ImageButton backBtn;

    public LinearLayout eg_new_googlepay;
    public ImageButton eg_new_imgbtn_paytype;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_pay_choose_fragment_layout"), null);
        mActivity = getActivity();
        egPay = (Button) getView("eg_new_choose_payment_egpay_btn");
        googlePay = (Button) getView("eg_new_choose_payment_google_pay_btn");
        paypalPay = (Button) getView("eg_new_choose_payment_paypal_btn");
        stripePay = (Button) getView("eg_new_choose_payment_stripe_btn");
        stripePaywechat = (Button) getView("eg_new_choose_payment_stripewechat_btn");
        backBtn = (ImageButton) getView("eg_new_pay_choose_back_img");
        eg_new_imgbtn_paytype = (ImageButton) getView("eg_new_imgbtn_paytype");
        eg_new_googlepay = (LinearLayout) getView("eg_new_googlepay");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached before initViews, which may finish the activity straight away
        // when no pay list exists.
        initListeners();
        initViews();
    }

    private void initViews() {
        // Fails when the "payliststr" param is missing or equals "not", or when payTypes is null
        // or empty; the null test comes first in each pair, so equals and size are never called on
        // null.
        if (PayManager.getInstance().params.get("payliststr") == null || PayManager.getInstance().params.get("payliststr").equals("not")
                || PayManager.getInstance().payTypes == null || PayManager.getInstance().payTypes.size() == 0) {
            SdkUtils.logDebug("Egsdk", "not thirdpay list");
            // EG_CODE_FAIL is reported through the stored pay callback before closing, so the
            // caller still gets a result.
            PayManager.getInstance().callback.onPayResult(EGSDK.EG_CODE_FAIL);
            context.finish();

        } else {
            // 1 is the Google Pay type id
            int index = SdkUtils.indexOfPayType(PayManager.getInstance().payTypes, 1);
            SdkUtils.logDebug("EGSdk", "indexgooglepay-------" + index);
            // indexOfPayType gives -1 when the type is absent; the Google Pay button is made
            // INVISIBLE, keeping its space, while its container is removed with GONE.
            if (index == -1) {
                googlePay.setVisibility(View.INVISIBLE);
                eg_new_googlepay.setVisibility(View.GONE);
            } else {
                // The icon arrives through a callback with no stated thread, so the view update is
                // posted to the UI thread.
                NetworkManager.getInstance().loadBitmap(PayManager.getInstance().payTypes.get(index).icon, new NetworkManager.BitmapCallback() {
                    @Override
                    public void onResult(final Bitmap logo) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FragmentActivity activity = getActivity();
                                // The fragment may have been detached before the bitmap arrived,
                                // and getResources throws when detached, so the icon is applied
                                // only while attached.
                                if (isAdded() && activity != null) {
                                    eg_new_imgbtn_paytype.setBackground(new BitmapDrawable(getResources(), logo));
                                }
                            }
                        });
                    }
                });

                googlePay.setVisibility(View.VISIBLE);
                // Removing the entry changes the shared list, and the EG point lookup below runs
                // on the shortened list, so its index already matches. For types [1, 110, 5],
                // Google Pay is at 0, the list becomes [110, 5], and 110 is then found at 0.
                PayManager.getInstance().payTypes.remove(index);
            }
            // 110 is the EG point type id
            int egPointIndex = SdkUtils.indexOfPayType(PayManager.getInstance().payTypes, 110);
            if (egPointIndex == -1) {
                egPay.setVisibility(View.INVISIBLE);
            } else {
                egPay.setVisibility(View.VISIBLE);
                // After both removals payTypes holds only the other types, [5] in the example
                // above.
                PayManager.getInstance().payTypes.remove(egPointIndex);
            }
        }
    }

    private void initListeners() {
        egPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(TAG, TAG + "thirdpay ----> eg pay");
                // EG point payment is started directly with the "yes" argument; this screen is not
                // finished here.
                EGPointPay.payEGPoint("yes");
            }
        });

        paypalPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PayPal opens the "paythirdone" fragment in the host dialog.
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("paythirdone");

            }
        });

        stripePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(TAG, TAG + "thirdpay ----> stripe pay");
                // The Stripe buttons log and close the activity.
                context.finish();
            }
        });

        stripePaywechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(TAG, TAG + "thirdpay ----> stripe pay");
                context.finish();
            }
        });

        googlePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(TAG, TAG + "thirdpay ----> google pay");

                // Google Pay is opened through PayManager before this activity is finished.
                PayManager.getInstance().openGooglePay();
                context.finish();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole activity rather than returning to another fragment.
                context.finish();
            }
        });

    }


    /**
     * Resolves a widget by resource name inside the inflated view via mActivity.
     */
    private View getView(String name) {
        return view.findViewById(ResourceUtils.getViewId(mActivity, name));
    }
}
