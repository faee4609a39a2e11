/*
 * Last input step of the order: it shows the remark stored in the shared bean. On next, it saves
 * the edited remark back to the bean and submits the whole bean to the server in a background
 * task, moving to SafeOverActivity when the server accepts it.
 */
package com.lanvavio.clsp.insurance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseSafeActivity;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.NoEmojiEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 保险信息
 */
public class SafeRemarkActivity extends BaseSafeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_safe_remark);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("保险备注信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("保险备注信息");
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        NoEmojiEditText edRemark = (NoEmojiEditText) findViewById(R.id.edRemark);
        edRemark.setText(ApplicationHelper.getSafeSelfBean().getRemark());

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NoEmojiEditText edRemark = (NoEmojiEditText) findViewById(R.id.edRemark);
                ApplicationHelper.getSafeSelfBean().setRemark(edRemark.getText().toString());
                // The progress dialog is shown before the task starts and is dismissed first thing
                // in onPostExecute, so it closes on both success and failure.
                CircleDialog.getInstance().showDialog(SafeRemarkActivity.this, "正在提交车险保单，提交速度和当前网络状态有关，请耐心等候", false);
                new Save().execute();
            }
        });
    }

    /**
     * Posts the bean's getNvps() data to the user/v2/insurance/save endpoint off the main thread.
     * Any exception during the request is caught and leaves the result null, which onPostExecute
     * reports as a slow network.
     */
    class Save extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject json = null;
            try {
                json = NetworkHelper.getJson("user/v2/insurance/save", ApplicationHelper.getSafeSelfBean().getNvps());
            } catch (Exception e) {

            }
            return json;
        }

        @Override
        public void onPostExecute(JSONObject result) {
            CircleDialog.getInstance().dismiss();
            if (result == null) {
                ClspAlert.getInstance().show(SafeRemarkActivity.this, "当前网络慢，请稍后重试");
            } else {
                // AnalyzeJson.justCode decides success; otherwise the message from
                // AnalyzeJson.justMessage is shown and the user stays on this page to submit
                // again.
                if (AnalyzeJson.justCode(result)) {
                    baseStart(SafeOverActivity.class);
                } else {
                    ClspAlert.getInstance().show(SafeRemarkActivity.this, AnalyzeJson.justMessage(result));
                }
            }
        }
    }
}
