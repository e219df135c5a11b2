/*
 * Lets the user pick a payment type, shows the amount, and starts payment. The amount is reduced
 * by a configured discount once it reaches a threshold. Pressing pay sends user and item details
 * to IAPManager for order info. The reply then goes either to a flow where PayTask runs on a
 * worker thread and posts its result to a Handler, or to a flow that opens IBayPayActivity on a
 * returned prepay URL. Callers set the static amount, subject, ext and callback before launching,
 * and outcomes are reported through iPayment and toasts.
 */
package com.quaviro.bingolibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quaviro.bingolibrary.bean.Config;
import com.quaviro.bingolibrary.bean.PayResult;
import com.quaviro.bingolibrary.bean.User;
import com.quaviro.bingolibrary.callback.IPaymentCallback;
import com.quaviro.bingolibrary.callback.IUICallback;
import com.quaviro.bingolibrary.manager.IAPManager;
import com.quaviro.bingolibrary.manager.UserManager;
import com.quaviro.bingolibrary.util.Constant;
import com.quaviro.bingolibrary.util.LogUtil;
import com.quaviro.bingolibrary.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {
	/**
	 * These static fields are set by the caller before launching. Price is multiplied in place
	 * during setLayout, so the discounted value is the one shown and sent.
	 */
	public static IPaymentCallback iPayment;
	public static String ext;
	public static float price;
	public static String subject;
	private TextView egs_payment_tv_amount;
	private TextView egs_payment_tv_realamount;
	private ImageButton egs_payment_ib_wechatpay;
	private ImageButton egs_payment_ib_alipay;
	private ImageButton egs_payment_ib_unionpay;
	private ImageButton egs_payment_ib_otherpay;
	private View[] views;
	private int shouldClose = 0;
	/**
	 * Stays WECHATPAY until one of the touch handlers changes it.
	 */
	private int paytype = Constant.WECHATPAY;
	private String partner = "YOUR_ALIPAY_PARTNER_ID";
	private String seller_id = "seller@merchant.example";
	private Context self;
	private Timer timer;
	private static final int UNIONREQUEST = 10;
	protected static final int ALIPAY = 1;
	protected static final int CLOSE = 8;
	private static final int GREENMA = 8196;

	@Override
	void init() {
		// Built in init, which runs after setLayout, so the four button fields are already
		// assigned here. selectImageButton loops over this array.
		views = new View[] { egs_payment_ib_wechatpay, egs_payment_ib_alipay,
				egs_payment_ib_unionpay,egs_payment_ib_otherpay };
		self = this;
	}

	@Override
	void setLayout() {
		setContentView(getLayoutResIDByName("bingo_activity_payment"));
		Config config = UserManager.getInstance().getConfig();
		if(config != null){
			int start = config.getDistri_start();
			System.out.println("start:"+start);
			// Apply the configured discount once the amount reaches the threshold
			if(start > 0
					&& price >= start){
				// Example: with start 50, discount 0.8 and price 100, the price becomes 80.0. With
				// price 30 it stays 30. A start of 0 or less turns the discount off.
				float discount = config.getDistri_discount();
				price *= discount;
			}
		}
		egs_payment_tv_amount = (TextView) findViewByName("egs_payment_tv_amount");
		// Float concatenation gives text such as "￥80.0". The same "80.0" form is later sent as
		// order_amount and total_fee.
		egs_payment_tv_amount.setText("￥" + price);
		egs_payment_ib_wechatpay = (ImageButton) findViewByName("egs_payment_ib_wechatpay");
		egs_payment_ib_alipay = (ImageButton) findViewByName("egs_payment_ib_alipay");
		egs_payment_ib_unionpay = (ImageButton) findViewByName("egs_payment_ib_unionpay");
		egs_payment_ib_otherpay = (ImageButton) findViewByName("egs_payment_ib_otherpay");

	}

	@Override
	void setListener() {

	}

	/**
	 * The touch handlers take a View argument, the signature android:onClick handlers need.
	 * setListener registers nothing.
	 */
	public void touchWechatPayButton(View view) {
		LogUtil.logi("touchWechatPayButton");
		paytype = Constant.WECHATPAY;
		selectImageButton(egs_payment_ib_wechatpay);
	}

	public void touchAlipayButton(View view) {
		LogUtil.logi("touchAlipayButton");
		paytype = Constant.ALIPAY;
		selectImageButton(egs_payment_ib_alipay);
	}

	public void touchUnionpayButton(View view) {
		LogUtil.logi("touchUnionpayButton");
		paytype = Constant.UNIONPAY;
		selectImageButton(egs_payment_ib_unionpay);
	}
	
	public void touchOtherPayButton(View view) {
		LogUtil.logi("touchOtherPayButton");
		paytype = Constant.OTHERPAY;
		selectImageButton(egs_payment_ib_otherpay);
	}

	public void touchBackButton(View view) {
		finish();
	}

	public void touchPayButton(View view) {
		getOrderInfo();
	}

	private void getOrderInfo() {
		// A user must already be stored in UserManager, because its fields are read directly.
		User user = UserManager.getInstance().getUser();
		HashMap<String, String> parms = new HashMap<>();
		// Numbers go in as strings, so paytype and price become text such as "80.0".
		parms.put("order_recharge_type", "" + paytype);
		parms.put("order_userid", user.getUserid());
		parms.put("order_username", user.getUsername());
		parms.put("order_amount", "" + price);
		parms.put("order_goods", subject);
		parms.put("order_rolename", user.getRoleName());
		parms.put("order_roleid", user.getRoleid());
		parms.put("order_serverid", user.getServerid());
		parms.put("ext", ext);
		IAPManager.getInstance().getOrderInfo(this, parms, new IUICallback() {

			@Override
			public void updateUI(HashMap<String, Object> result) {
				String orderInfo = (String) result.get("data");
				// WECHATPAY and OTHERPAY both go through doOtherPay. UNIONPAY has no branch here.
				if (paytype == Constant.ALIPAY) {
					doalipay(orderInfo);
				} else if(paytype == Constant.WECHATPAY){
					doOtherPay(orderInfo);
				} else if(paytype == Constant.OTHERPAY){
					doOtherPay(orderInfo);
				}
			}
		});
	}
	
	public void doalipay(String order){
		HashMap<String, String> parms = new HashMap<>();
		// Every value is wrapped in double quotes. The string in the reply's data field is what
		// alipay() then hands to PayTask.
		parms.put("body", "\"虚宝支付\"");
		parms.put("notify_url", "\"http://admin.merchant.example/notifyurl.html\"");
		parms.put("partner", "\""+partner+"\"");
		parms.put("seller_id", "\""+seller_id+"\"");
		parms.put("out_trade_no", "\""+order+"\"");
		parms.put("subject", "\""+subject+"\"");
		parms.put("total_fee", "\""+price+"\"");
		parms.put("service", "\"mobile.securitypay.pay\"");
		parms.put("payment_type", "\"1\"");
		parms.put("_input_charset", "\"utf-8\"");
		parms.put("it_b_pay", "\"30m\""); 
		parms.put("return_url", "\"m.alipay.com\"");
		IAPManager.getInstance().alipay(self, parms, new IUICallback() {
			
			@Override
			public void updateUI(HashMap<String, Object> result) {
				String orderInfo = (String) result.get("data");
				alipay(orderInfo);
			}
		});
	}
	
	public void exceGreenMa(HashMap<String, Object> result) {
		// Expects data to be a JSON string holding prepay_url and out_trade_no. Empty data or an
		// empty prepay_url leaves the screen as is, and a parse error is only printed.
		String orderInfo = (String) result.get("data");
		System.out.println("exceGreenMa:"+orderInfo);
		if(!TextUtils.isEmpty(orderInfo)){
			try {
				JSONObject rs = new JSONObject(orderInfo);
				String address = (String) rs.opt("prepay_url");
				System.out.println("address:"+address);
				if(!TextUtils.isEmpty(address)){
					// IBayPayActivity reads these two extras in its init. The GREENMA result later
					// closes this screen as well.
					Intent intent = new Intent(this, IBayPayActivity.class);
					intent.putExtra("url", address);
					String orderNo = rs.optString("out_trade_no");
					intent.putExtra("orderNo", orderNo);
					startActivityForResult(intent, GREENMA);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void doOtherPay(String order) {
		HashMap<String, String> parms = new HashMap<>();
		parms.put("orderNO", order);
		// callGreenMa's reply is passed straight to exceGreenMa.
		IAPManager.getInstance().callGreenMa(self, parms, new IUICallback() {

			@Override
			public void updateUI(HashMap<String, Object> result) {
				exceGreenMa(result);
			}
		});
	}

	public void alipay(final String order){
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// This runs on a new thread, and the result map is posted to handler, so toasts
				// and finish happen on the thread that created handler.
				PayTask alipay = new PayTask(PaymentActivity.this);
				Map<String, String> result = alipay.payV2(order, true);
				Message msg = new Message();
				msg.what = ALIPAY;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created during field initialisation, so the handler is bound to the thread that constructs
	 * the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALIPAY:
				@SuppressWarnings("unchecked")
				PayResult result = new PayResult((Map<String, String>) msg.obj);
				// Only status "9000" counts as success. Any other status shows the memo if it is
				// present, otherwise a default failure text, and calls onFail. The screen finishes
				// in both cases.
				if (TextUtils.equals(result.getResultStatus(), "9000")) {
					ToastUtil.showToast(self, "支付成功");
					if (iPayment != null) {
						iPayment.onSuccess();
					}
					finish();
				} else {
					String message = "支付失败";
					String memo = result.getMemo();
					if(!TextUtils.isEmpty(memo)){
						message = memo;
					}
					ToastUtil.showToast(self, message);
					if (iPayment != null) {
						iPayment.onFail();
					}
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

	public void selectImageButton(View view) {
		// Resets every payment button to the normal background before marking the chosen one as
		// selected.
		for (int i = 0; i < views.length; i++) {
			views[i].setBackgroundResource(getDrawableResIDByName("com_quaviro_sdk_paytype_normal"));
		}
		view.setBackgroundResource(getDrawableResIDByName("com_quaviro_paytype_selected"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.loge("onActivityResult:" + requestCode);
		// For UNIONREQUEST, the pay_result extra is matched case-insensitively against success,
		// fail and cancel. Only success finishes the screen, and a value matching none of them
		// shows an empty toast.
		if (requestCode == UNIONREQUEST) {
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功";
				if (iPayment != null) {
					iPayment.onSuccess();
				}
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败";
				if (iPayment != null) {
					iPayment.onFail();
				}
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消支付";
				if (iPayment != null) {
					iPayment.onCancel();
				}
			}
			ToastUtil.showToast(this, msg);
		} else if (requestCode == GREENMA) {
			// Coming back from IBayPayActivity closes this screen whatever the result code.
			finish();
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

}
