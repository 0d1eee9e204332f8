package us.zoom.androidlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The meeting SDK's alert dialog: an AlertDialog here, built by its Builder.
 */
public class ZMAlertDialog extends AlertDialog {

    protected ZMAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Builds a ZMAlertDialog step by step. */
    public static class Builder {

        private final Context context;

        private int theme;

        private CharSequence title;

        private View view;

        private boolean cancelable = true;

        private CharSequence positiveText;

        private DialogInterface.OnClickListener positiveListener;

        private CharSequence negativeText;

        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(textRes);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(textRes);
            this.negativeListener = listener;
            return this;
        }

        public ZMAlertDialog create() {
            ZMAlertDialog dialog = new ZMAlertDialog(context, theme);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
