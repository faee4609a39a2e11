/*
 * Sells a store's car check service and takes payment for it, paying from the account balance,
 * online through Alipay or WeChat, or both. onCreate reads the store bean from the launching
 * intent, then GetBalance loads usable coupons and user info in the background before displayInfo
 * fills the screen. A coupon picked on CouponSelectActivity comes back through the static coupon
 * field, and onResume reprices from it. The two checkboxes decide payMoney in changePayMoney.
 * pay() then starts either PayByBalance, which buys directly, or GetNumber, which asks for a
 * pre-order trade number and passes it to alipay or wechatPay.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.CouponSelectActivity;
import com.lanvavio.clsp.base.BasePayActivity;
import com.lanvavio.clsp.bean.CarStoreBean2;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.interfaces.CouponSelectListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ServiceIdService;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCarServiceActivity extends BasePayActivity
{

    /**
     * Static, so it outlives this activity. The coupon screen's listener writes it, changeCoupon
     * reads it to reprice, and both request tasks send its id as customerCouponID, or an empty
     * string when it is null.
     */
    private static CouponBean coupon;

    public static CouponBean getCoupon()
    {
        return coupon;
    }

    public static void setCoupon(CouponBean mcoupon) {
        coupon = mcoupon;
    }

    /**
     * This overload takes no argument and clears the selected coupon.
     */
    public static void setCoupon() {
        coupon = null;
    }
	private static final String BALANCE_URL = "user/v2/pay/buyService";

	private ImageView image;

	private TextView name;

	private TextView businessName;

	private TextView price;

	private TextView priceOld;

	private TextView priceReal;
	private CheckBox cbBalance;
	private CheckBox cbOnline;
	private RadioButton alipay;
	private RadioButton wechat;
	private Button pay;

	/**
	 * Amount to charge. With both boxes checked it holds price minus balance and may be negative,
	 * which pay() reads as "balance covers it". GetNumber sends it as "money".
	 */
	private BigDecimal payMoney;
    public static boolean success=false;
	private CarStoreBean2 bean;
	/**
	 * Sale price as received in the intent. changeCoupon restarts from it each time, so repeated
	 * visits to the coupon screen never subtract two coupons.
	 */
	private BigDecimal yuanjia;
	/**
	 * Cleared in onDestroy. The tasks' onPostExecute check it so they don't show dialogs for an
	 * activity that is gone.
	 */
	private boolean isRun = true;
	/**
	 * Static channel flag. getPayInfo sets it before starting GetNumber, and GetNumber reads it
	 * when the trade number arrives.
	 */
	private static boolean isAlipay = true;

    private String carType = "1001";
    String serviceId;

    private TextView couponNumber,couponName;

    /**
     * GetBalance replaces this list with the fetched usable coupons. It is handed to
     * CouponSelectActivity by reference.
     */
    private List<CouponBean> coupons=new ArrayList<CouponBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Sent as the service id in the coupon query and in both payment requests.
        serviceId=ServiceIdService.getID(1);
		baseInit(R.layout.activity_buy, "支付", true);
        // Both statics would otherwise keep values from an earlier purchase screen, for example a
        // coupon already chosen there.
        success=false;
        coupon=null;
		// getInfo must come first, because init's task and displayInfo both read bean.
		getInfo();
		init();
		displayInfo();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("购买特价保养");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("购买特价保养");
		MobclickAgent.onResume(this);
        // Runs on first show and again when returning from CouponSelectActivity, so a newly chosen
        // coupon reprices the order.
        changeCoupon();
	}

    /**
     * Restores the original price, then subtracts the coupon value, clamped at zero. A price of 80
     * with a coupon of 20 gives 60, and a price of 50 with a coupon of 60 gives -10, stored as 0.
     * Only the payment summary is refreshed here; the price label written by displayInfo is not.
     */
    private void changeCoupon()
    {
        if (coupon == null)
        {
            Log.e("coupon", "null");
            couponName.setText("未使用");
            bean.setSalePrice(yuanjia);
        }
        else
        {
            couponName.setText(coupon.toString());
            bean.setSalePrice(yuanjia);
            BigDecimal nowPrice=bean.getSalePrice().subtract(coupon.getValue());
            if (nowPrice.compareTo(new BigDecimal("0"))<=0){
                bean.setSalePrice(new BigDecimal("0"));
            }else{
                bean.setSalePrice(nowPrice);
            }
        }
        changePayMoney();
    }

	public void init()
	{
		// The dialog is dismissed in GetBalance.onPostExecute. The retry button there calls init
		// again.
		CircleDialog.getInstance().showDialog(this, "正在获取最新账户信息", true);
		new GetBalance().execute();
	}

	public void getInfo()
	{
		Intent intent = getIntent();
		// The launching intent must carry a "bean" extra. Otherwise bean is null and the next line
		// throws.
		bean = (CarStoreBean2) intent.getSerializableExtra("bean");
		yuanjia=bean.getSalePrice();
        // Replaces the default with the extra. If the extra is absent this becomes null, and that
        // value goes into the coupon query.
        carType=intent.getStringExtra("carType");
	}

	@Override
	public void findViews()
	{
		image = (ImageView) instance.findViewById(R.id.buy_image);
		name = (TextView) instance.findViewById(R.id.buy_name);
		businessName = (TextView) instance.findViewById(R.id.buy_businessName);
		price = (TextView) instance.findViewById(R.id.buy_price);
		priceOld = (TextView) instance.findViewById(R.id.buy_price_old);
		priceReal = (TextView) instance.findViewById(R.id.buy_price_real);
		cbBalance = (CheckBox) instance.findViewById(R.id.buy_balance);
		cbOnline = (CheckBox) instance.findViewById(R.id.buy_online);
		alipay = (RadioButton) instance.findViewById(R.id.alipay);
		wechat = (RadioButton) instance.findViewById(R.id.wechat);

		pay = (Button) instance.findViewById(R.id.buy_pay);

		pay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pay();
			}
		});

		cbBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 余额大于等于
				if (isChecked && bean.getSalePrice().compareTo(new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance())) <= 0)
				{
					cbOnline.setChecked(false);
				}
				changePayMoney();
			}
		});

		cbOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking online shows the payment channel choice and, when the balance covers
				// the price, unchecks balance. So with enough balance the two boxes act as
				// exclusive. Unchecking hides the channel choice again.
				if (isChecked)
				{
					displayOnline();
					// 余额大于等于
					if (bean.getSalePrice().compareTo(new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance())) <= 0)
					{
						cbBalance.setChecked(false);
					}
				}
				else
				{
					displayBalance();
				}
				changePayMoney();
			}
		});

        couponNumber = (TextView)findViewById(R.id.coupon_number);
        couponName = (TextView)findViewById(R.id.coupon_name);
        findViewById(R.id.coupon_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The listener is set on the static field before the screen starts. Its
                    // callback only stores the coupon; pricing happens in onResume on return.
                    CouponSelectActivity.couponSelectListener=new CouponSelectListener() {
                        @Override
                        public void onCoupontSelectListener(CouponBean conpon) {
                            setCoupon(conpon);
                        }
                    };
                    CouponSelectActivity.list=coupons;
                    Intent intent=new Intent();
                    intent.setClass(BuyCarServiceActivity.this,CouponSelectActivity.class);
                    startActivity(intent);
            }
        });
	}

	/**
	 * Recomputes payMoney and the summary text from the checkbox pair, always using the current
	 * coupon-adjusted sale price and the cached balance.
	 */
	public void changePayMoney()
	{
		// 两个都选
		if (cbBalance.isChecked() && cbOnline.isChecked())
		{
			// A price of 150 with a balance of 100 gives 50, shown as 100 from balance and 50
			// online.
			payMoney = bean.getSalePrice().subtract(new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance()));
			// 在线支付小于等于0，则只用余额就行
			if (payMoney.compareTo(new BigDecimal("0")) <= 0)
			{
				// A negative remainder means the balance covers everything, so the amount shown
				// adds the balance back. A price of 80 with a balance of 100 gives -20, then 80.
				priceReal.setText("余额支付:" + new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance()).add(payMoney) + "元");
			}
			else
			{
				priceReal.setText("余额支付:" + ApplicationHelper.getUserInfo(false).getBalance() + "元"+"，在线支付:"+payMoney.toString()+"元");
			}
		}
		// 只选余额
		else if (cbBalance.isChecked() && !cbOnline.isChecked())
		{
			// Balance only charges the full price. isBanlanceMax records whether the balance
			// covers it, and pay() refuses when it doesn't.
			payMoney = bean.getSalePrice();
			// 余额大于等于
			if (bean.getSalePrice().compareTo(new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance())) == -1
					|| bean.getSalePrice().compareTo(new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance())) == 0)
			{
				priceReal.setText("余额支付:" + payMoney.toString() + "元");
				isBanlanceMax=true;
			}
			else
			{
				priceReal.setText("余额不足，您可以选择其他方式支付");
				isBanlanceMax=false;
			}

		}
		// 只选在线
		else if (!cbBalance.isChecked() && cbOnline.isChecked())
		{
			payMoney = bean.getSalePrice();
			priceReal.setText("在线支付:" + payMoney.toString() + "元");
		}
		// 都木有选
		else
		{
			// payMoney is left at its previous value in this case.
			priceReal.setText("请选择支付方式");
		}
	}

	public void displayBalance()
	{
		findViewById(R.id.buy_online_layout).setVisibility(View.GONE);
	}

	public void displayOnline()
	{
		findViewById(R.id.buy_online_layout).setVisibility(View.VISIBLE);
	}

    /**
     * Starts true and is changed only in the balance-only branch of changePayMoney.
     */
    private boolean isBanlanceMax=true;
	public void getPayInfo(boolean isAliPay)
	{
		isAlipay = isAliPay;
		// Not cancellable. GetNumber.onPostExecute dismisses it.
		CircleDialog.getInstance().showDialog(this, "正在初始化订单信息", false);
		new GetNumber().execute();
	}

    /**
     * Order matters: it first rejects balance-only with too little balance. Next, a payMoney of
     * exactly zero, such as a coupon covering the price, goes straight to the balance purchase.
     * Only then does it dispatch on the checkbox pair. With both boxes checked, a non-positive
     * payMoney means the balance suffices. Otherwise the radio buttons choose the online channel.
     */
    public void pay() {
        if (!isBanlanceMax&&!cbOnline.isChecked()){
            ClspAlert.getInstance().show(this, "您的余额不足，请选择其他支付方式");
        }else if(payMoney.compareTo(new BigDecimal(0))==0){
            CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
            new PayByBalance().execute();
        }else{
            if (cbBalance.isChecked() && !cbOnline.isChecked())
            {
                CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
                new PayByBalance().execute();
            }
            else if (!cbBalance.isChecked() && cbOnline.isChecked())
            {
                if (alipay.isChecked())
                {
                    getPayInfo(true);

                }
                else
                {
                    getPayInfo(false);
                }
            }
            else if (cbBalance.isChecked() && cbOnline.isChecked())
            {
                if (payMoney.compareTo(new BigDecimal(0)) <= 0)
                {
                    CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
                    new PayByBalance().execute();
                }
                else
                {
                    if (alipay.isChecked())
                    {
                        getPayInfo(true);
                    }
                    else
                    {
                        getPayInfo(false);
                    }
                }
            }
            else
            {
                ClspAlert.getInstance().show(this, "请勾选您觉得适合的支付方式");
            }
        }
	}

	/**
	 * Runs in onCreate with the cached user info and the still-empty coupon list, and again after
	 * GetBalance with fresh data. The total set here is immediately replaced by changePayMoney.
	 */
	public void displayInfo()
	{
		mLoad.getInstance().imageLoader.displayImage("http://img.example/" + bean.getImagePath(), image, mLoad.getInstance().options);
		name.setText("车辆检测");
		businessName.setText("由" + bean.getBusinessName() + "提供服务");
		price.setText("￥" + bean.getSalePrice().toString());
		priceOld.setText("￥" + bean.getMarketPrice().toString());
		cbBalance.setText("账户余额:" + ApplicationHelper.getUserInfo(false).getBalance().toString() + "元");
		ViewHelper.setDeleteLine(priceOld);
		
		payMoney = bean.getSalePrice();
		priceReal.setText("应付总额:" + payMoney.toString() + "元");

        // The fetched coupon list can be null, and then zero is shown.
        if (coupons != null)
        {
            couponNumber.setText(coupons.size() + "张可用");
        }
        else
        {
            couponNumber.setText("0张可用");
        }
			changePayMoney();
	}

	// 获取订单信息
	class GetNumber extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... arg0)
		{
			String result = null;
			try
			{
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
				nvps.add(new BasicNameValuePair("money", payMoney.toString()));
				nvps.add(new BasicNameValuePair("type", "2"));
				nvps.add(new BasicNameValuePair("goodsType", "1"));
				nvps.add(new BasicNameValuePair("carType", ""));
				nvps.add(new BasicNameValuePair("consumeType", "4"));// 购买商家服务
                nvps.add(new BasicNameValuePair("businessServiceID", serviceId));
                nvps.add(new BasicNameValuePair("businessID", bean.getBusinessID()));
                if (coupon != null)
                {
                    nvps.add(new BasicNameValuePair("customerCouponID", coupon.getId()));
                }
                else
                {
                    nvps.add(new BasicNameValuePair("customerCouponID", ""));
                }
				// The server request is made only when the consume content JSON was built.
				String temp = getUserInfo();
				if (!ApplicationHelper.isEmpty(temp))
				{
					nvps.add(new BasicNameValuePair("consumeContent", temp));
					String url = "user/v2/pay/preOrder";
					JSONObject obj = NetworkHelper.getJson(url, nvps);
					result = AnalyzeJson.analyzeTradeNumber(obj);
				}
			}
			catch (Exception e)
			{

			}
			return result;
		}

		@Override
		public void onPostExecute(String result)
		{
			CircleDialog.getInstance().dismiss();
			if (result != null)
			{
				if (isAlipay)
				{
					// Arguments are the trade number, the title, the description naming the store,
					// and the amount.
					alipay(result, "车辆检测", bean.getBusinessName() + "提供服务", payMoney.toString());
				}
				else
				{
					wechatPay(result);
				}
			}
		}
	}

	// 获取用户信息
	class GetBalance extends AsyncTask<String, String, UserBean>
	{
		@Override
		protected UserBean doInBackground(String... params)
		{
            coupons= GetData.getInstance().getUsableCoupons(AES.getInstance().encrypt(ApplicationHelper.getToken(true)),bean.getBusinessID(),serviceId, carType, "1");
			UserBean result = GetData.getInstance().getUserInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(false)), true);
			return result;
		}

		@Override
		public void onPostExecute(UserBean result)
		{
			CircleDialog.getInstance().dismiss();
			if (isRun)
			{
				// A null user means the fetch failed. Retry re-runs init with a new task, and
				// cancel closes the activity.
				if (result == null)
				{
					ClspDialog.getInstance().show(context, "获取账户信息失败，是否重试?", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ClspDialog.getInstance().dismiss();
							init();
						}
					});
					ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ClspDialog.getInstance().dismiss();
							instance.finish();
						}
					});
				}
				else
				{
					displayInfo();
				}
			}
		}
	}

	
	@Override
	public void balancePay()
	{

	}

	@Override
	public void paySuccess(String message)
	{
        setOrderInit();
		ClspDialog.getInstance().show(this, "支付成功，查看订单？", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ClspDialog.getInstance().dismiss();
				finish();
				Intent intent = new Intent(BuyCarServiceActivity.this, PersonAllOderActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
			}
		});
		ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ClspDialog.getInstance().dismiss();
				finish();
			}
		});
	}

	@Override
	public void paying(String message)
	{
		ToastUtil.showToast(this, message);
	}

	@Override
	public void payError(String message)
	{
		ToastUtil.showToast(this, message);
	}

	/**
	 * Posts the purchase to the balance endpoint. The result stays null if the consume content is
	 * empty or the request throws, and that shows a retry dialog.
	 */
	class PayByBalance extends AsyncTask<String, String, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... arg0)
		{
			JSONObject result = null;
			
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
			nvps.add(new BasicNameValuePair("carType", ""));
            nvps.add(new BasicNameValuePair("serviceIDs", serviceId));
			nvps.add(new BasicNameValuePair("businessID", bean.getBusinessID()));
            if (coupon!=null){
                nvps.add(new BasicNameValuePair("customerCouponID",coupon.getId()));
            }else{
                nvps.add(new BasicNameValuePair("customerCouponID",""));
            }
            nvps.add(new BasicNameValuePair("consumeType", "4"));//购买商家服务
            String temp=getUserInfo();
            if (!ApplicationHelper.isEmpty(temp)){
                nvps.add(new BasicNameValuePair("consumeContent", temp));
                String BALANCE_URL = "user/v2/pay/buyService";
                try {
                    result = NetworkHelper.getJson(BALANCE_URL, nvps);
                }catch (Exception e){

                }
            }
			

			return result;
		}

		@Override
		public void onPostExecute(JSONObject result)
		{
			CircleDialog.getInstance().dismiss();
			if (isRun)
			{
				if (result == null)
				{
					ClspDialog.getInstance().show(BuyCarServiceActivity.this, "支付失败，是否重试?", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Retry calls pay() again, so it re-reads the checkboxes and may take
							// a different route.
							pay();
						}
					});
				}
				else
				{
					// Success is code "0" inside the nested "result" object. User info is then
					// refreshed from the network so the new balance is picked up.
					if (result.optJSONObject("result").optString("code").equals("0"))
					{
						ApplicationHelper.getInstance().getUserInfoByNetwork();
						paySuccess("支付成功");
					}
					else
					{
						String message = AnalyzeJson.justMessage(result);
						ClspAlert.getInstance().show(BuyCarServiceActivity.this, message);
					}
				}
			}
		}
	}


    /**
     * Builds the consumeContent JSON from the store name and the intent extras carNum, phone and
     * contacts. It returns null on JSONException, and both request tasks then skip their request.
     * It is called from the background tasks.
     */
    private String getUserInfo()
    {
        JSONObject obj = new JSONObject();
        String res=null;
        try
        {
            obj.put("consumeType", "4");
            obj.put("businessName", bean.getBusinessName());
            obj.put("plateNumber", getIntent().getExtras().getString("carNum"));
            obj.put("telphone", getIntent().getExtras().getString("phone"));
            obj.put("contacts", getIntent().getExtras().getString("contacts"));
            res=obj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return res;
    }

}
