/*
 * Edits thirteen price values for a court, one numeric field each, and sends them back as one
 * pipe-separated string. A non-empty price extra is split on | and its first thirteen parts fill
 * the fields in order. The confirm button requires every field to be filled. toSave then parses
 * each field as a float, passes it through Tools.doFloatToInt and joins the results with |. It
 * posts the string as an opt 1080 Event, which Pubsite1Activity keeps as its prices, and closes
 * the screen.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.tandong.sa.eventbus.EventBus;

public class SetpriceActivity extends BaseActivity implements OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_right_btn, header_title;
    private EditText edt_1, edt_2, edt_3, edt_4, edt_5, edt_6, edt_7, edt_8, edt_9, edt_10, edt_11, edt_12, edt_13;
    /**
     * findById replaces this with the price extra; a null or empty extra leaves every field blank
     * in inItData.
     */
    private String price = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setprice);
    }

    @Override
    protected void findById() {
        // Pubsite1Activity passes its current prices here, which are null when a new court has no
        // price set yet.
        price = getIntent().getStringExtra("price");
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        edt_1 = (EditText) findViewById(R.id.edt_1);
        edt_2 = (EditText) findViewById(R.id.edt_2);
        edt_3 = (EditText) findViewById(R.id.edt_3);
        edt_4 = (EditText) findViewById(R.id.edt_4);
        edt_5 = (EditText) findViewById(R.id.edt_5);
        edt_6 = (EditText) findViewById(R.id.edt_6);
        edt_7 = (EditText) findViewById(R.id.edt_7);
        edt_8 = (EditText) findViewById(R.id.edt_8);
        edt_9 = (EditText) findViewById(R.id.edt_9);
        edt_10 = (EditText) findViewById(R.id.edt_10);
        edt_11 = (EditText) findViewById(R.id.edt_11);
        edt_12 = (EditText) findViewById(R.id.edt_12);
        edt_13 = (EditText) findViewById(R.id.edt_13);
        header_right_btn.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);

    }

    @Override
    protected void inItData() {
        header_title.setText("设置价格");
        header_right_btn.setText("确定");
        if (!TextUtils.isEmpty(price)){
            // split takes a regex, and a bare | would match the empty string between characters,
            // so it is escaped. Only indices 0 to 12 are read, so the text is expected to hold at
            // least thirteen values, and any beyond the thirteenth are ignored.
            String[] strings=price.split("\\|");
            edt_1.setText(Tools.doStringToFloatToString(strings[0]));
            edt_2.setText(Tools.doStringToFloatToString(strings[1]));
            edt_3.setText(Tools.doStringToFloatToString(strings[2]));
            edt_4.setText(Tools.doStringToFloatToString(strings[3]));
            edt_5.setText(Tools.doStringToFloatToString(strings[4]));
            edt_6.setText(Tools.doStringToFloatToString(strings[5]));
            edt_7.setText(Tools.doStringToFloatToString(strings[6]));
            edt_8.setText(Tools.doStringToFloatToString(strings[7]));
            edt_9.setText(Tools.doStringToFloatToString(strings[8]));
            edt_10.setText(Tools.doStringToFloatToString(strings[9]));
            edt_11.setText(Tools.doStringToFloatToString(strings[10]));
            edt_12.setText(Tools.doStringToFloatToString(strings[11]));
            edt_13.setText(Tools.doStringToFloatToString(strings[12]));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving by the back area posts nothing, so Pubsite1Activity keeps its previous
            // prices.
            case R.id.header_left_ll: {
                finish();
            }
            break;
            case R.id.header_right_btn: {
                // All 13 fields must be non-empty before saving, and one that is no number, where
                // toSave throws, gets the same toast. Range is not checked.
                if (!TextUtils.isEmpty(edt_1.getText().toString())&&
                        !TextUtils.isEmpty(edt_2.getText().toString())&&
                        !TextUtils.isEmpty(edt_3.getText().toString())&&
                        !TextUtils.isEmpty(edt_4.getText().toString())&&
                        !TextUtils.isEmpty(edt_5.getText().toString())&&
                        !TextUtils.isEmpty(edt_6.getText().toString())&&
                        !TextUtils.isEmpty(edt_7.getText().toString())&&
                        !TextUtils.isEmpty(edt_8.getText().toString())&&
                        !TextUtils.isEmpty(edt_9.getText().toString())&&
                        !TextUtils.isEmpty(edt_10.getText().toString())&&
                        !TextUtils.isEmpty(edt_11.getText().toString())&&
                        !TextUtils.isEmpty(edt_12.getText().toString())&&
                        !TextUtils.isEmpty(edt_13.getText().toString()))
                {
                    try {
                        toSave();
                    } catch (NumberFormatException e) {
                        Tools.showToast("价格设置不完整，请设置！");
                    }
                }else {
                    Tools.showToast("价格设置不完整，请设置！");
                }
            }
            break;

            default:
                break;

        }


    }

    private void toSave() {
        // Float.parseFloat accepts text such as 12.5 and ignores surrounding spaces. Each float is
        // then handed to Tools.doFloatToInt, and every result is followed by |.
        String str_1 = Tools.doFloatToInt(Float.parseFloat(edt_1.getText().toString())) + "|";
        String str_2 = Tools.doFloatToInt(Float.parseFloat(edt_2.getText().toString())) + "|";
        String str_3 = Tools.doFloatToInt(Float.parseFloat(edt_3.getText().toString())) + "|";
        String str_4 = Tools.doFloatToInt(Float.parseFloat(edt_4.getText().toString())) + "|";
        String str_5 = Tools.doFloatToInt(Float.parseFloat(edt_5.getText().toString())) + "|";
        String str_6 = Tools.doFloatToInt(Float.parseFloat(edt_6.getText().toString())) + "|";
        String str_7 = Tools.doFloatToInt(Float.parseFloat(edt_7.getText().toString())) + "|";
        String str_8 = Tools.doFloatToInt(Float.parseFloat(edt_8.getText().toString())) + "|";
        String str_9 = Tools.doFloatToInt(Float.parseFloat(edt_9.getText().toString())) + "|";
        String str_10 = Tools.doFloatToInt(Float.parseFloat(edt_10.getText().toString())) + "|";
        String str_11 = Tools.doFloatToInt(Float.parseFloat(edt_11.getText().toString())) + "|";
        String str_12 = Tools.doFloatToInt(Float.parseFloat(edt_12.getText().toString())) + "|";
        String str_13 = Tools.doFloatToInt(Float.parseFloat(edt_13.getText().toString())) + "|";
        // The fields are joined in order, so the k-th value in the string always belongs to field
        // k, the same order inItData reads back.
        String str = str_1 + str_2 + str_3 + str_4 + str_5 + str_6 + str_7 + str_8 + str_9 + str_10
                + str_11 + str_12 + str_13;
        // This drops the trailing | left after the last value. Thirteen values each followed by |
        // give thirteen separators, and removing the last leaves twelve: if the last value renders
        // as 80, an ending of |80| becomes |80.
        EventBus.getDefault().post(new Event(1080, str.substring(0, str.length() - 1), ""));
        // Pubsite1Activity stays registered until it is destroyed, so it is still listening while
        // this screen posts and then closes.
        finish();
    }

}
