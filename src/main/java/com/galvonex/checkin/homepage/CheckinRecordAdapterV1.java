/*
 * Feeds a multi-type adapter with sign records, keeping the raw signs and points in allData and
 * allPoints and rebuilding the displayed mDatas from them. The mode field picks how setData and
 * updateRecord rebuild: 0 groups records by point with per-point expand state, 1 builds a
 * composite list, 2 shows records as they are. Row delegates report taps through one
 * ItemActionListener, which expands a point, resets grouping, shows rule tips, starts offline
 * upload or passes a chosen record to the presenter. setMode should come before setData, since
 * changing the mode does not rebuild the list.
 */
package com.galvonex.checkin.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.item.InnerRecordItem;
import com.galvonex.checkin.homepage.item.RecordEmptyDelegate;
import com.galvonex.checkin.homepage.item.RecordExpandDelegate;
import com.galvonex.checkin.homepage.item.RecordFeatureDelegate;
import com.galvonex.checkin.homepage.item.RecordIntelligentDelegate;
import com.galvonex.checkin.homepage.item.RecordOuterDelegate;
import com.galvonex.checkin.homepage.item.RecordPhotoInnerDelegate;
import com.galvonex.checkin.homepage.item.RecordPhotoOuterDelegate;
import com.galvonex.checkin.homepage.item.RecordTypeFiveDelegate;
import com.galvonex.checkin.homepage.control.CheckinRecordCtrlV1;
import com.galvonex.checkin.homepage.model.CheckinSignOfflineModel;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckinRecordAdapterV1 extends MultiItemTypeAdapter<CheckinSignFinalData> {
    /**
     * Shared by all instances; keeps rebuilds of mDatas and allData from interleaving.
     */
    private static final Object LOCK = new Object();
    /**
     * Maps a point index to whether its group is expanded; setData may swap in the caller's array.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private CheckinPresenter presenterListener;
    private CheckinRecordCtrlV1 recordCtrl;
    private List<CheckinSignFinalData> allData = Collections.synchronizedList(new ArrayList<>());
    private List<PointBean> allPoints = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by the reset action and passed to the grouping helpers; nothing in this class clears it
     * again.
     */
    private boolean resetPending;
    /**
     * Set when mode 0 receives a single record through updateRecord, and passed to later
     * groupings.
     */
    private boolean hasLocalChange;
    /**
     * 0, 1 or 2 select grouped, composite or plain lists; other values leave mDatas untouched in
     * setData and updateRecord.
     */
    private int mode;

    public CheckinRecordAdapterV1(Context context, List<CheckinSignFinalData> datas, CheckinPresenter presenter, CheckinRecordCtrlV1 recordCtrlV1) {
        super(context, datas);
        presenterListener = presenter;
        recordCtrl = recordCtrlV1;
        ItemActionListener listener = createListener();
        // All delegates share one listener, and the content delegates receive the mDatas list
        // itself; rebuilds below clear and refill that same list object, so a delegate holding it
        // sees the new rows.
        addItemViewDelegate(new RecordEmptyDelegate(listener));
        addItemViewDelegate(new RecordFeatureDelegate(context, mDatas, listener));
        addItemViewDelegate(new RecordOuterDelegate(context, mDatas, listener));
        addItemViewDelegate(new RecordIntelligentDelegate(context, mDatas, listener));
        addItemViewDelegate(new RecordTypeFiveDelegate(context, mDatas, listener));
        addItemViewDelegate(new InnerRecordItem(context, mDatas, listener));
        addItemViewDelegate(new RecordPhotoInnerDelegate(context, mDatas, listener));
        addItemViewDelegate(new RecordPhotoOuterDelegate(context, mDatas, listener));
        addItemViewDelegate(new RecordExpandDelegate(listener));
    }

    private void filterByPoints(List<CheckinSignFinalData> signs, List<PointBean> all) {
        // Callers hold LOCK; this method does not take it itself.
        mDatas.clear();
        List<CheckinSignFinalData> list = CheckinSignHelper.groupSignDataByPoint(signs, all, expandedStates, resetPending, hasLocalChange);
        mDatas.addAll(list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void expandPoint(int pointIndex) {
        synchronized (LOCK) {
            // Marks the group expanded and regroups from the stored raw data; the listener
            // notifies afterwards.
            expandedStates.append(pointIndex, true);
            List<CheckinSignFinalData> list = CheckinSignHelper.groupSignDataByPoint(allData, allPoints, expandedStates, resetPending, hasLocalChange);
            mDatas.clear();
            mDatas.addAll(list);
        }
    }

    @NonNull
    private ItemActionListener createListener() {
        return new ItemActionListener() {
            @Override
            public void onOfflineUpload(View view, int position) {
                markOfflineUploading();
                CheckinSignOfflineModel.getInstance().syncOfflineData();
            }

            @Override
            public void onItemClick(View view, CheckinSignFinalData item, int position) {
                // Rebuilds and notifies before asking recordCtrl to scroll to the tapped item.
                expandPoint(item.getPointIndex());
                notifyDataSetChanged();
                recordCtrl.scrollToPoint(item);
            }

            @Override
            public void onReset() {
                refreshFilter();
                notifyDataSetChanged();
            }

            @Override
            public void onShareItem(int position, View view, CheckinSignFinalData item) {
                // Shows a tip popup anchored at the view only when the record yields a non-empty
                // rule description; no sharing happens here.
                String tip = CheckinSignHelper.getRuleDescription(item);
                if (!TextUtils.isEmpty(tip)) {
                    CheckinSignHelper.createSignTipPopup(mContext, view, tip);
                }
            }

            @Override
            public void onRecordClick(int pointIndex, CheckinSignFinalData item) {
                if (null != presenterListener && null != item) {
                    presenterListener.selectRecord(item.getRecordId());
                }
            }
        };
    }

    private void refreshFilter() {
        synchronized (LOCK) {
            resetPending = true;
            filterByPoints(allData, allPoints);
        }
    }

    public void updateRecord(CheckinSignFinalData item) {
        synchronized (LOCK) {
            if (mode == 0) {
                // If fillPointInfo returns true the list is left as is and the presenter refreshes
                // location and reloads the sign list instead; otherwise the record is merged into
                // the grouped list.
                hasLocalChange = true;
                if (CheckinSignHelper.fillPointInfo(item, allPoints)) {
                    presenterListener.refreshLocation();
                    return;
                }
                List<CheckinSignFinalData> list = CheckinSignHelper.mergeSignData(allData, allPoints, item, expandedStates, resetPending);
                mDatas.clear();
                mDatas.addAll(list);
            } else if (mode == 1) {
                // The composite result replaces both displayed and stored data, so the next update
                // builds on it.
                List<CheckinSignFinalData> list = CheckinSignHelper.buildCompositeList(allData, item, allPoints);
                mDatas.clear();
                mDatas.addAll(list);
                allData.clear();
                allData.addAll(list);
            } else if (mode == 2) {
                // list aliases allData, so addSignData changes the stored data before it is copied
                // for display.
                List<CheckinSignFinalData> list = allData;
                CheckinSignHelper.addSignData(list, item);
                mDatas.clear();
                mDatas.addAll(list);
            }
        }
    }

    public void setData(List<CheckinSignFinalData> signs, List<PointBean> all, SparseBooleanArray expandStates) {
        synchronized (LOCK) {
            // A null expandStates keeps the previous expansion state.
            if (expandStates != null) {
                expandedStates = expandStates;
            }

            allData.clear();
            allData.addAll(signs);
            allPoints.clear();
            allPoints.addAll(all);
            // Only mode 0 regroups; modes 1 and 2 display signs unchanged.
            if (mode == 0) {
                filterByPoints(signs, all);
            } else if (mode == 1) {
                mDatas.clear();
                mDatas.addAll(signs);
            } else if (mode == 2) {
                mDatas.clear();
                mDatas.addAll(signs);
            }
        }
    }

    public int findPointPosition(CheckinSignFinalData item) {
        // A START point returns its first row; other points keep scanning and return the last row
        // with that index. E.g. index 2 at rows 3, 4 and 5 gives 3 for START and 5 otherwise, and
        // -1 if absent.
        int pointIndex = item.getPointIndex();

        boolean isStart = TextUtils.equals(item.getPointType(), "START");
        int foundPosition = -1;

        for (int i = 0; i < mDatas.size(); i++) {
            if (pointIndex == mDatas.get(i).getPointIndex()) {
                foundPosition = i;
                if (isStart) {
                    break;
                }
            }
        }
        return foundPosition;
    }

    public int findRecordPosition(CheckinSignFinalData item) {
        String recordId = item.getRecordId();
        int foundPosition = -1;
        // With a record id the first matching row wins; without one the match falls back to
        // pointId and the last matching row wins.
        if (!TextUtils.isEmpty(item.getRecordId())) {
            for (int i = 0; i < mDatas.size(); i++) {
                CheckinSignFinalData currentItem = mDatas.get(i);

                if (TextUtils.equals(recordId, currentItem.getRecordId())) {
                    foundPosition = i;
                    break;
                }
            }
        } else {
            String pointId = item.getPointId();
            for (int i = 0; i < mDatas.size(); i++) {
                CheckinSignFinalData currentItem = mDatas.get(i);

                if (TextUtils.equals(pointId, currentItem.getPointId())) {
                    foundPosition = i;
                }
            }
        }

        return foundPosition;
    }

    public void setMode(int newMode) {
        // Only stored; the list is rebuilt by the next setData or updateRecord.
        mode = newMode;
    }

    public void markOfflineUploading() {
        // Rows signed offline are flagged uploading, and the list is notified only when one
        // changed.
        boolean updated = false;
        for (CheckinSignFinalData record : mDatas) {
            if (record.isSignOffline()) {
                record.setUploading(true);
                updated = true;
            }
        }

        if (updated) {
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented once in createListener and shared by every row delegate.
     */
    public interface ItemActionListener {
        void onOfflineUpload(View v, int position);

        void onItemClick(View v, CheckinSignFinalData item, int position);

        void onReset();

        void onShareItem(int position, View view, CheckinSignFinalData item);

        void onRecordClick(int pointIndex, CheckinSignFinalData item);
    }
}
