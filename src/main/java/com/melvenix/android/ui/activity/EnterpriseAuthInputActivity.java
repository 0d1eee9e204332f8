package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.emp.net.message.mcloud.CustAuthRequest;
import com.dornemex.emp.net.message.mcloud.EmptyResponse;
import com.aldemex.melvenix.client.R;

/**
 * The enterprise authentication form for the organisation type picked in
 * EnterpriseAuthTypeActivity: the company name, the applicant, his identity number and the
 * organisation code go to the server as an authentication application. A saved application
 * closes the form with RESULT_OK.
 */
public class EnterpriseAuthInputActivity extends MelveNixFragmentActivity {

    private static final String EXTRA_AUTH_TYPE = "extra_auth_type";

    private String authType;
    private EditText companyNameEdit;
    private EditText applyerEdit;
    private EditText identificationEdit;
    private EditText organCodeEdit;

    public static void start(Activity activity, String authType) {
        Intent intent = new Intent(activity, EnterpriseAuthInputActivity.class);
        intent.putExtra(EXTRA_AUTH_TYPE, authType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authType = getIntent().getStringExtra(EXTRA_AUTH_TYPE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView typeView = new TextView(this);
        typeView.setText(authType);
        root.addView(typeView);
        companyNameEdit = addField(root, R.string.contact_companyName);
        applyerEdit = addField(root, R.string.enterprise_auth_applyer);
        identificationEdit = addField(root, R.string.enterprise_auth_identification);
        organCodeEdit = addField(root, R.string.enterprise_auth_organ_code);
        Button submitButton = new Button(this);
        submitButton.setText(R.string.sure);
        root.addView(submitButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private EditText addField(LinearLayout root, int hintRes) {
        EditText edit = new EditText(this);
        edit.setSingleLine(true);
        edit.setHint(hintRes);
        root.addView(edit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    /** The company name is required; nothing is sent without it. */
    private void submit() {
        String companyName = companyNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            companyNameEdit.requestFocus();
            return;
        }
        CustAuthRequest request = CustAuthRequest.newSaveRequest();
        request.companyName = companyName;
        request.applyer = applyerEdit.getText().toString().trim();
        request.identification = identificationEdit.getText().toString().trim();
        request.organCode = organCodeEdit.getText().toString().trim();
        request.ltd = authType;
        RequestExecutor.executeAsync(this, request, new EmptyResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    Toast.makeText(EnterpriseAuthInputActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String error = response.getError();
                    Toast.makeText(EnterpriseAuthInputActivity.this,
                            TextUtils.isEmpty(error) ? getString(R.string.submit_fail) : error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
