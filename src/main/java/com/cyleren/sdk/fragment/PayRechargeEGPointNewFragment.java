/*
 * Shows the EG point balance on a screen that offers a top-up, with two ways out. onCreateView
 * binds the views, and onActivityCreated then fills in the balance and wires the buttons. The
 * recharge button opens H5PaymentActivity and finishes the hosting activity. The close button
 * leaves the next step to SdkManager.showGooglePayOrFinish.
 */
package com.cyleren.sdk.fragment;

import app.account.NetworkManager;
import app.account.SdkManager;
import app.util.ResourceUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.sdk.activity.H5PaymentActivity;

public class PayRechargeEGPointNewFragment extends BaseFragment {
    public View view;
    public Activity mActivity;
    public TextView egpointTv;//余额
    public Button rechargeBtn;//立即充值
    public ImageButton closeBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = View.inflate(context, ResourceUtils.getLayoutId(context,
                "eg_new_pay_gamepay_notenough_fragment_layout"), null);
        // mActivity must be set before the getView calls below, because getView resolves ids
        // through it.
        mActivity=getActivity();
        egpointTv = (TextView) getView("eg_new_pay_eg_dian_tv");
        rechargeBtn=(Button) getView("eg_new_pay_recharge2h5_btn");
        closeBtn=(ImageButton) getView("eg_new_gamepay_close_img");
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDatas();
        initListeners();
    }

    /**
     * Finds a view of the inflated layout by its resource name.
     */
    private View getView(String name) {
        return view.findViewById(ResourceUtils.getViewId(mActivity, name));
    }

    private void initDatas() {
        // The "+++" placeholder is replaced with NetworkManager.egPointBalance, as on the
        // password screen.
        String eg_dian = ResourceUtils.getString(context,"eg_new_pay_tv_eg_dian").replace("+++", NetworkManager.egPointBalance);
        egpointTv.setText(eg_dian);

    }
    
    private void initListeners() {
        rechargeBtn.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,H5PaymentActivity.class);
                context.startActivity(intent);
                // Finishing right after the start removes this activity from the back stack, so
                // leaving the web payment does not return here.
                context.finish();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().showGooglePayOrFinish(mActivity);
            }
        });
    }

}
