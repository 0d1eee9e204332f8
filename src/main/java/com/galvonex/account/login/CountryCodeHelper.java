/*
 * Wires a country-code picker into a login screen. bindViews finds the code, country and picker
 * views in a given view or in the activity, and makes each one open CountryCodeActivity with
 * request code 118. onActivityResult then reads the chosen CountryCodeBean back into the code and
 * country texts. When setFragment has been called, the picker is started through that fragment, so
 * the result arrives at the fragment, which must pass it on here. Until bindViews has run, the
 * getters return null and the setters do nothing.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.CountryCodeActivity;

public class CountryCodeHelper {
    private Fragment fragment;
    private Activity activity;

    private TextView codeText;
    private TextView countryText;
    private View chooseCodeLayout;
    private LinearLayout accountLayout;

    public CountryCodeHelper(Activity activity) {
        this.activity = activity;
    }

    public LinearLayout getAccountLayout() {
        return accountLayout;
    }

    public String getCodeText() {
        if (codeText != null) {
            return codeText.getText().toString().trim();
        }
        return null;
    }

    public String getCountryText() {
        if (countryText != null)
            return countryText.getText().toString().trim();
        return null;
    }

    /**
     * Returns true when a country was picked with code exactly "86", false when another code was
     * picked; a cancel or another request code also return true. data is read without a null check.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 118 matches the request code used by the click listener in bindViews, so changing
            // one means changing the other.
            if (requestCode == 118) {
                CountryCodeBean countryCode = (CountryCodeBean) data.getSerializableExtra("extra_coutry_codes");
                if (countryCode != null) {
                    if (countryText != null) {
                        countryText.setText(countryCode.name);
                    }
                    if (codeText != null && !TextUtils.isEmpty(countryCode.code)) {
                        // Codes are shown with exactly one leading plus: "86" becomes "+86", and
                        // "+86" is kept as it is.
                        if (countryCode.code.startsWith("+")) {
                            codeText.setText(countryCode.code);
                        } else {
                            codeText.setText("+" + countryCode.code);
                        }
                    }
                    // Compares the raw code, so a bean carrying "+86" is shown as "+86" but yields
                    // false here.
                    return "86".equals(countryCode.code);
                }
            }
        }
        return true;
    }

    public void bindViews(View view) {
        // A non-null view, such as a fragment's root, is searched; null falls back to the
        // activity, which must then be non-null.
        if (view != null) {
            codeText = (TextView) view.findViewById(R.id.tv_code);
            countryText = (TextView) view.findViewById(R.id.tv_country);
            chooseCodeLayout = view.findViewById(R.id.ll_choose_code);
            accountLayout = (LinearLayout) view.findViewById(R.id.ll_account_layout);

        } else {
            codeText = (TextView) activity.findViewById(R.id.tv_code);
            countryText = (TextView) activity.findViewById(R.id.tv_country);
            chooseCodeLayout = activity.findViewById(R.id.ll_choose_code);
            accountLayout = (LinearLayout) activity.findViewById(R.id.ll_account_layout);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The fragment is checked at click time, so setFragment may be called any time
                // before the user taps.
                if (fragment != null){
                    Intent intent = new Intent(activity,CountryCodeActivity.class);
                    fragment.startActivityForResult(intent,118);
                }else{
                    ActivityIntentTools.startActivityForResult(activity, CountryCodeActivity.class, 118);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        // Views missing from the layout stay null and simply get no listener.
        if (codeText != null) {
            codeText.setOnClickListener(listener);
        }
        if (countryText != null) {
            countryText.setOnClickListener(listener);
        }
        if (chooseCodeLayout != null) {
            chooseCodeLayout.setOnClickListener(listener);
        }
    }

    public void setCodeText(String text) {
        if (codeText != null) {
            codeText.setText(text);
        }
    }

    public void hideChooseCode() {
        // Dereferences chooseCodeLayout directly, so it relies on bindViews having found
        // ll_choose_code.
        chooseCodeLayout.setVisibility(View.GONE);
    }

    public void setCountryText(String text) {
        if (countryText != null) {
            countryText.setText(text);
        }
    }

    public void formatInput(EditText edittext, boolean isPhoneNum) {
        if (edittext == null) {
            return;
        }
        // Phone numbers are formatted by CommonUtils; other input only has its dashes removed,
        // e.g. "a-b-c" becomes "abc", and empty text is left untouched.
        if (isPhoneNum) {
            CommonUtils.formatPhoneInput(edittext);
        } else {
            String text = edittext.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                edittext.setText(text.replaceAll("-", ""));
            }
        }
    }

    public void setFragment(Fragment fragment){
        this.fragment = fragment;
    }
}
