package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A dialog that shares a message: a title line over the content the subclass builds (a preview
 * and a text to send along).
 */
public abstract class BaseShareDialog extends Dialog {

    protected Activity mAct;
    private TextView titleView;
    private View contentView;

    public BaseShareDialog(Activity act) {
        super(act);
        this.mAct = act;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                act.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(act);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(act);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(titleView);
        contentView = createContentView();
        if (contentView != null) {
            root.addView(contentView);
        }
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** The view under the title; built once, when the dialog is made. */
    public abstract View createContentView();

    /** Fills the content from the message to share. */
    public abstract void initShareContentByMsg(RecMessageItem recMsg, Group group);

    /** The text the user wrote to send along; none by default. */
    public String getEditTextString() {
        return "";
    }

    public void initShareTitle(String title) {
        titleView.setText(title);
    }
}
