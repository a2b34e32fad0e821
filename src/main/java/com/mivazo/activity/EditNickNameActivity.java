/*
 * Reuses one text-entry screen to edit a single profile field chosen by the integer TYPE extra,
 * prefilled from the DATA extra. onBindData sets the title, hint, notice and length limit for the
 * chosen type. For ID_CARD it also swaps the visible input from et_name to _et_email. On save the
 * handler reads whichever input is visible, applies the empty check and ID card validation, and
 * returns the text to the caller under DATA with RESULT_OK.
 */
package com.mivazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.mivazo.common.PbUtil;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.R;
import com.mivazo.heicar.Tools;
import com.mivazo.widget.MyEditText;

import java.text.ParseException;

/**
 * 修改信息
 */
public class EditNickNameActivity extends BaseActivity {
    /**
     * Extra keys shared with callers: DATA carries the current value in and the edited value back,
     * and TYPE selects one of the field codes below.
     */
    public static final String DATA = "DATA";
    public static final String TYPE = "TYPE";
    public static final int NAME = 1;
    public static final int SEX = 2;
    public static final int ID_CARD = 3;
    public static final int AREA = 4;
    public static final int SCHOOL = 5;
    public static final int DEPARTMENT = 6;
    public static final int GRADE = 7;
    @XML(id = R.id.back_im)
    private ImageView im_back;
    @XML(id = R.id.edit_bt_xt)
    private TextView xt_edit_bt;

    @XML(id = R.id.title_xt)
    private TextView xt_title;
    @XML(id = R.id.des_xt)
    private TextView xt_des;
    @XML(id = R.id.name_et)
    private MyEditText et_name;

    @XML(id = R.id.et_email)
    private EditText _et_email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityControler.addActivity(this);
        super.onCreate(savedInstanceState, R.layout.activity_edit_str);
    }

    @Override
    public void onBindData() {
        // Each branch matches one TYPE value; SEX, AREA and an absent TYPE (read as -1) match
        // none, so the layout's default title, hint and limit stay in place.
        if (getIntent().getIntExtra(TYPE, -1) == NAME) {
            xt_title.setText("姓名");
            xt_des.setText("温馨提示：请确保以上信息属实，用于后期退车信息对照核实！");
            et_name.setHint("请输入姓名");
            et_name.setMaxCount(18);
        }
        if (getIntent().getIntExtra(TYPE, -1) == ID_CARD) {
            xt_title.setText("身份证号");
            // For ID cards the second input replaces et_name; the save handler later checks this
            // visibility to decide which field to read.
            _et_email.setVisibility(View.VISIBLE);
            xt_des.setText("温馨提示：请确保以上信息属实，用于后期退车信息对照核实。身份证账号一经提交不可修改！");
            et_name.setVisibility(View.GONE);
            _et_email.setHint("请输入身份证号");
        }
        if (getIntent().getIntExtra(TYPE, -1) == SCHOOL) {
            xt_title.setText("学校/地址");
            xt_des.setText("温馨提示：请确保以上信息属实，用于后期退车信息对照核实！");
            et_name.setHint("请输入学校/地址");
            et_name.setMaxCount(20);
        }
        if (getIntent().getIntExtra(TYPE, -1) == DEPARTMENT) {
            xt_title.setText("系别/职业");
            xt_des.setText("温馨提示：请确保以上信息属实，用于后期退车信息对照核实！");
            et_name.setHint("请输入系别/职业");
            et_name.setMaxCount(25);
        }
        if (getIntent().getIntExtra(TYPE, -1) == GRADE) {
            xt_title.setText("入学年份");
            xt_des.setText("温馨提示：请确保以上信息属实，用于后期退车信息对照核实！");
            et_name.setHint("入学年份");
            et_name.setMaxCount(10);
        }
        // Runs for every type, so for ID_CARD the old value lands in the hidden et_name and the
        // visible _et_email starts empty.
        et_name.setText(getIntent().getStringExtra(DATA));
        super.onBindData();

    }


    @Override
    public void onBindListener() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
            }
        });
        xt_edit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String name;
                // The ID card input is trimmed, while et_name text is returned exactly as typed,
                // surrounding spaces included.
                if (_et_email.getVisibility() == View.VISIBLE) {
                    name = _et_email.getText().toString().trim();
                } else {
                    name = et_name.getText().toString();
                }
                // Empty input is refused only for NAME; because the fallback is NAME, it is also
                // refused when no TYPE extra was given, while other types may save an empty
                // string.
                if ("".equals(name) && getIntent().getIntExtra(TYPE, NAME) == NAME) {
                    PbUtil.showMsg(context(), "输入" + xt_title.getText().toString()
                            + "后再保存哦！");
                } else {
                    // The fallback ID_CARD makes validation run for ID_CARD and also when TYPE is
                    // absent; an empty string from Tools.IDCardValidate means valid, and any other
                    // text is shown as the message and keeps the screen open.
                    if (!"".equals(name) && getIntent().getIntExtra(TYPE, ID_CARD) == ID_CARD) {
                        try {
                            //验证返回错误提示
                            if (!"".equals(Tools.IDCardValidate(name))) {
                                PbUtil.showMsg(context(), Tools.IDCardValidate(name));
                                return;
                            }
                        } catch (ParseException e) {
                            // If validation throws, only the stack trace is printed and the value
                            // is still returned below.
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra(DATA, name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        super.onBindListener();
    }
}
