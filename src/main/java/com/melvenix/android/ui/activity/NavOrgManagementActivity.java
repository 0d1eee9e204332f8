package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.appsort.ListActionView;
import com.melvenix.android.ui.viewmodel.NavOrgManagePresenter;
import com.dornemex.eas.eclite.model.Me;

/**
 * The administrator's company settings: the company logo, changed through NavOrgManagePresenter
 * (camera or gallery, crop, upload), and the company name, changed in SetNavorgNameActivity.
 * Any change sets RESULT_OK, so the organisation screen that opened this one reloads.
 */
public class NavOrgManagementActivity extends SwipeBackActivity implements ListActionView {

    private static final int REQUEST_SET_NAME = 1;

    private NavOrgManagePresenter presenter;
    private ImageView logoView;
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        logoView = new ImageView(this);
        root.addView(logoView, new LinearLayout.LayoutParams(size, size));
        nameView = new TextView(this);
        root.addView(nameView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        nameView.setText(Me.get().open_companyName);

        presenter = new NavOrgManagePresenter(this);
        presenter.onRestoreInstanceState(savedInstanceState);
        presenter.attachView(this);
        presenter.start();

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPickRequest();
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavOrgManagementActivity.this, SetNavorgNameActivity.class);
                intent.putExtra("intent_old_companyName", Me.get().open_companyName);
                startActivityForResult(intent, REQUEST_SET_NAME);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_NAME) {
            if (resultCode == RESULT_OK && data != null) {
                // The renamed company comes back under the same key that prefilled the editor.
                String newName = data.getStringExtra("intent_old_companyName");
                if (!TextUtils.isEmpty(newName)) {
                    nameView.setText(newName);
                    setResult(RESULT_OK);
                }
            }
            return;
        }
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    /** The uploaded logo: its URL, or the local cropped file when the server gave none. */
    @Override
    public void onItemSelected(String itemKey) {
        String url = itemKey.startsWith("/") ? "file://" + itemKey : itemKey;
        ImageLoaderUtils.loadPeopleAvatar(this, url, logoView);
        setResult(RESULT_OK);
    }

    /** The logo change failed; itemKey is the error message. */
    @Override
    public void onItemRemoved(String itemKey) {
        if (!TextUtils.isEmpty(itemKey)) {
            Toast.makeText(this, itemKey, Toast.LENGTH_SHORT).show();
        }
    }
}
