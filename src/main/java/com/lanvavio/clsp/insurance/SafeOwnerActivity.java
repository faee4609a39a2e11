/*
 * Collects the vehicle owner, policy holder and insured person names and ID numbers for the order
 * and writes them into the shared bean returned by ApplicationHelper.getSafeSelfBean(). On
 * creation the fields are prefilled from that bean and the toggle is set from the bean's isEqual
 * flag. The toggle picks which validator the next button runs: when on, one name and ID fill all
 * three roles; when off, the owner block is shown and each role is checked separately. Input is
 * stored only after it passes validation, and then the flow moves to SafeDriverActivity.
 */
package com.lanvavio.clsp.insurance;

import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseSafeActivity;
import com.lanvavio.clsp.bean.SafeSelfBean2;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.NoEmojiEditText;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

/**
 * 投保人信息
 */
public class SafeOwnerActivity extends BaseSafeActivity {
    private ToggleButton toggle;
    private NoEmojiEditText carName, carIdCard, name, idCard, bbxrxm, bbxrsfz;

    /**
     * Mirrors the toggle and selects the validator for the next button; true means one name and ID
     * serve as owner, holder and insured. It starts true and only the toggle listener changes it.
     */
    private boolean isEqual = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_safe_owner);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("投保人");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("投保人");
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        carName = (NoEmojiEditText) findViewById(R.id.czxm);
        carIdCard = (NoEmojiEditText) findViewById(R.id.czsfzh);
        name = (NoEmojiEditText) findViewById(R.id.tbrxm);
        idCard = (NoEmojiEditText) findViewById(R.id.tbrsfz);
        bbxrxm = (NoEmojiEditText) findViewById(R.id.bbxrxm);
        bbxrsfz = (NoEmojiEditText) findViewById(R.id.bbxrsfz);

        toggle = (ToggleButton) findViewById(R.id.toggle);
        toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Hiding the owner block when the toggle is on matches isEquals, which ignores the
                // owner fields and copies the holder's entries instead.
                isEqual = on;
                if (isEqual) {
                    findViewById(R.id.ll_chezhu).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_chezhu).setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEqual) {
                    isEquals();
                } else {
                    notEquals();
                }
            }
        });
    }

    /**
     * Validates the case where all roles are one person. Checks run in order and only the first
     * failure is shown, so an empty ID is reported before an empty name. On success, the holder
     * name and ID are written as owner, holder and insured; the owner and insured fields on screen
     * are not read.
     */
    private void isEquals() {
        if (idCard.getText().length() == 0) {
            ClspAlert.getInstance().show(this, "请输入投保人身份证号");
        } else if (name.getText().toString().length() == 0) {
            ClspAlert.getInstance().show(this, "请输入投保人姓名");
        } else if (idCard.getText().toString().length() != 0
                && !ApplicationHelper.isIdCard(idCard.getText().toString())) {
            ClspAlert.getInstance().show(this, "请检查投保人身份证号");
        } else {
            ApplicationHelper.getSafeSelfBean().setChezhuxingming(name.getText().toString());
            ApplicationHelper.getSafeSelfBean().setChezhushenfenzheng(idCard.getText().toString());

            ApplicationHelper.getSafeSelfBean().setToubaorenxingming(name.getText().toString());
            ApplicationHelper.getSafeSelfBean().setToubaorenshenfenzheng(idCard.getText().toString());

            ApplicationHelper.getSafeSelfBean().setBeibaoxianrenxingming(name.getText().toString());
            ApplicationHelper.getSafeSelfBean().setBeibaoxianrenshenfenzheng(idCard.getText().toString());
            baseStart(SafeDriverActivity.class);
        }
    }

    /**
     * Validates the case where the roles differ. The owner name and a well-formed owner ID are
     * required. The holder and the insured are each optional, but a name without an ID, or an ID
     * without a name, is rejected, and any ID given must pass ApplicationHelper.isIdCard. Example:
     * a holder name with an empty holder ID stops at the holder-ID prompt before the insured
     * fields are checked.
     */
    private void notEquals() {
        if (carName.getText().toString().length() == 0) {
            ClspAlert.getInstance().show(this, "请输入车主姓名");
        } else if (carIdCard.getText().toString().length() == 0) {
            ClspAlert.getInstance().show(this, "请输入车主身份证号");
        } else if (!ApplicationHelper.isIdCard(carIdCard.getText().toString())) {
            ClspAlert.getInstance().show(this, "请检查车主身份证号");
        } else if (name.getText().toString().length() != 0 && idCard.getText().length() == 0) {
            ClspAlert.getInstance().show(this, "请输入投保人身份证号");
        } else if (name.getText().toString().length() == 0 && idCard.getText().length() != 0) {
            ClspAlert.getInstance().show(this, "请输入投保人姓名");
        } else if (idCard.getText().toString().length() != 0
                && !ApplicationHelper.isIdCard(idCard.getText().toString())) {
            ClspAlert.getInstance().show(this, "请检查投保人身份证号");
        } else if (bbxrxm.getText().toString().length() != 0 && bbxrsfz.getText().length() == 0) {
            ClspAlert.getInstance().show(this, "请输入被保险人身份证号");
        } else if (bbxrxm.getText().toString().length() == 0 && bbxrsfz.getText().length() != 0) {
            ClspAlert.getInstance().show(this, "请输入被保险人姓名");
        } else if (bbxrsfz.getText().toString().length() != 0
                && !ApplicationHelper.isIdCard(bbxrsfz.getText().toString())) {
            ClspAlert.getInstance().show(this, "请检查被保险人身份证号");
        } else {
            // Empty holder or insured entries are stored as empty strings here, replacing whatever
            // the bean held before.
            ApplicationHelper.getSafeSelfBean().setChezhuxingming(carName.getText().toString());
            ApplicationHelper.getSafeSelfBean().setChezhushenfenzheng(carIdCard.getText().toString());

            ApplicationHelper.getSafeSelfBean().setToubaorenxingming(name.getText().toString());
            ApplicationHelper.getSafeSelfBean().setToubaorenshenfenzheng(idCard.getText().toString());

            ApplicationHelper.getSafeSelfBean().setBeibaoxianrenxingming(bbxrxm.getText().toString());
            ApplicationHelper.getSafeSelfBean().setBeibaoxianrenshenfenzheng(bbxrsfz.getText().toString());
            baseStart(SafeDriverActivity.class);
        }
    }

    /**
     * Prefills from the bean so that returning to this page shows earlier input; null values are
     * skipped and those fields keep their layout text. It uses views that only findViews assigns,
     * so findViews must have run before onCreate calls this.
     */
    private void init() {
        SafeSelfBean2 bean = ApplicationHelper.getSafeSelfBean();
        if (bean.getChezhuxingming() != null) {
            carName.setText(bean.getChezhuxingming());
        }
        if (bean.getChezhushenfenzheng() != null) {
            carIdCard.setText(bean.getChezhushenfenzheng());
        }
        if (bean.getToubaorenxingming() != null) {
            name.setText(bean.getToubaorenxingming());
        }
        if (bean.getToubaorenshenfenzheng() != null) {
            idCard.setText(bean.getToubaorenshenfenzheng());
        }
        if (bean.getBeibaoxianrenshenfenzheng() != null) {
            bbxrsfz.setText(bean.getBeibaoxianrenshenfenzheng());
        }
        if (bean.getBeibaoxianrenxingming() != null) {
            bbxrxm.setText(bean.getBeibaoxianrenxingming());
        }

        // The toggle is set last, after the fields are filled, and takes its state from the bean's
        // isEqual flag rather than from this activity's field.
        if (!bean.isEqual()) {
            toggle.toggleOff();
        } else {
            toggle.toggleOn();
        }
    }
}
