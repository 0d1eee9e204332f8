/*
 * Lets the user edit a text remark and returns it to the calling screen. The caller passes any
 * existing remark under SIGNREMARKKEYVALUE, and onCreate binds the EditText before pre-filling it.
 * The activity can be left four ways: the left title button, the right title button, a back-key
 * press or a swipe past the threshold. Each of these puts the current text under SIGNREMARKKEY
 * with RESULT_OK and then finishes, so the caller gets the text back even when it is unchanged.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 签到备注页面
 */
public class MobileSignPointRemarkActivity extends SwipeBackActivity {
    private EditText editText;

    /**
     * Result key under which the edited remark is sent back to the caller.
     */
    public static final String SIGNREMARKKEY = "signremarkkey";

    /**
     * Input key the caller uses to pass in the remark that is already saved.
     */
    public static final String SIGNREMARKKEYVALUE = "signremarkkeyvalue";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilepoint_addremark);
        // Must run before initDatas, which writes into editText.
        initViews();
        initDatas();
        addSwipListener();
    }

    private void initDatas() {
        // The launching intent must carry extras, because getExtras() returns null when none were
        // added and the call would then throw.
        String remark = getIntent().getExtras().getString(SIGNREMARKKEYVALUE);
        // A null, empty or blank remark leaves the field as the layout defines it.
        if (!StringUtils.isBlank(remark)) {
            editText.setText(remark);

        }
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.checkpoint_remark);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("备注名称");
        mTitleBar.setRightBtnText("确定");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button also returns the current text with RESULT_OK, so leaving through
                // it keeps the user's edits instead of discarding them.
                Intent intent = new Intent();
                intent.putExtra(SIGNREMARKKEY, editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SIGNREMARKKEY, editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Acts only on the first key-down of a held back key, so the result is not set
                    // and finish called again for each auto-repeat.
                    if (event.getRepeatCount() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra(SIGNREMARKKEY, editText.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void addSwipListener() {
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {
                // Swiping the page away past the threshold saves the text the same way the buttons
                // do.
                Intent intent = new Intent();
                intent.putExtra(SIGNREMARKKEY, editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
