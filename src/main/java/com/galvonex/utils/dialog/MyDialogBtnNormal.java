/*
 * A dialog with up to three text buttons, built on MyDialogBase from the mydialog_btn_normal
 * layout. initViews binds the title, a scrollable message and the buttons with their dividers, and
 * hides the center button and its divider. Each click handler dismisses the dialog first and then
 * calls that button's listener if one is set, between NBSActionInstrumentation enter and exit
 * calls. The listener fields start as null, so a button with no listener just closes the dialog.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

public class MyDialogBtnNormal extends MyDialogBase {

    protected TextView leftButton;
    protected TextView centerButton;
    protected TextView rightButton;
    protected View rightDivider;
    protected View centerDivider;
    protected OnDialogClickListener leftClickListener = null;
    protected OnDialogClickListener centerClickListener = null;
    protected OnDialogClickListener rightClickListener = null;

    public MyDialogBtnNormal(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // Every id looked up here must exist in the layout from getLayoutId, or the later
        // setVisibility and setOnClickListener calls throw.
        titleView = (TextView) findViewById(R.id.mydialog_title);
        messageView = (TextView) findViewById(R.id.mydialog_content);
        // Lets long message text scroll inside its TextView instead of growing the dialog.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
        centerDivider = findViewById(R.id.mydialog_btn_diver1);
        centerButton = (TextView) findViewById(R.id.mydialog_btn_center);
        rightDivider = findViewById(R.id.mydialog_btn_diver);
        rightButton = (TextView) findViewById(R.id.mydialog_btn_right);
        // The center button starts hidden, so the dialog shows two buttons until code makes the
        // center button and its divider visible again.
        centerDivider.setVisibility(View.GONE);
        centerButton.setVisibility(View.GONE);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The dialog is dismissed before the listener runs, so the listener always sees it
                // already closed.
                dismiss();
                if (leftClickListener != null) {
                    leftClickListener.onButtonClick(view);
                }
                // Exit is called only on the normal path, so an exception from the listener leaves
                // this enter call without its exit.
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dismiss();
                if (centerClickListener != null) {
                    centerClickListener.onButtonClick(view);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dismiss();
                if (rightClickListener != null) {
                    rightClickListener.onButtonClick(view);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Gives the base class the layout whose views initViews binds.
        return R.layout.mydialog_btn_normal;
    }
}
