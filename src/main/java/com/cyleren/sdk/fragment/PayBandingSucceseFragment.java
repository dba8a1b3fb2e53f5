/*
 * Confirmation screen after binding an account during payment: it inflates its layout and finds
 * the continue button in onCreateView, then, once the activity exists, makes that button ask the
 * host to switch to the "GooglePay" fragment.
 */
package com.cyleren.sdk.fragment;

import app.util.ResourceUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;

/*
 * 支付绑定提示界面
 * 类名：PayBandingSucceseFragment
 */
public class PayBandingSucceseFragment extends BaseFragment {


    public Button payContinue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_pay_gamepay_banding_fragment_layout"), null);
        // The button id is resolved from its resource name against context, not from a generated
        // constant.
        payContinue = (Button) view.findViewById(ResourceUtils.getViewId(context, "eg_new_pay_banding_success_btn"));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListeners();
    }

    private void initListeners() {
       payContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue switches the host dialog to the Google Pay fragment instead of
                // finishing the activity.
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("GooglePay");
            }
        });
    }
}
