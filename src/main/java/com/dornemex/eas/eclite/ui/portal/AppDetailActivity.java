/*
 * Shows the name, version, note and logo of one app passed in the "portal" extra and lets the user
 * save it to the local app database. onCreate must find the views first, then fill them from the
 * model, then attach the click handler. The add button is enabled only when the database has no
 * entry for the app's id. A tap inserts the model in a background task and, when that finishes,
 * returns the app id as a string with RESULT_OK and closes the screen.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

public class AppDetailActivity extends SwipeBackActivity {
    private ImageView detail_app_img;
    private TextView portal_app_title_txt;
    private TextView portal_ver_txt;
    private TextView portal_app_detail_con;
    private Button add_app_btn;
    private PortalModel portalModel;
    private XTAppChooseDaoHelper appChooseDaoHelper;
    /**
     * Always IMAGELOGO here; it is written into the model before its logo is loaded.
     */
    private ImageUitls.ImageStatus status = ImageUitls.ImageStatus.IMAGELOGO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_details_layout);
        appChooseDaoHelper = new XTAppChooseDaoHelper("");
        // initViewsValue writes into the views, so they must be looked up first.
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle("应用详情");
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    private void initFindViews() {
        portal_app_title_txt = (TextView) findViewById(com.dornemex.eas.eclite.ui.R.id.portal_app_title_txt);
        portal_ver_txt = (TextView) findViewById(com.dornemex.eas.eclite.ui.R.id.portal_ver_txt);
        portal_app_detail_con = (TextView) findViewById(com.dornemex.eas.eclite.ui.R.id.portal_app_detail_con);
        detail_app_img = (ImageView) findViewById(com.dornemex.eas.eclite.ui.R.id.detail_app_img);
        add_app_btn = (Button) findViewById(com.dornemex.eas.eclite.ui.R.id.add_app_btn);
    }

    private void initViewsValue() {
        // The model comes as a Serializable extra under "portal"; if it is null, no text is set
        // and the logo is not loaded.
        portalModel = (PortalModel) getIntent().getExtras().getSerializable("portal");
        if (portalModel != null) {
            setPortModelDetails();
            portalModel.imageStatus = status;
            ImageLoaderUtils.displayImage(portalModel.getAppLogo(), detail_app_img, R.drawable.app_img_app_normal);
        }
    }

    private void initViewsEvent() {
        add_app_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into a string before the text check, the same form used for the
                // database lookup and the result extra.
                if (portalModel != null && StringUtils.hasText(String.valueOf(portalModel.getAppId()))) {
                    addAppToDatabase(portalModel);
                }
            }
        });
    }

    private void addAppToDatabase(final PortalModel portalModel) {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The insert runs off the main thread; the result is set only after it finishes,
                // so the caller can count on the row being there.
                appChooseDaoHelper.bulkInsert(portalModel);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Intent intent = new Intent();
                // The caller reads the id under "app_id", as a string.
                intent.putExtra("app_id", String.valueOf(portalModel.getAppId()));
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new Void[0]);
    }

    private void setPortModelDetails() {
        String appName = portalModel.getAppName();
        String appVer = portalModel.getAppClientVersion();
        String detail = portalModel.getAppNote();
        // A field holding the literal text "null" is treated like an empty one and shown as a
        // blank.
        if (StringUtils.hasText(appName) && !"null".equals(appName)) {
            portal_app_title_txt.setText(appName);
        } else {
            portal_app_title_txt.setText("");
        }
        if (StringUtils.hasText(appVer) && !"null".equals(appVer)) {
            portal_ver_txt.setText(appVer);
        } else {
            portal_ver_txt.setText("");
        }
        if (StringUtils.hasText(detail) && !"null".equals(detail)) {
            portal_app_detail_con.setText(detail);
        } else {
            portal_app_detail_con.setText("");
        }
        // Looks up the app id in the local database; a match means the app was already added, so
        // the button shows the added label, is disabled and gets the disabled background.
        PortalModel curtbPortal = appChooseDaoHelper.query(String.valueOf(portalModel.getAppId()));
        if (curtbPortal != null) {
            add_app_btn.setText("已添加");
            add_app_btn.setEnabled(false);
            add_app_btn.setBackgroundResource(R.drawable.app_btn_add_disable);
        } else {
            add_app_btn.setText("添加");
            add_app_btn.setEnabled(true);
            add_app_btn.setBackgroundResource(R.drawable.selector_app_btn_add);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
