/*
 * Connects a MarkView to a TagViewModel that loads, pages and removes marks. The view model is
 * created in onCreate and receives this presenter as a listener between onStart and onStop. Its
 * refresh, load-more and remove callbacks are passed on to the view together with the button
 * state. Item clicks and swipes open detail, jump or calendar screens with the mark in a Bundle.
 * setContext and setView must be called before use, and onCreate before any method that touches
 * viewModel.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.ui.activity.TagDetailsActivity;
import com.melvenix.android.ui.appsort.MarkView;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import e.k.a.task.TaskManager;

import java.util.List;

public class TagMarkPresenter implements DataListView, TagViewModel.MarkListView {

    private Context context;

    private TagViewModel viewModel = null;

    private MarkView view = null;

    public void onSwipeDelete(MarkInfo item) {
        removeMark(item);
        SigninEventTracker.trackEvent("mark_swipe_delete");
    }

    /**
     * Asks the view model for the next page of marks for the view's current keyword; nothing
     * happens while there is no view.
     */
    public void refreshMarks() {
        if (view != null)
            viewModel.loadMoreMarks(view.getMarkKeyword());
    }

    public void resetTags() {
        viewModel.refreshMarks();
    }

    /**
     * Marks without media are ignored. On the type 3 path context is cast to Activity, so
     * setContext must have been given an Activity; other types open TagDetailsActivity with the
     * mark under bundle_key_markinfo.
     */
    public void onItemClick(int position, MarkInfo info) {
        if (info == null || info.media == null)
            return;
        // Media of type 3 carries its own jump target; everything else opens the detail page
        if (info.media.type != 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_key_markinfo", info);
            ActivityIntentTools.startActivityWithBundle(context, TagDetailsActivity.class, bundle);
        } else {
            MarkInfo.checkJumpUri((Activity) context, info.media.uri, info.media.sendTime);
        }

    }

    public void removeMark(MarkInfo info) {
        viewModel.removeMark(info);
    }

    @Override
    public void onCreate() {
        viewModel = new TagViewModel();
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
        viewModel.addListener(this);
    }


    @Override
    public void onStop() {
        viewModel.removeListener(this);
    }

    /**
     * Cancels every TaskManager task started with this context, then empties the view model's mark
     * cache.
     */
    @Override
    public void onDestroy() {
        TaskManager.getInstance().getThreadPool().cancelTasks(context, true);
        viewModel.clearMarkCache();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setView(MarkView view) {
        this.view = view;
    }

    /**
     * The setMarkButtons flags follow one pattern across the four callbacks: the first is true for
     * a refresh and false for load-more, the second is true on success, and the third is the
     * finished flag on success and true after an error.
     */
    @Override
    public void onRefreshSuccess(List<MarkInfo> list, boolean isFinish) {
        view.showMarkList(list, isFinish);
        view.setMarkButtons(true, true, isFinish);
    }

    @Override
    public void onRefreshError(String message) {
        view.showError(message);
        view.setMarkButtons(true, false, true);
    }

    @Override
    public void onLoadMoreSuccess(List<MarkInfo> list, boolean isFinish) {
        view.appendMarkList(list, isFinish);
        view.setMarkButtons(false, true, isFinish);
    }

    @Override
    public void onLoadMoreError(String message) {
        view.showError(message);
        view.setMarkButtons(false, false, true);
    }

    @Override
    public void onRemoveItemSuccess(MarkInfo item) {
    }

    @Override
    public void onRemoveItemError(String errorMessage) {
        view.showError(errorMessage);
    }

    /**
     * Any non-null mark can be swiped; the position is not used.
     */
    public boolean canSwipe(int position, MarkInfo item) {
        return item != null;
    }

    @Override
    public void onListItemClick(int position, Object item) {
        onItemClick(position, (MarkInfo) item);
    }

    @Override
    public boolean isItemSwipeable(int position, Object item) {
        return canSwipe(position, (MarkInfo) item);
    }

    /**
     * Clears the cached marks and re-enables marks in the view before asking the view model for a
     * full reload through resetTags.
     */
    @Override
    public void onRefresh() {
        viewModel.clearMarkCache();
        view.setMarkEnabled(true);
        resetTags();
    }

    /**
     * Opens SetCalendarActivity with the mark under the same bundle key the detail page uses, then
     * logs the swipe event.
     */
    public void onSwipeAlarm(MarkInfo data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_markinfo", data);
        ActivityIntentTools.startActivityWithBundle(context, SetCalendarActivity.class, bundle);
        SigninEventTracker.trackEvent("mark_swipe_alarm");
    }

    @Override
    public void onAddCalendarSuccess(String time) {
    }


    @Override
    public void onAddCalendarError(MarkInfo markInfo) {
    }

    @Override
    public void onRemoveAllSuccess() {

    }

    @Override
    public void onRemoveAllError(String errorMessage) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
}
