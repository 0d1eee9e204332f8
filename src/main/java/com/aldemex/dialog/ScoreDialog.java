/*
 * Shows the result of submitting an evaluation: one set of background, image, title and message
 * for success and another for failure, fixed once in onCreate from the success flag.
 */
package com.aldemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;

public class ScoreDialog extends Dialog {

    /**
     * Only the three-argument constructor sets this; the single-argument constructor leaves it
     * false, so that dialog always shows the failure content.
     */
    boolean success;

    public ScoreDialog(@NonNull Context context) {
        super(context);//不带主题源
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_submitresult_layout);

        int bgRes;
        int imageRes;
        String titleString;
        String messageString;

        // Read only when the dialog is first created, so the flag has to be set before the dialog
        // is shown.
        if (success) {
            bgRes = R.drawable.dialog_evaluate_success_bg;
            imageRes = R.drawable.dialog_success_chartlet;
            titleString = "提交成功";
            messageString = "非常感谢您的评价，您的建议是我们不断前进的动力！";
        } else {
            bgRes = R.drawable.dialog_evaluate_failure_bg;
            imageRes = R.drawable.dialog_failure_chartlet;
            titleString = "提交失败";
            messageString = "再提交一次吧";
        }

        View lin = this.findViewById(R.id.submitresult_lin);
        lin.setBackgroundResource(bgRes);

        ImageView resultImageView = (ImageView) findViewById(R.id.submitresult_image);
        resultImageView.setImageResource(imageRes);

        TextView resultTextView = (TextView) findViewById(R.id.dialogresult_text);
        resultTextView.setText(titleString);

        TextView messageTextView = (TextView) findViewById(R.id.dialog_mes);
        messageTextView.setText(messageString);

    }

    public ScoreDialog(@NonNull Context context, int themeResId, boolean success) {
        super(context, themeResId);
        this.success = success;
    }

}
