/*
 * Shows a centered dialog that asks for a project name and hands the trimmed text to a
 * ProjectNameListener. onCreate inflates the layout, stretches the window to the display width,
 * makes it able to take keyboard input, and then calls initViews, which wires the two buttons and
 * requests the soft keyboard. Confirming with an empty name shows a toast and keeps the dialog
 * open; otherwise the listener receives the name and the dialog closes. setListener must be called
 * before the confirm button can be tapped, because onClick calls the listener directly.
 */
package com.aldemex.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class ConstructionSiteProjectNameDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private View rootView;
    private EditText projectNameInput;
    private ProjectNameListener listener;

    public ConstructionSiteProjectNameDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Called only from onCreate after setContentView, because findViewById needs the inflated
     * layout.
     */
    private void initViews() {
        findViewById(R.id.tv_cancel_button).setOnClickListener(this);
        findViewById(R.id.tv_sure_button).setOnClickListener(this);

        projectNameInput = findViewById(R.id.et_project_name);

        //弹出键盘
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works together with SOFT_INPUT_STATE_VISIBLE set in onCreate to bring the keyboard up
        // for the name field.
        inputManager.showSoftInput(projectNameInput, 0);

    }

    /**
     * Does nothing before onCreate has run, since the field is still null then; lets a caller
     * reuse one dialog instance with an empty field.
     */
    public void clearInput() {
        if (projectNameInput != null) {
            projectNameInput.setText("");
        }
    }

    public void setListener(ProjectNameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Every exit path, including the early return for an empty name, pairs this enter call
        // with an onClickEventExit call.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_cancel_button:
                dismiss();
                break;
            case R.id.tv_sure_button:
                // The text is trimmed first, so a name made only of spaces counts as empty and is
                // rejected.
                String projectName = projectNameInput.getText().toString().trim();
                if (StringUtils2.isEmpty(projectName)) {
                    ToastUtils2.showShortToast(context, "请输入项目名称！");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                listener.onConfirm(projectName);
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Neither the back key nor a tap outside closes it; only the two buttons call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // Clearing these flags lets the dialog window take focus and receive soft keyboard input
        // for the EditText.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_construction_site_project_name_dialog, null);
        setContentView(rootView);

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams IpLayoutParams = window.getAttributes();
        // Sets the window width to the full display width in pixels; the transparent background
        // set below removes the default dialog frame.
        IpLayoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();

        window.setAttributes(IpLayoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Runs last, because it looks up views from the content that was just set.
        initViews();
    }

    public interface ProjectNameListener {
        void onConfirm(String projectName);
    }
}
