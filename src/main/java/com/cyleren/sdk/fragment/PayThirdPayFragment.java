/*
 * Offers the first pay type of PayManager.payTypes as a one-tap option next to the goods price,
 * discounted when that type has a sale factor, plus buttons to see all types or back out.
 * onCreateView binds the views, and onActivityCreated wires the listeners and fills the views.
 * After showing the first type, initViews removes pay types 1 and 110 from the shared payTypes
 * list, which PayThirdAllPayFragment also reads. If payliststr is missing or "not", or the list is
 * null or empty, failure is reported and the activity is finished.
 */
package com.cyleren.sdk.fragment;

import app.account.NetworkManager;
import app.account.PayManager;
import app.util.SdkUtils;
import app.util.ResourceUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.bean.ThirdPayTypeName;
import com.cyleren.sdk.pay.PayPal.PayPalPay;

import java.math.BigDecimal;

public class PayThirdPayFragment extends BaseFragment {
	public View view;
	public static String TAG = "PayChoosePaymentFragment";
	public Activity mActivity;

	public ImageButton backBtn;

	public Button eg_new_more_third_pay;
	/**
	 * 订单价格
	 */
	public Button eg_new_pre_price;
	public Button eg_new_pre_price_sale;
	public Button eg_new_pay_third_goodname;
	public TextView eg_new_btn_one_pay;
	public ImageButton eg_new_imgbtn_paytype;
	public Button eg_new_pre__sale;
	public RelativeLayout eg_new_one_pay;
	public View eg_new_line;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_pay_third_fragment_layout"), null);
		// mActivity must be set before the getView calls below, because getView resolves ids
		// through it.
		mActivity = getActivity();
		backBtn = (ImageButton) getView("eg_new_pay_choose_back_img");
		eg_new_imgbtn_paytype= (ImageButton) getView("eg_new_imgbtn_paytype");
		eg_new_more_third_pay=(Button) getView("eg_new_more_third_pay");
		eg_new_pre_price=(Button)getView("eg_new_pre_price");		
		eg_new_pre_price_sale=(Button)getView("eg_new_pre_price_sale");
		eg_new_pay_third_goodname=(Button)getView("eg_new_pay_third_goodname");
		eg_new_btn_one_pay=(TextView)getView("eg_new_btn_one_pay");
		eg_new_pre__sale=(Button)getView("eg_new_pre__sale");
		eg_new_one_pay=(RelativeLayout) getView("eg_new_one_pay");
		eg_new_line=getView("eg_new_line");
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListeners();
		initViews();
	}

	/**
	 * Finds a view of the inflated layout by its resource name.
	 */
	private View getView(String name) {
		return view.findViewById(ResourceUtils.getViewId(mActivity, name));
	}

	private void initListeners() {
		eg_new_more_third_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full list through the fragment keyed "paythirdAll" without finishing
				// this activity.
				AllFragemntCollectionActivity.getInstance().createFragmentForDialog("paythirdAll");
			}
		});
		eg_new_one_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pays with whatever entry sits at index 0 of payTypes at click time, passing its
				// id as a string, then finishes the activity.
				PayPalPay.getInstance(). payforPaypal(PayManager.getInstance().payTypes.get(0).getPaytype_id()+"");
				context.finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reports a cancel only if a callback is registered, and closes the activity
				// either way.
				if (PayManager.getInstance().callback != null) {
					PayManager.getInstance().callback.onPayResult(EGSDK.EG_CODE_CANCEL);
				}
				context.finish();

			}
		});
	}
	private void initViews() {
		if (PayManager.getInstance().params.get("payliststr") != null
				&& !PayManager.getInstance().params.get("payliststr").equals("not")
				&& PayManager.getInstance().payTypes != null
				&& PayManager.getInstance().payTypes.size() != 0) {
			String preprice = PayManager.getInstance().params.get("pre_goods_price");
			ThirdPayTypeName thirdPayTypeName=PayManager.getInstance().payTypes.get(0);
			// A sale factor of 1 shows only the plain price in eg_new_pre_price_sale and hides the
			// original price, the discount label and the line.
			if(thirdPayTypeName.getSale() == 1){
				eg_new_pre_price.setVisibility(View.INVISIBLE);
				eg_new_pre__sale.setVisibility(View.INVISIBLE);
				eg_new_line.setVisibility(View.INVISIBLE);
				eg_new_pre_price_sale.setText("$" + preprice);
			}else{
				// The discounted price is the price times the sale factor, cut to two decimals:
				// "9.99" with 0.75 gives 7.4925, shown as $7.49 next to "(25% OFF )".
				BigDecimal bigdecimal = new BigDecimal(preprice);
				BigDecimal bigdecimal_sale = bigdecimal.multiply(new BigDecimal(thirdPayTypeName.getSale()));
				String sales = bigdecimal_sale.setScale(2, BigDecimal.ROUND_DOWN).toString();
				int salePercent=(int)(thirdPayTypeName.getSale() * 100);		
				eg_new_pre_price.setVisibility(View.VISIBLE);
				eg_new_pre__sale.setVisibility(View.VISIBLE);
				eg_new_line.setVisibility(View.VISIBLE);
				eg_new_pre__sale.setText("(" + (100-salePercent) + "% OFF )");
				eg_new_pre_price.setText("$" + preprice);
				eg_new_pre_price_sale.setText("$" + sales);
				eg_new_pay_third_goodname.setText(PayManager.getInstance().params.get("pre_goods_name"));
			}
			// The icon is set on the UI thread, and only while the fragment is still attached,
			// because getResources needs an attached fragment.
			NetworkManager.getInstance().loadBitmap(thirdPayTypeName.icon, new NetworkManager.BitmapCallback() {
				@Override
				public void onResult(final Bitmap bitmap) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FragmentActivity activity = getActivity();
							if (isAdded() && activity != null) {
								Drawable drawable = new BitmapDrawable(getResources(), bitmap);
								eg_new_imgbtn_paytype.setBackground(drawable);
							}
						}
					});
				}
			});			
			eg_new_btn_one_pay.setText(thirdPayTypeName.getName());
			// pay types 1 and 110 are not offered in the full list
			int index = SdkUtils.indexOfPayType(PayManager.getInstance().payTypes, 1);
			if (index != -1) {
				PayManager.getInstance().payTypes.remove(index);
			}
			int egPointIndex =SdkUtils.indexOfPayType(PayManager.getInstance().payTypes, 110);
			if (egPointIndex != -1) {
				PayManager.getInstance().payTypes.remove(egPointIndex);
			}
		} else {
			SdkUtils.logDebug("Egsdk", "not thirdpay list");
			// The failure is sent through PayManager.callback directly, then the activity is
			// finished.
			PayManager.getInstance().callback.onPayResult(EGSDK.EG_CODE_FAIL);
			context.finish();
		}
	}
}
