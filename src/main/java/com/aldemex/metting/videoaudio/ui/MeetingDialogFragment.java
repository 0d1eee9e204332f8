/*
 * Shows a confirmation dialog whose title, optional tip and buttons are configured through
 * Builder. Builder.create puts the serializable DialogParams into the fragment arguments under
 * "BUILDER" and copies the listeners straight into fields of the new fragment. onCreateDialog
 * later reads the params back to build the view. In SINGLE mode one sure button is shown;
 * otherwise a left/right pair is shown. Each button runs its listener and then dismisses the
 * dialog, and onDismiss forwards every dismissal to the optional dismiss listener.
 */
package com.aldemex.metting.videoaudio.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.ClickThrottle;

import java.io.Serializable;

public final class MeetingDialogFragment extends NormalDialogFragment {
    public static final String SIMPLE_NAME = MeetingDialogFragment.class.getSimpleName();

    /**
     * Chooses the button layout. SINGLE shows only the sure button; any other value, DOUBLE by
     * default, shows the left and right pair.
     */
    public enum ProcessType implements Serializable {
        SINGLE, DOUBLE
    }

    public static class Builder implements Serializable {

        /**
         * Holds only the values that travel in the arguments Bundle; the listeners are kept
         * outside it.
         */
        private static class DialogParams implements Serializable {

            /**
             * When true, onCreateDialog applies disableBack, so outside taps and the back key do
             * not close the dialog.
             */
            private boolean disableBack;
            private ProcessType processType = ProcessType.DOUBLE;
            private String title;
            private String tip;

            /**
             * These defaults are resolved when the Builder is created, so the right and sure
             * buttons both start with the meeting_dialog_sure text and the setters only overwrite
             * them.
             */
            private String leftText = AppUtils.getString3(R.string.meeting_dialog_cancel);
            private String rightText = AppUtils.getString3(R.string.meeting_dialog_sure);
            private String sureText = AppUtils.getString3(R.string.meeting_dialog_sure);

        }

        /**
         * Receives the dialog whose button was clicked; the dialog is dismissed right after this
         * call returns.
         */
        public interface ClickListener {

            void onClick(MeetingDialogFragment meetingDialogFragment);
        }

        public interface OnDismissListener {
            void onDismiss();
        }

        private DialogParams dialogParams = new DialogParams();

        private OnDismissListener onDismissListener;
        private ClickListener onLeftClickListener;
        private ClickListener onRightClickListener;
        private ClickListener onSureClickListener;

        /**
         * Listeners go into plain fields rather than the Bundle. A fragment the system re-creates
         * from its arguments therefore keeps its texts but has no listeners, and a null listener
         * simply skips its callback.
         */
        public MeetingDialogFragment create() {
            MeetingDialogFragment meetingDialogFragment = MeetingDialogFragment.newInstance(dialogParams);
            meetingDialogFragment.dismissListener = onDismissListener;
            meetingDialogFragment.leftClickListener = onLeftClickListener;
            meetingDialogFragment.rightClickListener = onRightClickListener;
            meetingDialogFragment.sureClickListener = onSureClickListener;
            return meetingDialogFragment;
        }

        public Builder setDisableBack(boolean disableBack) {
            dialogParams.disableBack = disableBack;
            return this;
        }

        public Builder setLeft(String text) {
            dialogParams.leftText = text;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public Builder setOnLeftClickListener(ClickListener listener) {
            onLeftClickListener = listener;
            return this;
        }

        public Builder setOnRightClickListener(ClickListener listener) {
            onRightClickListener = listener;
            return this;
        }

        public Builder setOnSureClickListener(ClickListener listener) {
            onSureClickListener = listener;
            return this;
        }

        public Builder setProcessType(ProcessType processType) {
            dialogParams.processType = processType;
            return this;
        }

        public Builder setRight(String text) {
            dialogParams.rightText = text;
            return this;
        }

        public Builder setSure(String text) {
            dialogParams.sureText = text;
            return this;
        }

        public Builder setTip(String text) {
            dialogParams.tip = text;
            return this;
        }

        public Builder setTitle(String text) {
            dialogParams.title = text;
            return this;
        }

        public Builder setLeft(@StringRes int strId) {
            dialogParams.leftText = AppUtils.getString3(strId);
            return this;
        }

        public Builder setRight(@StringRes int strId) {
            dialogParams.rightText = AppUtils.getString3(strId);
            return this;
        }

        public Builder setSure(@StringRes int strId) {
            dialogParams.sureText = AppUtils.getString3(strId);
            return this;
        }

        public Builder setTip(@StringRes int strId) {
            dialogParams.tip = AppUtils.getString3(strId);
            return this;
        }

        public Builder setTitle(@StringRes int strId) {
            dialogParams.title = AppUtils.getString3(strId);
            return this;
        }
    }

    private Builder.OnDismissListener dismissListener;
    private Builder.ClickListener leftClickListener;
    private Builder.ClickListener rightClickListener;
    private Builder.ClickListener sureClickListener;

    /**
     * Private, so configured instances come only from Builder.create, which also sets the
     * listeners.
     */
    private static MeetingDialogFragment newInstance(Builder.DialogParams dialogParams) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUILDER", dialogParams);
        MeetingDialogFragment meetingDialogFragment = new MeetingDialogFragment();
        meetingDialogFragment.setArguments(bundle);
        return meetingDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the root view's layout_ attributes are not applied from
        // any container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.meeting_dialog_common, null);
        TextView textTitle = view.findViewById(R.id.meeting_dialog_common_title);
        TextView textTip = view.findViewById(R.id.meeting_dialog_common_tip);
        TextView textLeft = view.findViewById(R.id.meeting_dialog_common_left);
        TextView textRight = view.findViewById(R.id.meeting_dialog_common_right);
        TextView textSure = view.findViewById(R.id.meeting_dialog_common_sure);
        View lyProcess = view.findViewById(R.id.meeting_dialog_common_ly_process);
        dialog.setContentView(view);

        // When the arguments lack "BUILDER", the dialog shows the layout as inflated, with no
        // click handlers and back still enabled.
        Builder.DialogParams dialogParams = (Builder.DialogParams) getArguments().getSerializable("BUILDER");
        if  (dialogParams != null) {
            textTitle.setText(dialogParams.title);
            // A null or empty tip hides its view entirely, as in a title-only confirmation.
            if (TextUtils.isEmpty(dialogParams.tip)) {
                textTip.setVisibility(View.GONE);
            } else {
                textTip.setVisibility(View.VISIBLE);
                textTip.setText(dialogParams.tip);
            }
            // Only the buttons of the chosen mode get click handlers; the hidden buttons stay
            // without any.
            if (dialogParams.processType == ProcessType.SINGLE) {
                lyProcess.setVisibility(View.GONE);
                textSure.setVisibility(View.VISIBLE);
                textSure.setText(dialogParams.sureText);

                // The delegate dismisses the dialog even when sureClickListener is null, so this
                // button always closes it.
                ClickThrottle.setThrottledClick(textSure, new ClickDelegate(sureClickListener));

            } else {
                textSure.setVisibility(View.GONE);
                lyProcess.setVisibility(View.VISIBLE);

                textLeft.setText(dialogParams.leftText);
                textRight.setText(dialogParams.rightText);

                ClickThrottle.setThrottledClick(textLeft, new ClickDelegate(leftClickListener));
                ClickThrottle.setThrottledClick(textRight, new ClickDelegate(rightClickListener));
            }

            if (dialogParams.disableBack) {
                disableBack(dialog);
            }
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for any dismissal, whether from a button, the back key or an outside tap (the last
        // two unless disableBack blocked them), and the dismiss listener is called after the
        // superclass handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Inner rather than static, so onClick can call the enclosing fragment's dismiss.
     */
    private class ClickDelegate implements ClickThrottle.ThrottledClickListener {

        private Builder.ClickListener listener;

        private ClickDelegate(Builder.ClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick() {
            // The listener runs before dismiss is called, so it gets the fragment before dismissal
            // starts.
            if (listener != null) {
                listener.onClick(MeetingDialogFragment.this);
            }
            dismiss();
        }
    }
}
