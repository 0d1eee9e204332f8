/*
 * One digit box of the code entry, which shows a placeholder until a digit arrives, then shows the
 * digit, and can be frozen. State moves from CIRCLE to NUMBER on a single digit and back to CIRCLE
 * on "delete". setInputDone moves it to DONE, after which all input is ignored.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;

public class InputView extends FrameLayout {
    private View codeView;
    private TextView numView;

    private InputState state;
    private enum InputState{
        CIRCLE, NUMBER, DONE
    }
    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.f2f_input_view, this);
        initViews();
    }

    private void initViews() {
        codeView = findViewById(R.id.code);
        numView = (TextView) findViewById(R.id.num);
        state = InputState.CIRCLE;
    }

    public void onInput(String val) {
        if (TextUtils.isEmpty(val)) {
            return;
        }
        if (state == InputState.DONE) {
            return;
        }
        // Delete only clears a box that currently holds a digit.
        if (state == InputState.NUMBER && TextUtils.equals(val, "delete")) {
            state = InputState.CIRCLE;
            numView.setText("");
            numView.setVisibility(View.GONE);
            codeView.setVisibility(View.VISIBLE);
        } else if (state == InputState.CIRCLE && val.compareTo("9") <= 0 && val.compareTo("0") >= 0) {
            state = InputState.NUMBER;
            numView.setText(val);
            numView.setVisibility(View.VISIBLE);
            codeView.setVisibility(View.GONE);
        }
    }

    public void setInputDone() {
        state = InputState.DONE;
    }
}
