/*
 * Shows the user's channels in a three-column drag-and-drop grid and returns the edited "my" list
 * to the caller. onCreate builds two empty lists and gives them to both the ItemDragHelperCallback
 * and the ChannelAdapter. It then creates a ChannelPresenter and asks it for a ticket;
 * onTicketLoaded turns that ticket into a channel load, and onChannelsLoaded pushes the results
 * into the grid. The close button hands the lists and adapter to the presenter to save, and
 * onSaveFinished ends the screen through returnResult. Callbacks that arrive while the activity is
 * finishing are dropped, and the loading dialog is dismissed on results, errors and onStop.
 */
package com.aldemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.adapter.ChannelAdapter;
import com.aldemex.bean.ChannelEntity;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.presenter.ChannelPresenter;
import com.aldemex.ui.view.entity.ItemDragHelperCallback;
import com.aldemex.ui.view.layoutManager.RecyclerGridLayoutManager;

import app.calendar.api.RequestExecutor;
import app.util2.Logger;

import java.util.ArrayList;

/**
 * 频道展示界面
 */
@NBSInstrumented
public class ChannelActivity extends SwipeBackActivity implements RequestExecutor {
    /**
     * Created in onCreate after setupRecyclerView; the close-button listener reads it only when
     * clicked, so by then it is set.
     */
    private ChannelPresenter presenter;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private ChannelAdapter channelAdapter;
    /**
     * The drag callback and the adapter both get these list references, so a replaced list must be
     * passed to both again, as onChannelsLoaded does.
     */
    private ArrayList<ChannelEntity> myItems;
    private ArrayList<ChannelEntity> otherItems;
    private ItemDragHelperCallback dragCallback;
    private String defaultText = "";
    private String saveFailMessage = "频道保存失败";
    /**
     * Position reported by onChannelsLoaded and passed on to the adapter; 0 until the first load.
     */
    private int selectedIndex = 0;

    private void setupRecyclerView() {
        RecyclerGridLayoutManager gridLayoutManager = new RecyclerGridLayoutManager(ChannelActivity.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        dragCallback = new ItemDragHelperCallback();
        dragCallback.setChannels(myItems, otherItems);
        ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
        helper.attachToRecyclerView(recyclerView);

        channelAdapter = new ChannelAdapter(ChannelActivity.this, helper);
        Logger.error("ChannelActivity", "myitems==" + myItems.size() + "==otherItems===" + otherItems.size());
        channelAdapter.setChannels(myItems, otherItems,selectedIndex);


        // The grid has 3 spans: view types 1 and 3 take one span, so up to three such items fit in
        // a row, while every other type fills the whole row; for example a type 0 item always sits
        // alone in its row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = channelAdapter.getItemViewType(position);
                if (type == 1 || type == 3) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setAdapter(channelAdapter);

        //频道保存并返回
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Saving only goes through the presenter here; the screen closes when
                // onSaveFinished arrives and calls returnResult.
                presenter.saveChannels(myItems, otherItems, channelAdapter);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    /**
     * Treats null and size 0 alike, so onChannelsLoaded keeps its current list instead of
     * replacing it with an empty or missing one.
     */
    private boolean isListEmpty(ArrayList list) {
        return list == null || list.size() == 0;
    }


    @Override
    public void onTicketLoaded(String s) {
        // Ignores a ticket that arrives after the activity started finishing, so no loading dialog
        // is shown on a closing window.
        if (MessageTextUtils.isActivityFinishing(this)) {
            return;
        }
        // While presenter is still null the ticket is dropped and no load starts.
        if (this.presenter != null) {
            LoadingDialogManager.getInstance().showLoadingDialog(ChannelActivity.this, "正在加载...");
            this.presenter.loadChannels(s);
        }
    }

    @Override
    public void onError(String s) {
        if (MessageTextUtils.isActivityFinishing(this)) {
            return;
        }
        LoadingDialogManager.getInstance().dismiss();
        // A null message falls back to saveFailMessage; any other text is shown as given.
        Toast.makeText(ChannelActivity.this, s == null ? saveFailMessage : s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveFinished(String s) {
        // The result carries the adapter's current "my" channels, and the activity then finishes.
        returnResult(s);
    }

    @Override
    public void onChannelsLoaded(ArrayList<ChannelEntity> myChannels, ArrayList<ChannelEntity> otherChannels, int position) {
        if(MessageTextUtils.isActivityFinishing(this)){
            return;
        }
        LoadingDialogManager.getInstance().dismiss();
        this.selectedIndex=position;
        // Example: a load with 5 "my" channels and an empty other list replaces myItems but leaves
        // otherItems as it was.
        if (!isListEmpty(myChannels)) {
            this.myItems = myChannels;
        }

        if (!isListEmpty(otherChannels)) {
            this.otherItems = otherChannels;
        }
        // Both holders get the lists again because either list may now be a different object.
        dragCallback.setChannels(myItems, otherItems);
        channelAdapter.setChannels(myItems, otherItems,selectedIndex);
        channelAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        recyclerView = this.findViewById(R.id.recy);
        closeButton = this.findViewById(R.id.lv_close);
        // The lists must exist before setupRecyclerView, which logs their sizes and hands them to
        // the adapter and the drag callback.
        myItems = new ArrayList<>();
        otherItems = new ArrayList<>();
        setupRecyclerView();
        // The presenter is attached, started and asked for a ticket only after the grid is built,
        // so onChannelsLoaded finds dragCallback and channelAdapter already set.
        presenter = new ChannelPresenter();
        presenter.attachView(this, this);
        presenter.start();
        presenter.fetchTicket();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Dismisses the shared loading dialog so it does not stay up after the screen is hidden.
        LoadingDialogManager.getInstance().dismiss();
    }
    /**
     * Returns the adapter's current "my" channels with result code 2. The "msg" extra carries the
     * message the save came back with.
     */
    public void returnResult(String msg) {
        Intent intent = new Intent();
        ArrayList<ChannelEntity> visibles = this.channelAdapter.getMyChannels();
        intent.putParcelableArrayListExtra("return", visibles);
        intent.putExtra("msg", msg);
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }



}
