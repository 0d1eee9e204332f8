/*
 * Activity that shows one task passed in the task intent extra: its text with emoji spans, the
 * required finish date, a visibility or group label, optional forwarded content and a grid of
 * executors. onCreate looks up the views, then bindTask reads the task, configures the title bar
 * and fills each view. The executor grid's height is computed from the executor count, because it
 * sits in a layout given a fixed height. When request 110 returns RESULT_OK with data, the
 * returned task becomes this activity's result and the activity closes.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.Task;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ExecutorAdapter;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.DateFormatUtils;

import java.util.List;

@NBSInstrumented
public class DetailTaskFragment extends SwipeBackActivity {

    private Task task;
    private RelativeLayout attachsDetailLayout;
    private TextView contentTextView;
    private GridView executorsGrid;//执行人
    private TextView privateTextView;
    private RelativeLayout executorsGridLayout;
    private TextView finishDateView;
    private TextView forwardContentView;
    /**
     * Shared by showContent and showForwardContent; each call overwrites it, so it only holds the
     * last text built.
     */
    private SpannableString spannedText;
    private LinearLayout attachsLayout;

    /**
     * Returns a tenth of the screen width left after four 55dp cells, and falls back to a width of
     * 480 when the screen size is unavailable. With a 1080px screen and 55dp as 165px: (1080 -
     * 660) / 10 = 42, used as both item padding and side padding.
     */
    private int getGridItemWidth() {
        int[] screenSize = AppUtils.DisplayUtils.getScreenSize();
        int width = 480;
        if (screenSize != null && screenSize.length > 0) {
            width = screenSize[0];
        }
        return (width - AppUtils.DisplayUtils.dipToPx(55) * 4) / 10;
    }

    /**
     * Private visibility wins over any group id. Otherwise a non-empty groupId yields the
     * detail_task_4 string, and only when both checks fail is the task's own groupName shown.
     */
    private String getGroupName() {
        String visibility = task.visibility;
        String groupId = task.groupId;
        String groupName = task.groupName;
        if ("private".equals(visibility)) {
            groupName = AppUtils.getString2(R.string.detail_task_3);
        } else if (!TextFormatUtil.isEmpty(groupId)) {
            groupName = AppUtils.getString2(R.string.detail_task_4);
        }
        return groupName;
    }

    private void initViews() {
        attachsLayout = (LinearLayout) findViewById(R.id.attachs_layout);
        attachsDetailLayout = (RelativeLayout) findViewById(R.id.attachs_detail_layout);
        executorsGridLayout = (RelativeLayout) findViewById(R.id.task_executors_grid);
        privateTextView = (TextView) findViewById(R.id.tv_task_private);
        finishDateView = (TextView) findViewById(R.id.tv_task_finish_date);
        contentTextView = (TextView) findViewById(com.aldemex.vvsdk.R.id.content);
        forwardContentView = (TextView) findViewById(R.id.tv_forward_content);
    }

    /**
     * Rows are the executor count divided by four, rounded up. Each row counts 104dp plus 30dp
     * overall, except that a last row holding a single executor after at least one full row counts
     * 81dp. Five executors give two rows and 104 + 81 + 30 = 215dp; one gives 104 + 30 = 134dp;
     * none gives 30dp.
     */
    private void setupExecutorsGrid(List<Task.Executor> mExecutors) {
        View grid = LayoutInflater.from(this).inflate(R.layout.private_header_grid, null);
        executorsGrid = (GridView) grid.findViewById(R.id.gridview);

        ExecutorAdapter adapter = new ExecutorAdapter(this, mExecutors);
        int itemWidth = getGridItemWidth();
        adapter.setItemPadding(itemWidth);

        executorsGrid.setAdapter(adapter);
        // Four columns match the divisor used for rows and the four cells subtracted in
        // getGridItemWidth.
        executorsGrid.setNumColumns(4);
        int rows = 0;
        if (mExecutors.size() % 4 == 0) {
            rows = mExecutors.size() / 4;
        } else {
            rows = mExecutors.size() / 4 + 1;
        }
        int totalHeight = 0;
        if (mExecutors.size() <= 1 || (mExecutors.size() % 4 != 1)) {
            totalHeight = rows * AppUtils.DisplayUtils.dipToPx(104)
                    + AppUtils.DisplayUtils.dipToPx(30);
        } else {// 最后一行只有一个执行人
            totalHeight = (rows - 1) * AppUtils.DisplayUtils.dipToPx(104) + AppUtils.DisplayUtils.dipToPx(81) + AppUtils.DisplayUtils.dipToPx(30);
        }
        // The holder's height is replaced with totalHeight, and its side padding equals the item
        // padding so the cells line up with the edges.
        executorsGridLayout.addView(grid);
        executorsGridLayout
                .setLayoutParams(new LinearLayout
                        .LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, totalHeight));
        executorsGridLayout.setPadding(itemWidth, executorsGridLayout.getPaddingTop(), itemWidth, executorsGridLayout.getPaddingBottom());
    }

    private void bindTask() {
        task = (Task) getIntent().getSerializableExtra("task");
        // Runs before the null check, so the title bar is configured even when no task was passed;
        // all other views then keep their layout defaults.
        initTitleBar();
        if (task != null) {
            showContent(task.content);

            findViewById(R.id.task_executors_lineaer).setVisibility(View.VISIBLE);
            String date = DateFormatUtils.formatDate(task.needFinishDate, "yyyy-MM-dd");
            finishDateView.setText(date);

            privateTextView.setText(getGroupName());
            // The forwarded block appears only when both the original author and the original text
            // are non-blank, and it is shown as name:content.
            if (!MediaUtils.isBlank(task.origUserName) && !MediaUtils.isBlank(task.origContent)) {
                forwardContentView.setVisibility(View.VISIBLE);
                showForwardContent(task.origUserName + ":" + task.origContent);
            } else {
                forwardContentView.setVisibility(View.GONE);
            }
            refreshAttachments();

            setupExecutorsGrid(task.executors);

        }
    }

    private void showForwardContent(String content) {
        // The pattern matches bracketed tokens without whitespace, lazily, so [a][b] gives two
        // tokens rather than one; it is passed to EmojiSpanUtil as the token pattern.
        spannedText = EmojiSpanUtil.createEmojiText(this, content, "\\[\\S*?\\]");
        forwardContentView.setText(spannedText);
    }

    private void showContent(String content) {
        spannedText = EmojiSpanUtil.createEmojiText(this, content, "\\[\\S*?\\]");
        contentTextView.setText(spannedText);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // 设置标题
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        // INVISIBLE hides the right button but keeps its space in the bar.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(R.string.detail_task_2);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 110 is handled here; any other result goes straight to the superclass.
        if (requestCode == 110) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned task replaces the current one and is relayed under the same task
                // key, so this activity's caller receives the updated task. The screen is not
                // redrawn because the activity finishes right away.
                task = (Task) data.getSerializableExtra("task");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("task", task);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
        // The superclass still runs for every result, including one that has already called
        // finish.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DetailTaskFragment.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail);
        initActionBar(this);
        initViews();
        bindTask();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void refreshAttachments() {
    }

    /**
     * This and the remaining lifecycle overrides only wrap the superclass call with NetworkBench
     * instrumentation hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DetailTaskFragment.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DetailTaskFragment.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DetailTaskFragment.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DetailTaskFragment.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DetailTaskFragment.class.getName());
        super.onStop();
    }

}
