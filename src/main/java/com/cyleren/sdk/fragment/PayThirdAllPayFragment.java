/*
 * Lists every third-party pay type held in PayManager.payTypes and starts a PayPalPay payment for
 * the one tapped. onCreateView binds the back button and the list, then onActivityCreated wires
 * the listeners and builds the adapter. The adapter and the click handler index the same shared
 * payTypes list, so a row's position is the pay type whose id goes to payforPaypal. If payliststr
 * is absent or "not", or the list is null or empty, failure is reported and the activity finished
 * instead.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.bean.ThirdPayTypeName;
import com.cyleren.sdk.pay.PayPal.PayPalPay;

import java.util.ArrayList;

public class PayThirdAllPayFragment extends BaseFragment {
	public View view;
	public static String TAG = "PayChoosePaymentFragment";
	public Activity mActivity;
	public ListView eg_lv_list_all_third_pay;
	public ArrayList<ThirdPayTypeName> list;
	public ImageButton backBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_pay_all_third_fragment_layout"), null);
		// mActivity must be set before the getView calls below, because getView resolves ids
		// through it.
		mActivity = getActivity();
		backBtn = (ImageButton) getView("eg_new_pay_choose_back_img");
		eg_lv_list_all_third_pay=(ListView)getView("eg_lv_list_all_third_pay");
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
		eg_lv_list_all_third_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SdkUtils.logDebug(TAG,"onItemClick" + "-------------------------");
				// The position indexes PayManager.payTypes, the same list object the adapter
				// shows, and the pay type id is passed as a string. The activity finishes right
				// after the payment starts.
				PayPalPay.getInstance(). payforPaypal(PayManager.getInstance().payTypes.get(position).getPaytype_id() +"");
				context.finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back asks the activity for the fragment keyed "paythirdone" instead of
				// closing the activity.
				AllFragemntCollectionActivity.getInstance().createFragmentForDialog("paythirdone");
			}
		});
	}

	private void initViews() {
		// 判断payliststr
		list = PayManager.getInstance().payTypes;
		if (PayManager.getInstance().params.get("payliststr") != null
				&& !PayManager.getInstance().params.get("payliststr").equals("not")
				&& list != null&& list.size() != 0) {
			eg_lv_list_all_third_pay.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {	
					return list.size();
				}
				@Override
				public Object getItem(int position) {			
					return null;
				}
				@Override
				public long getItemId(int position) {		
					return position;

				}
				@Override
				public View getView(final int position, View view,ViewGroup parent) {
					view=View.inflate(context,ResourceUtils.getLayoutId(context, "eg_new_item_pay_type"), null);
					final ImageView eg_new_imgbtn_paytype=(ImageView) view.findViewById(ResourceUtils.getViewId(context, "eg_new_imgbtn_paytype"));				
					final ImageView eg_new_imgbtn_paytype_sale= (ImageView) view.findViewById(ResourceUtils.getViewId(context, "eg_new_imgbtn_paytype_sale"));			
					TextView eg_new_btn_one_pay=(TextView)view.findViewById(ResourceUtils.getViewId(context, "eg_new_btn_one_pay"));			
					TextView eg_new_sale=(TextView)view.findViewById(ResourceUtils.getViewId(context, "eg_new_sale"));
					ThirdPayTypeName thirdpaylistname=list.get(position);
					// A sale factor of exactly 1.0 hides the discount label and badge. Any other
					// value shows 100 minus the factor in percent; for example 0.75 gives 75 and
					// "25% OFF".
					if(thirdpaylistname.getSale() == 1.0){
						eg_new_sale.setVisibility(View.INVISIBLE);
						eg_new_imgbtn_paytype_sale.setVisibility(View.INVISIBLE);	
					} else {
						eg_new_sale.setVisibility(View.VISIBLE);
						eg_new_imgbtn_paytype_sale.setVisibility(View.VISIBLE);
						int salePercent= (int) (thirdpaylistname.getSale() * 100);
						eg_new_sale.setText((100 - salePercent) + "% OFF");
					}
					// The icon arrives in a callback. The row is updated on the UI thread, and
					// only while the fragment is still attached to an activity, because
					// getResources needs an attached fragment.
					NetworkManager.getInstance().loadBitmap(thirdpaylistname.icon, new NetworkManager.BitmapCallback() {	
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
					eg_new_btn_one_pay.setText(list.get(position).getName());
					return view;
				}		
			});
		} else {
			SdkUtils.logDebug("Egsdk", "not thirdpay list");
			// The failure is sent through PayManager.callback directly, then the activity is
			// finished.
			PayManager.getInstance().callback.onPayResult(EGSDK.EG_CODE_FAIL);
			context.finish();
		}
	}
}
