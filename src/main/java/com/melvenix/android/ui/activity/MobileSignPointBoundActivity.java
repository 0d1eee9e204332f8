/*
 * Lets the user choose a sign-in distance range from a fixed list and returns the choice to the
 * caller. initDatas reads the current value from the PREBOUNDSVALUE extra and fills five labels,
 * and the adapter marks the row whose text equals preBounds. Tapping a row and swiping back past
 * the threshold both put preBounds under FORRESULTBOUNDSVALUE with RESULT_OK and finish. A swipe
 * therefore returns the value passed in, unchanged.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 签到距离范围
 *
 *
 */
public class MobileSignPointBoundActivity extends SwipeBackActivity {

    private ListView lv_bound;
    private CheckPointBoundAdapter checkPointBoundAdapter;
    private ArrayList<String> pointInfo_list = new ArrayList<String>();
    /**
     * Current selection as a label string; rows are matched by equals, so the caller must pass the
     * exact label text, such as "150米".
     */
    private String preBounds;
    public static final String PREBOUNDSVALUE = "preboundsvalue";
    public static final String FORRESULTBOUNDSVALUE = "forresultpreboundsvalue";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_selectbound);
        // The adapter must exist before initDatas hands it the labels, and the list view must be
        // bound before the click listener is set.
        initViews();
        initViewsValue();
        initEvents();
        initDatas();
        addSwipListener();
    }

    private void initViews() {
        lv_bound = (ListView) findViewById(R.id.managment_setcheckpointbound_listview);

    }

    private void initViewsValue() {
        checkPointBoundAdapter = new CheckPointBoundAdapter(MobileSignPointBoundActivity.this);
        lv_bound.setAdapter(checkPointBoundAdapter);
    }


    private void initEvents() {
        lv_bound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                // The selection is read from the tapped row's label view, which holds the same
                // string as the list entry.
                preBounds = ((TextView) view.findViewById(R.id.tv_sign_boundvalue)).getText().toString();
                checkPointBoundAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra(FORRESULTBOUNDSVALUE, preBounds);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }


    private void initDatas() {
        // Requires the launching intent to carry extras; a missing PREBOUNDSVALUE leaves preBounds
        // null, so no row is marked.
        preBounds = getIntent().getExtras().getString(PREBOUNDSVALUE);
        //获取距离范围配置----目前固定为100-300，每隔50米
        for (int i = 0; i < 5; i++) {
            // i * 50 + 100 is summed as an int before the string is appended, giving "100米",
            // "150米", "200米", "250米" and "300米" (i = 4 gives 4 * 50 + 100 = 300).
            pointInfo_list.add(i * 50 + 100 + "米");
        }
        checkPointBoundAdapter.setItems(pointInfo_list);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("签到范围");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private class CheckPointBoundAdapter extends CommonListAdapter<String> {
        public CheckPointBoundAdapter(Context context) {
            super(context, R.layout.checkpoint_boundselect_item);
        }

        @Override
        protected void bindView(final String item, View convertView, int position) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.tv_sign_boundvalue = (TextView) convertView.findViewById(R.id.tv_sign_boundvalue);
                holder.im_select = (ImageView) convertView.findViewById(R.id.im_sign_bound);
                convertView.setTag(holder);
            }

            holder.tv_sign_boundvalue.setText(item);

            // The check mark is shown on the row whose label equals preBounds and hidden on every
            // other row, because views are reused.
            if (item.equals(preBounds)) {//选中
                holder.im_select.setVisibility(View.VISIBLE);
            } else {//未选中
                holder.im_select.setVisibility(View.GONE);
            }
        }

        class ViewHolder {
            TextView tv_sign_boundvalue;
            ImageView im_select;
        }
    }

    /**
     * Only onScrollOverThreshold acts: swiping the screen away returns the current preBounds the
     * same way a row tap does.
     */
    private void addSwipListener() {
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {
                Intent intent = new Intent();
                intent.putExtra(FORRESULTBOUNDSVALUE, preBounds);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
