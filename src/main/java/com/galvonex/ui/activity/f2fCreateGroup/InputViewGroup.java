/*
 * Combines four InputView boxes into one four-digit code entry. The typed digits are kept in code,
 * and each change is forwarded to the box at the matching position. Digits append up to four,
 * "delete" removes the last one, and setInputDone freezes all boxes.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.aldemex.melvenix.client.R;

public class InputViewGroup extends FrameLayout{
    private String code;
    private InputView[] inputViews;

    public InputViewGroup(Context context) {
        this(context, null);
    }

    public InputViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.f2f_input_viewgroup, this);
        initViews();
    }

    private void initViews(){
        // Box order follows code positions 0 to 3.
        inputViews = new InputView[4];
        inputViews[0] = (InputView) findViewById(R.id.input_one);
        inputViews[1] = (InputView) findViewById(R.id.input_two);
        inputViews[2] = (InputView) findViewById(R.id.input_three);
        inputViews[3] = (InputView) findViewById(R.id.input_four);
        code = "";
    }

    public void clearInput() {
        code = "";
        for (int i = 0; i < inputViews.length; i++) {
            // Each box ignores delete unless it holds a digit, and a box set to DONE ignores it
            // too.
            inputViews[i].onInput("delete");
        }
    }

    public void onInput(String val) {
        if (TextUtils.isEmpty(val)) {
            return;
        }
        // With code "12", delete resets box 1 and leaves "1". Delete on an empty code falls
        // through and is dropped, since "delete" sorts after "9".
        if (TextUtils.equals("delete", val) && code.length() > 0) {
            inputViews[code.length() - 1].onInput(val);
            code = code.substring(0, code.length()-1);
            return;
        } else if (val.compareTo("9") <= 0 && val.compareTo("0") >= 0) {
            // A fifth digit is dropped, so code never exceeds four characters.
            if (code.length() >= 4) {
                return;
            }
            inputViews[code.length()].onInput(val);
            code += val;
        }
    }

    public String getData(){
        return TextUtils.isEmpty(code) ? "" : code;
    }

    public void setInputDone(){
        for (int i = 0; i < inputViews.length; i++) {
            inputViews[i].setInputDone();
        }
    }
}
