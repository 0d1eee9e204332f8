/*
 * Lets the user pick a check-in range from five fixed distances and returns the choice to the
 * caller. The previous value comes from the "preboundsvalue" extra; the adapter shows a mark icon
 * on the row whose text equals it. Tapping a row takes that row's displayed text as the new
 * selection and finishes. The overridden finish always puts selectedBound under
 * "forresultpreboundsvalue" with RESULT_OK. Leaving any other way, such as with back, returns the
 * previous value unchanged.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;

/**
 * 设置有效范围.
 */
@NBSInstrumented
public class MobileSignPointBoundActivity extends SwipeBackActivity {

    private ListView listView;
    private BoundOptionAdapter optionAdapter;
    /**
     * The formatted labels, in display order.
     */
    private ArrayList<String> boundOptions = new ArrayList<String>();
    /**
     * Compared by exact string equality with the row labels, so a preselected value is only marked
     * when it matches a formatted label exactly.
     */
    private String selectedBound;

    private class BoundOptionAdapter extends CommonListAdapter<String> {

        public BoundOptionAdapter(Context context) {
            super(context, R.layout.checkpoint_boundselect_item);
        }

        @Override
        protected void bindView(String data, View view, int position) {
            // A view holder is cached in the view tag, so the lookups happen only the first time a
            // recycled row is bound.
            BoundOptionViewHolder holder = (BoundOptionViewHolder) view.getTag();
            if (holder == null) {
                holder = new BoundOptionViewHolder();
                holder.valueText = (TextView) view.findViewById(R.id.tv_sign_boundvalue);
                holder.iconView = (ImageView) view.findViewById(R.id.im_sign_bound);
                view.setTag(holder);
            }

            holder.valueText.setText(data);
            // data is never null here because it comes from getString, so a null selectedBound
            // simply marks no row.
            if (data.equals(selectedBound)) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }

        class BoundOptionViewHolder {
            TextView valueText;
            ImageView iconView;
        }
    }// end class BoundOptionAdapter

    @Override
    protected void configureTitleBar() {
        super.configureTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setTopTitle(R.string.checkin_sign_point_range);
        // The right button is hidden; selection happens by tapping a row.
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void loadBoundOptions() {
        // getExtras() must not be null, so the launching intent has to carry extras.
        selectedBound = getIntent().getExtras().getString("preboundsvalue");
        // Each option is formatted from the same string resource; the values are 50, 100, 200, 300
        // and 500.
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 50));
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 100));
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 200));
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 300));
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 500));

        optionAdapter.setItems(boundOptions);
    }

    /**
     * Every exit goes through here, so the result is set whether the user tapped a row or left
     * another way.
     */
    @Override
    public void finish() {
        // 返回所选范围
        Intent intent = new Intent();
        intent.putExtra("forresultpreboundsvalue", selectedBound);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The selection is the label text read from the row, not the position.
                TextView selectView = (TextView) view.findViewById(R.id.tv_sign_boundvalue);

                selectedBound = selectView.getText().toString();
                // The list is refreshed to move the mark before the screen closes.
                optionAdapter.notifyDataSetChanged();
                finish();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void initListView() {
        listView = (ListView) this.findViewById(R.id.managment_setcheckpointbound_listview);
    }

    private void setupAdapter() {
        optionAdapter = new BoundOptionAdapter(this);
        listView.setAdapter(optionAdapter);
    }

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileSignPointBoundActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_selectbound);
        bindTitleBar(this);
        // The order matters: the list view must exist before the adapter is set, and the adapter
        // must exist before loadBoundOptions fills it.
        initListView();
        setupAdapter();
        setupItemClick();
        loadBoundOptions();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileSignPointBoundActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileSignPointBoundActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileSignPointBoundActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileSignPointBoundActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileSignPointBoundActivity.class.getName());
        super.onStop();
    }
}// end class MobileSignPointBoundActivity
