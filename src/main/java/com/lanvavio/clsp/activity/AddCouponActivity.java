/*
 * Form for activating a coupon from a serial number and a card code. On submit, both fields are
 * checked and a progress dialog is shown, then the AddCoupon task sends the AES-encrypted token
 * and the two entries through GetData.addCoupons on a background thread. Its reply text is shown
 * in ClspAlert. Only the exact reply "添加成功" rewires the alert's cancel button to update the stored
 * coupon count and close this screen.
 */
package com.lanvavio.clsp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.umeng.analytics.MobclickAgent;

public class AddCouponActivity extends BaseActivity {

    private EditText number, code;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_add_coupon, "添加激活", true);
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
        number = (EditText) instance.findViewById(R.id.number);
        code = (EditText) instance.findViewById(R.id.code);
        submit = (Button) instance.findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields only need to be non-empty; the text is not trimmed, so a field
                // holding only spaces passes this check.
                if (number.getText().toString().length() > 0 && code.getText().toString().length() > 0) {
                    // The dialog opened here is closed in onPostExecute, so every path that runs
                    // the task must reach that method.
                    CircleDialog.getInstance().showDialog(context, "正在添加激活，请勿退出", false);
                    new AddCoupon().execute();
                } else {
                    ClspAlert.getInstance().show(context, "请检查你输入的序号和卡密");
                }
            }
        });
    }


    class AddCoupon extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The field text is read at the moment the task runs rather than being passed in as
            // parameters, so the user's current entries are what get sent.
            return GetData.getInstance().addCoupons(AES.getInstance().
                    encrypt(ApplicationHelper.getToken(true)), number.getText().toString(), code.getText().toString());
        }

        @Override
        public void onPostExecute(String result) {
            CircleDialog.getInstance().dismiss();
            ClspAlert.getInstance().show(instance, result);
            // Success is decided by an exact string compare with the server message. Any other
            // reply leaves the alert's button with its default behaviour and keeps this screen
            // open.
            if (result.equals("添加成功")) {
                // The listener is set after show on the shared alert instance, so it replaces
                // whatever handler its cancel button had before.
                ClspAlert.getInstance().btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored count is a string that is parsed and then incremented, for
                        // example "3" becomes 4, so it must hold a decimal integer.
                        int count=Integer.parseInt(ApplicationHelper.getCouponCount()) + 1;
                        ApplicationHelper.setCouponCount(count);
                        ApplicationHelper.saveUserInfo();
                        // The flag is set before finish so that it is already true when the
                        // previous screen comes back.
                        PersonCouponActivity.needRefresh = true;
                        finish();
                    }
                });
            }
        }
    }
}
