/*
 * Shows a meeting dialog with a title, an optional tip and either one confirm button or a
 * left/right pair, built through the nested Builder. The Builder collects text settings in a
 * serializable DialogParams, which create stores in the arguments bundle under BUILDER. It copies
 * the click and dismiss listeners straight into the new fragment's fields. onCreateDialog reads
 * the params back and wires each visible button through ClickListenerWrapper, which runs the
 * caller's listener and then dismisses, so onDismiss forwards to the dismiss listener after any
 * button tap.
 */
package com.galvonex.meeting.v2common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.galvonex.utils.ClickUtils;

import java.io.Serializable;

/**
 * 会议统一对话框
 * 通用的设计： title, tip, left, right, sure, disableBack
 */
public final class MeetingDialogFragment extends NormalDialogFragment {

    public static final String TAG = MeetingDialogFragment.class.getSimpleName();

    /**
     * Set only by Builder.create and not carried in the arguments bundle; a null listener just
     * skips its callback.
     */
    private Builder.ButtonClickListener onLeftClickListener;
    private Builder.ButtonClickListener onRightClickListener;
    private Builder.ButtonClickListener onSureClickListener;
    private Builder.OnDismissListener onDismissListener;

    public enum ProcessType implements Serializable {
        SINGLE,
        DOUBLE;
    }

    /**
     * Adapts a ButtonClickListener to ClickUtils and passes this fragment so the callback can act
     * on it; it dismisses after the callback whether or not a listener was given.
     */
    private class ClickListenerWrapper implements ClickUtils.ClickListener {

        private Builder.ButtonClickListener listener;

        private ClickListenerWrapper(Builder.ButtonClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick() {
            if (listener != null) {
                listener.onButtonClick(MeetingDialogFragment.this);
            }
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requests no title bar before setContentView, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.meeting_dialog_common, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.meeting_dialog_common_title);
        TextView tvTip = (TextView) dialogView.findViewById(R.id.meeting_dialog_common_tip);
        TextView left = (TextView) dialogView.findViewById(R.id.meeting_dialog_common_left);
        TextView right = (TextView) dialogView.findViewById(R.id.meeting_dialog_common_right);
        TextView sure = (TextView) dialogView.findViewById(R.id.meeting_dialog_common_sure);
        View processDouble = dialogView.findViewById(R.id.meeting_dialog_common_ly_process);

        dialog.setContentView(dialogView);

        // The DialogParams written by newInstance; if it is missing, the inflated layout shows
        // with no text or listeners bound.
        Builder.DialogParams params = (Builder.DialogParams) getArguments().getSerializable("BUILDER");

        if (params != null) {
            tvTitle.setText(params.title);
            // An empty or null tip hides the second line entirely, so no blank row remains.
            if (TextUtils.isEmpty(params.tip)) {
                tvTip.setVisibility(View.GONE);
            } else {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(params.tip);
            }

            // SINGLE shows only the sure button; any other type, including the default DOUBLE and
            // null, hides it and shows the left/right pair.
            if (params.processType == ProcessType.SINGLE) {
                processDouble.setVisibility(View.GONE);
                sure.setVisibility(View.VISIBLE);
                sure.setText(params.sureText);
                ClickUtils.setClickListener(sure, new ClickListenerWrapper(onSureClickListener));
            } else {
                sure.setVisibility(View.GONE);
                processDouble.setVisibility(View.VISIBLE);

                left.setText(params.leftText);
                right.setText(params.rightText);

                ClickUtils.setClickListener(left, new ClickListenerWrapper(onLeftClickListener));
                ClickUtils.setClickListener(right, new ClickListenerWrapper(onRightClickListener));
            }

            // Applied after setContentView; disableBackKey in the parent class swallows back
            // presses and turns off cancellation.
            if (params.disableBack) {
                disableBackKey(dialog);
            }
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after the framework's own dismiss handling, both for button taps through the
        // wrapper and for any other dismissal, such as a back press when that is allowed.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * 这个对话框所有参数的Builder
     */
    public static class Builder implements Serializable {

        public interface OnDismissListener {
            void onDismiss();
        }

        /**
         * 点击事件
         */
        public interface ButtonClickListener {
            void onButtonClick(MeetingDialogFragment fragment);
        }

        /**
         * Held on the Builder, outside DialogParams, and handed to the fragment by create instead
         * of being serialized with the params.
         */
        private ButtonClickListener onLeftClickListener;
        private ButtonClickListener onRightClickListener;
        private ButtonClickListener onSureClickListener;
        private OnDismissListener onDismissListener;

        // title、tip可为空
        private static class DialogParams implements Serializable {
            /**
             * Defaults to the DOUBLE layout with cancel and sure labels; these label strings are
             * resolved through ResourceUtils when the Builder is constructed, and each setter
             * overwrites its field.
             */
            private ProcessType processType = ProcessType.DOUBLE;
            private String leftText = ResourceUtils.getString(R.string.meeting_dialog_cancel);
            private String rightText = ResourceUtils.getString(R.string.meeting_dialog_sure);
            private String sureText = ResourceUtils.getString(R.string.meeting_dialog_sure);
            private String title;
            private String tip;
            private boolean disableBack;
        }

        private DialogParams dialogParams = new DialogParams();

        /**
         * Builds the fragment from the current params and listeners; listener setters called
         * afterwards do not change the listeners already copied into it.
         */
        public MeetingDialogFragment create() {
            MeetingDialogFragment dialog = newInstance(dialogParams);
            dialog.onDismissListener = onDismissListener;
            dialog.onLeftClickListener = onLeftClickListener;
            dialog.onRightClickListener = onRightClickListener;
            dialog.onSureClickListener = onSureClickListener;
            return dialog;
        }
        // ############################################################
        // ##############################以下是参数定义说明#################
        // ############################################################

        /**
         * 第一行的标题
         */
        public Builder setTitle(String string) {
            // Null or empty text is accepted; onCreateDialog sets it unchanged, leaving the title
            // line blank.
            dialogParams.title = string;
            return this;
        }

        public Builder setTitle(@StringRes int id) {
            // Resolved to a string immediately, so the value is fixed at the time of this call.
            dialogParams.title = ResourceUtils.getString(id);
            return this;
        }

// 第二行灰色文字
        public Builder setTip(String string) {
            // Null or empty text hides the tip line in onCreateDialog.
            dialogParams.tip = string;
            return this;
        }

        public Builder setTip(@StringRes int id) {
            dialogParams.tip = ResourceUtils.getString(id);
            return this;
        }

// 流程方式：双按钮 左 cancel, 右 sure
//        --------------------------------
//        |                              |
//        |-----------------|------------|
//        |  cancel         |    sure    |
//        |-----------------|------------|

        /**
         * 设置双按钮的左边按钮文字
         *
         * @param string
         * @return
         */
        public Builder setLeft(String string) {
            // Shown only in DOUBLE mode and ignored when the process type is SINGLE.
            dialogParams.leftText = string;
            return this;
        }

        public Builder setLeft(@StringRes int id) {
            dialogParams.leftText = ResourceUtils.getString(id);
            return this;
        }

        /**
         * 设置双按钮中的右边按钮文字
         *
         * @param string
         * @return
         */
        public Builder setRight(String string) {
            dialogParams.rightText = string;
            return this;
        }

        public Builder setRight(@StringRes int id) {
            dialogParams.rightText = ResourceUtils.getString(id);
            return this;
        }

        /**
         * Chooses which of the two button layouts onCreateDialog shows; passing null falls into
         * the DOUBLE branch there.
         */
        public Builder setProcessType(ProcessType processType) {
            dialogParams.processType = processType;
            return this;
        }

        /**
         * 设置单流程模式下的 确定按钮文字
         *
         * @param sure
         * @return
         */
        public Builder setSure(String sure) {
            // Shown only in SINGLE mode, where the pair buttons are hidden.
            dialogParams.sureText = sure;
            return this;
        }

        public Builder setSure(@StringRes int id) {
            dialogParams.sureText = ResourceUtils.getString(id);
            return this;
        }

        /**
         * 屏蔽返回键及外部点击取消
         *
         * @param disable true: 不能取消 false:可以取消
         * @return
         */
        public Builder setDisableBack(boolean disable) {
            // Read once in onCreateDialog; true calls disableBackKey there, and false leaves the
            // default cancel behavior.
            dialogParams.disableBack = disable;
            return this;
        }

        // ############################################################
        // ##############################以下是事件回调封装##################
        // ############################################################
        public Builder setOnLeftClickListener(ButtonClickListener listener) {
            // Runs before the dialog dismisses itself; with a null listener the button only
            // dismisses.
            onLeftClickListener = listener;
            return this;
        }

        public Builder setOnRightClickListener(ButtonClickListener listener) {
            onRightClickListener = listener;
            return this;
        }

        public Builder setOnSureClickListener(ButtonClickListener listener) {
            onSureClickListener = listener;
            return this;
        }

        /**
         * Called from onDismiss on every dismissal, not only after button taps.
         */
        public Builder setOnDismissListener(OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

    }

    /**
     * Only the params go into the bundle, under the BUILDER key that onCreateDialog reads back.
     */
    private static MeetingDialogFragment newInstance(Builder.DialogParams dialogParams) {
        Bundle args = new Bundle();
        args.putSerializable("BUILDER", dialogParams);
        MeetingDialogFragment fragment = new MeetingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
