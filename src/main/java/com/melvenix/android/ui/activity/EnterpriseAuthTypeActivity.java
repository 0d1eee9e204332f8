/*
 * Shows a fixed three-row list of organization types, each with a hint line, and opens
 * EnterpriseAuthInputActivity with the chosen type's label when a row is tapped. onCreate builds
 * an AuthTypeAdapter and fills it with two-string arrays, where index 0 is the type label and
 * index 1 is its hint. The adapter binds each array to a row through a view holder cached on the
 * row view. The lifecycle and key overrides call super between instrumentation calls.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.OrgOptions;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class EnterpriseAuthTypeActivity extends MelveNixFragmentActivity {
    /**
     * Holds this activity so the adapter's click listener can start the next screen from it.
     */
    private Activity activity;
    private ListView listView;

    /**
     * These three hints are resolved when the activity object is constructed, before onCreate
     * runs, and each is paired with one type in onCreate.
     */
    private String companyLicenseHint = AppHelper.getString3(R.string.contact_apply_company_business_license_if_you_have);
    private String governmentHint = AppHelper.getString3(R.string.contact_government_organization_should_apply_organization_license);
    private String organizationHint = AppHelper.getString3(R.string.contact_apply_organization_license_if_do_not_belong_government);

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.contact_please_choose_team_tyle);
        // No right-hand action exists on this screen, so the button is hidden.
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so the traced
        // span covers all of creation.
        NBSTraceEngine.startTracing(EnterpriseAuthTypeActivity.class.getName());
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.act_enterauth_type);
        initTitleBar(this);
        // This id comes from the R class of com.aldemex.vvsdk, not the app's own R, so the layout
        // must contain a view with that id.
        listView = findViewById(com.aldemex.vvsdk.R.id.listview);
        AuthTypeAdapter adapter = new AuthTypeAdapter(activity, R.layout.list_auth_type_item);
        listView.setAdapter(adapter);
        // Each element is {label, hint}: label becomes the row heading and the value passed on
        // click, hint the text below it. The order of the adds fixes the row order.
        List l = new ArrayList<String[]>();
        l.add(new String[]{OrgOptions.A_ENTERPRISE_IM, companyLicenseHint});
        l.add(new String[]{OrgOptions.B_COMMUNICATE, governmentHint});
        l.add(new String[]{OrgOptions.G_OTHER, organizationHint});
        adapter.setItems(l);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Declared as an inner class so it can reach the enclosing activity field when a row is
     * clicked.
     */
    class AuthTypeAdapter extends CommonListAdapter<String[]> {
        public AuthTypeAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);
        }

        @Override
        protected void bindView(final String[] item, View convertView, int position) {
            // A recycled row already carries its holder in its tag, so the three findViewById
            // lookups run only once per row view. A fresh view has a null tag and gets a new
            // holder.
            ViewHolder2 holder = (ViewHolder2) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder2(convertView);
                convertView.setTag(holder);
            }
            holder.headView.setText(item[0]);
            holder.contentView.setText(item[1]);
            // The listener is replaced on every bind and captures this row's item, so a recycled
            // view never keeps an earlier row's type.
            holder.clickedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // For the first row this passes OrgOptions.A_ENTERPRISE_IM.
                    EnterpriseAuthInputActivity.start(activity, item[0]);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        /**
         * Caches the row's click target and its two text views.
         */
        private class ViewHolder2 {
            public View clickedView;
            public TextView headView;
            public TextView contentView;

            public ViewHolder2(View convertView) {
                clickedView = convertView.findViewById(R.id.ll_clicked);
                headView = (TextView) convertView.findViewById(R.id.tv_head);
                contentView = (TextView) convertView.findViewById(R.id.tv_content);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to instrumentation, then leaves all handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, EnterpriseAuthTypeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets or precedes its super call with instrumentation calls
        // keyed by this class name.
        NBSAppInstrumentation.activityRestartBeginIns(EnterpriseAuthTypeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EnterpriseAuthTypeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EnterpriseAuthTypeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EnterpriseAuthTypeActivity.class.getName());
        super.onStop();
    }
}
