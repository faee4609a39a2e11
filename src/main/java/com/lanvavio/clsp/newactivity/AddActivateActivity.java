/*
 * Lets the user redeem a card by entering its serial number and card password, both required.
 * Submit shows a progress dialog and runs AddCoupon, which sends the encrypted token and both
 * fields off the main thread. On success the stored coupon count goes up by one, the refresh flags
 * are set and the screen closes.
 */
package com.lanvavio.clsp.newactivity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.fragment.CouponFragment;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.FuckEditText;
import com.umeng.analytics.MobclickAgent;

/*
 *  添加激活界面，填写序号和卡密
 * */
public class AddActivateActivity extends BaseActivity {

    private FuckEditText number;
    private FuckEditText code;
    private TextView submit;

    /**
     * Raised after a successful add; nothing in this class clears it.
     */
    protected static boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_add_activate, "添加激活", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加优惠券");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加优惠券");
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        number = (FuckEditText) instance.findViewById(R.id.number);
        number.setTitle("序号*");
        code = (FuckEditText) instance.findViewById(R.id.code);
        code.setTitle("卡密*");

        submit = (TextView) instance.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that both fields are non-empty; a space counts as input.
                if (number.getEditText().getText().toString().length() > 0 && code.getEditText().getText().toString().length() > 0) {
                    // Dismissed in onPostExecute once the request returns.
                    CircleDialog.getInstance().showDialog(context, "正在添加激活，请勿退出",
                            false);
                    new AddCoupon().execute();
                } else {
                    ClspAlert.getInstance().show(context, "请检查你输入的序号和卡密");
                }
            }
        });

    }

    class AddCoupon extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // The login token is encrypted with AES before being sent along with the serial number
            // and password.
            String code1 = AES.getInstance().encrypt(ApplicationHelper.getToken(true));
            String result = GetData.getInstance().addCoupons(code1, number.getEditText().getText().toString(), code.getEditText().getText().toString());
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            CircleDialog.getInstance().dismiss();
            // The server's reply text is always shown; only the exact string 添加成功 counts as
            // success.
            ClspAlert.getInstance().show(instance, result);
            if (result.equals("添加成功")) {
                ToastUtil.showToast(context, "添加成功");
                // 优惠券数量加一
                int number = Integer.parseInt(ApplicationHelper.getCouponCount()) + 1;
                ApplicationHelper.setCouponCount(number);
                ApplicationHelper.saveUserInfo();
                AddActivateActivity.needRefresh = true;
                CouponFragment.needRefresh = true;
                finish();
            }
        }

    }

}
