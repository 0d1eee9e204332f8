/*
 * Shows a tip dialog with an optional title, a body text and a single confirm button that
 * dismisses it. onCreate inflates the layout, sizes and places the window according to popupType,
 * and then initViews looks up the views and fills them from mTitle and mContent. Texts are bound
 * only once, at the end of onCreate, so later changes to the two fields are not shown.
 */
package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.client.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GroupCreateTipDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;

    private View confirmButton;

    private TextView contentView;

    protected Context mContext;

    public enum PopupType {
        center, bottom
    }

    /**
     * 弹出类型
     */
    private PopupType popupType;

    private String mTitle;
    private String mContent;

    protected GroupCreateTipDialog(Context context) {
        super(context);
        mContext = context;
    }

    private void bindTexts() {
        // A null or empty title hides the title view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(mTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(mTitle);
        }

        // Empty content falls back to the default person-count tip string.
        if (TextUtils.isEmpty(mContent)) {
            contentView.setText(R.string.tip_group_person_count_exceed);
        } else {
            contentView.setText(mContent);
        }
    }

    private void initViews(View contentView) {
        confirmButton = contentView.findViewById(R.id.btnIKnow);
        this.contentView = (TextView) contentView.findViewById(R.id.tvSelectContactContent);
        titleView = (TextView) contentView.findViewById(R.id.tvSelectContactTitle);
        confirmButton.setOnClickListener(this);
        bindTexts();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks from any other view do nothing; the instrumentation enter and exit calls wrap
        // every click either way.
        if (v == confirmButton) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = View.inflate(mContext, R.layout.dialog_group_create_tip, null);
        setContentView(v);

        Window w = getWindow();
        // Without a window the method returns before initViews, so neither the confirm button nor
        // the texts get bound.
        if (null == w) {
            return;
        }
        WindowManager wm = w.getWindowManager();
        WindowManager.LayoutParams wmlp = w.getAttributes();

        int gravity;

        // Any value other than bottom, including null, takes the centered branch.
        if (popupType == PopupType.bottom) {
            wmlp.width = wm.getDefaultDisplay().getWidth();
            w.setWindowAnimations(R.style.dialog_bottom);
            gravity = Gravity.BOTTOM;
        } else {
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            // Landscape uses 47% of the display width and portrait 84%; 1920 by 1080 gives
            // (int)(1920*0.47)=902 px, 1080 by 1920 gives (int)(1080*0.84)=907 px, and a square
            // display counts as portrait.
            if (width > height) {
                wmlp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.47);
            } else {
                wmlp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.84);
            }
            w.setWindowAnimations(R.style.dialog_alpha);
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }

        w.setGravity(gravity);
        w.setAttributes(wmlp);
        // Removes the default window background so only the inflated layout is drawn.
        w.setBackgroundDrawableResource(android.R.color.transparent);
        initViews(v);
    }
}
