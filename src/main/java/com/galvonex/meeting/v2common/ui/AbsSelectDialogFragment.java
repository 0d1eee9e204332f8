/*
 * Builds a bottom-sheet dialog with two option rows and a cancel row, and leaves subclasses to
 * fill the options. onCreateDialog inflates the layout, binds the views and then calls
 * setupContent, so option text and listeners can be set there or later. setupDialog then makes the
 * sheet's container transparent, and onStart expands the sheet fully. The cancel row always
 * dismisses.
 */
package com.galvonex.meeting.v2common.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.utils.ClickUtils;

/**
 * 封装一个底部有两个选项和取消按钮的弹层Fragment
 */
public abstract class AbsSelectDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = AbsSelectDialogFragment.class.getSimpleName();
    private View dialogView;

    TextView option1View;
    TextView option2View;

    private BottomSheetBehavior mBehavior;

    /**
     * 绑定基础组件，取消按钮关闭弹层
     *
     * @param view
     */
    private void bindViews(View view) {
        // The option views are looked up here before setupContent runs, because setOption1Text,
        // setOption2Text and the listener setters dereference them.
        option1View = (TextView) view.findViewById(R.id.meeting_dialog_bottom_select_1);
        option2View = (TextView) view.findViewById(R.id.meeting_dialog_bottom_select_2);

        ClickUtils.setClickListener(view, R.id.meeting_dialog_bottom_select_cancel, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    /**
     * 由子类注入，展示不一样的内容
     * @param dialog
     */
    public abstract void setupContent(BottomSheetDialog dialog);

    /**
     * 由子类注入，对应两个选项的具体逻辑
     * @param listener
     */
    public void setOption1Listener(ClickUtils.ClickListener listener) {
        ClickUtils.setClickListener(option1View, listener);
    }

    /**
     * 由子类注入，对应两个选项的具体逻辑
     * @param listener
     */
    public void setOption2Listener(ClickUtils.ClickListener listener) {
        ClickUtils.setClickListener(option2View, listener);
    }

    boolean isFullScreen() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialogView = View.inflate(getContext(), R.layout.meeting_dialog_bottom_select, null);
        dialog.setContentView(dialogView);


        bindViews(dialogView);
        // Subclasses set text and listeners here; calling this before bindViews would leave
        // option1View and option2View null.
        setupContent(dialog);

        if (isFullScreen()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The behavior comes from the content view's parent, the sheet container, which exists
        // only after setContentView above; onStart relies on this field being set.
        mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the expanded state so the whole sheet shows at once instead of peeking.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setOption1Text(@StringRes int id) {
        option1View.setText(id);
    }

    public void setOption2Text(@StringRes int id) {
        option2View.setText(id);
    }

    /**
     * dialog背景透明
     * DialogFragment 重载这里处理背景
     * @param dialog
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Uses dialogView, which onCreateDialog assigns, so this depends on the fragment calling
        // onCreateDialog before setupDialog.
        super.setupDialog(dialog, style);
        ((View) dialogView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }
}
