/*
 * Turns check-in sign records from sign-in and sign-out responses, the local database and offline
 * storage into CheckinSignFinalData display rows, and ties each row to a rule point (PointBean) by
 * id, index or time. groupSignDataByPoint puts rows into one bucket per point and collapses or
 * expands each bucket using a caller-owned SparseBooleanArray. It then highlights the newest real
 * sign and may cut the list down to the leading points plus a type-8 row. mergeSignData feeds a
 * new sign into that pipeline, while buildCompositeList builds a separate list in which signs
 * alternate START and END titles by position. The remaining static helpers build time-label and
 * description text, test distances against company circles, read the Wi-Fi BSSID, share a record,
 * refresh the sign-in-group flag and format millisecond spans; no state is kept, but many methods
 * change the lists and rows passed to them.
 */
package com.galvonex.checkin.geo;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.checkin.data.TeamExt;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.CheckinSignInNetBean;
import com.galvonex.checkin.data.CheckinSignOutNetBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.SignBean;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.request.CheckinGetSignInGroupRequest;
import com.galvonex.checkin.widget.HelpPopupWindow;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;

import app.dialog.factory.DialogFactory;
import app.team.TeamLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Holder for static helpers only; the class declares no fields, so every method works on its
 * arguments and on application-wide singletons.
 */
@NBSInstrumented
public class CheckinSignHelper {

    /**
     * 按pointId查找打卡点
     */
    public static PointBean findPointById(String pointId, List<PointBean> points) {
        // A null or empty id, or a null or empty list, yields null. Otherwise the scan returns the
        // first point with an equal id, so with duplicate ids the one earliest in list order wins.
        if (TextUtils.isEmpty(pointId) || isCollectionEmpty(points)) {
            return null;
        }

        for (PointBean point : points) {
            if (TextUtils.equals(point.getPointId(), pointId)) {
                return point;
            }
        }

        return null;
    }

    /**
     * find it in Point, use pointIndex
     */
    public static PointBean findPointByIndex(int pointIndex, List<PointBean> points) {
        // Linear scan on pointIndex rather than list position; returns the first match, or null
        // when the list is null, empty or holds no such index.
        if (isCollectionEmpty(points)) {
            return null;
        }

        for (PointBean point : points) {
            if (pointIndex == point.getPointIndex()) {
                return point;
            }
        }

        return null;
    }

    /**
     * find it in Point, use pointIndex
     */
    public static int indexOfPointIndex(int pointIndex, List<PointBean> points) {
        // Returns the list position of the matching point, not its pointIndex: points with indexes
        // 1, 3, 5 and pointIndex 3 give 1. The -1 result for a missing or empty input is what the
        // filter test in groupSignDataByPoint reads as "no signed point".
        if (isCollectionEmpty(points)) {
            return -1;
        }

        for (int i = 0; i < points.size(); i++) {
            PointBean pointBean = points.get(i);
            if (pointIndex == pointBean.getPointIndex()) {
                return i;
            }
        }

        return -1;
    }

    public static void copyPointTimes(CheckinSignFinalData data,
                                      PointBean point) {
        // Copies only description and time fields and leaves id, index, type and name alone, so
        // composite rows keep their auto-assigned START/END titles. A null point leaves data
        // unchanged.
        if (point != null) {
            data.setRuleDesc(point.getRuleDesc());
            data.setPointDesc(point.getPointDesc());
            data.setStartTime(point.getStartTime());
            data.setMiddleTime(point.getMiddleTime());
            data.setEndTime(point.getEndTime());
        }
    }

    public static PointBean findPointByTime(List<PointBean> points, long time) {
        PointBean targetPoint = null;
        if (points != null && points.size() > 0) {
            // Sorts the caller's list in place by PointBean's natural order, so callers such as
            // assignPointByTime and buildOfflineSignData see it reordered afterwards.
            Collections.sort(points);
            for (int i = 0; i < points.size(); i++) {
                PointBean point = points.get(i);
                String startTime = point.getStartTime();
                String endTime = point.getEndTime();
                // Empty or unparseable start or end strings become -1, so such a window can only
                // match times in its narrow numeric range.
                long lStartTime = parseTimeMillis(startTime);
                long lEndTime = parseTimeMillis(endTime);
                // The window is inclusive at both ends; the first sorted point whose range
                // contains time is returned at once.
                if (time >= lStartTime && time <= lEndTime) {
                    targetPoint = point;
                    break;
                }

                //save it
                targetPoint = point;
            }

            // When no window matches, the loop has already left the last sorted point in
            // targetPoint, so that point is returned; null comes back only for a null or empty
            // list.
            if (targetPoint == null) {
                targetPoint = points.get(points.size() - 1);
            }
        }

        return targetPoint;
    }

    private static long parseTimeMillis(String date) {
        Date parseDate = null;
        if (!TextUtils.isEmpty(date)) {
            // Expects full "yyyy-MM-dd HH:mm:ss" strings, read in the device's default time zone
            // and locale; a new formatter is built on each call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                parseDate = sdf.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // -1 marks empty or unparseable input, which is why callers such as formatTimeLabel and
        // buildOfflineSignData test for values greater than 0.
        return parseDate != null ? parseDate.getTime() : -1;
    }

    public static void applyPointInfo(PointBean point,
                                      CheckinSignFinalData data) {
        // Copies every point field, including id, index, type and name, onto data. point must be
        // non-null, and the argument order is (point, data), the reverse of applyPointFields.
        data.setPointId(point.getPointId());
        data.setPointIndex(point.getPointIndex());
        data.setPointType(point.getPointType());
        data.setStartTime(point.getStartTime());
        data.setEndTime(point.getEndTime());
        data.setMiddleTime(point.getMiddleTime());
        data.setName(point.getPointName());
        data.setPointDesc(point.getPointDesc());
        data.setRuleDesc(point.getRuleDesc());
    }

    /**
     * 对签到数据进行分组处理<br/>
     *
     * @param signDataList         签到记录
     * @param points               规则节点
     * @param expandPointMode      点 展开模式
     * @param isSupportFilterPoint true:不执行filter操作
     */
    public static List<CheckinSignFinalData> groupSignDataByPoint(List<CheckinSignFinalData> signDataList,
                                                                  List<PointBean> points,
                                                                  SparseBooleanArray expandPointMode,
                                                                  boolean isSupportFilterPoint,
                                                                  boolean isNeedHighLight) {
        // Builds the display list in four stages: put signs into per-point buckets, collapse or
        // expand each bucket, set highlights while finding the highest signed point, then sort and
        // maybe cut to the leading points. Rows in signDataList are changed in place (highlight,
        // title, expand flags), and the returned list is a new one. isSupportFilterPoint true
        // turns the cut off.
        List<CheckinSignFinalData> finalData = new ArrayList<>();
        ArrayList<CheckinSignFinalData> pointData = null;

        SparseArray<ArrayList<CheckinSignFinalData>> signDataByPoint = new SparseArray<>();
        for (int i = 0; i < points.size(); i++) {
            pointData = new ArrayList<>();
            // One empty bucket per point, keyed by pointIndex. SparseArray.append falls back to a
            // sorted insert when a key is not the largest so far, so buckets stay in ascending
            // pointIndex order whatever the order of points.
            signDataByPoint.append(points.get(i).getPointIndex(), pointData);
        }

        /**分组*/
        for (int i = 0; i < signDataList.size(); i++) {
            CheckinSignFinalData signData = signDataList.get(i);
            // Each sign must carry a pointIndex that appears in points; the lookup expects its
            // bucket to exist.
            pointData = signDataByPoint.get(signData.getPointIndex());
            pointData.add(signData);
        }

        /*判断是否可以展开*/
        int tPointSize = signDataByPoint.size();
        // Buckets are visited in ascending pointIndex order, so finalData is first built point by
        // point and is only sorted further down.
        for (int i = 0; i < tPointSize; i++) {
            int pointIndex = signDataByPoint.keyAt(i);
            pointData = signDataByPoint.get(pointIndex);
            int groupSize = pointData.size();

            // A lone entry is its own title and is highlighted only if it is a real sign (type
            // other than 0). It can never expand, because there is nothing to hide.
            if (groupSize == 1) {
                CheckinSignFinalData signData = pointData.get(0);
                signData.setHighLight(signData.getType() != 0);
                signData.setPointTitle(signData.getType() != 0);
                signData.setCanExpand(false);
            } else if (groupSize > 1) {
                // Keys missing from expandPointMode read as false, so a bucket with several signs
                // starts collapsed unless it was expanded before (mergeSignData forces its own
                // point to true).
                boolean isExpand = expandPointMode.get(pointIndex);
                PointBean pointBean = findPointByIndex(pointIndex, points);

                /*已经展开*/
                if (isExpand) {
                    // Expanded bucket: all entries stay, one is flagged as the point title, and
                    // the expand toggle is off on each one because nothing is hidden.
                    if (pointBean != null) {
                        markPointTitle(pointData, groupSize, pointBean);
                    }

                    int listSize = pointData.size();
                    for (int j = 0; j < listSize; j++) {
                        CheckinSignFinalData data = pointData.get(j);
                        data.setCanExpand(false);
                    }
                } else {
                    // Collapsed bucket: only the title entry is kept and flagged as expandable.
                    // With a START point that is the first sign, otherwise the last. If the
                    // pointIndex has no PointBean, the bucket is left whole.
                    if (pointBean != null) {
                        CheckinSignFinalData targetData = markPointTitle(pointData, groupSize, pointBean);
                        targetData.setPointTitle(true);
                        targetData.setCanExpand(true);
                        pointData.clear();

                        //添加收起点
                        pointData.add(targetData);
                    }
                }
            }

            // Empty buckets add no rows, so points without signs leave no trace in the result.
            if (pointData.size() > 0) {
                finalData.addAll(pointData);
            }
        }

        // Highlight pass. With isNeedHighLight, the real sign with the latest positive lTime stays
        // highlighted and each newer find clears the previous one. Because of >=, ties go to the
        // later position: lTimes 100, 300, 300 leave only the third row highlighted. All other
        // rows end with highlight false.
        long maxTime = 0;
        int maxTimeIndex = -1;
        int maxPointIndex = -1;
        int tSize = finalData.size();
        for (int i = 0; i < tSize; i++) {
            CheckinSignFinalData data = finalData.get(i);
            if (isNeedHighLight && data.getType() != 0 && data.getlTime() > 0) {
                if (data.getlTime() >= maxTime) {
                    maxTime = data.getlTime();

                    //如果找到了，取消上一次设置
                    if (maxTimeIndex != -1) {
                        CheckinSignFinalData lastData = finalData.get(maxTimeIndex);
                        lastData.setHighLight(false);
                    }

                    data.setHighLight(true);
                    maxTimeIndex = i;
                } else {
                    data.setHighLight(false);
                }
            } else {
                data.setHighLight(false);
            }

            //找到最大的point
            if (data.getPointIndex() >= maxPointIndex) {
                // maxPointIndex keeps the highest pointIndex held by a real row that is not type
                // 8; it stays -1 when no such row exists.
                if (data.getType() != 8 && data.getType() != 0) {
                    maxPointIndex = data.getPointIndex();
                }
            }
        }

        //找到maxPoint起止的index
        int indexPointIndex = CheckinSignHelper.indexOfPointIndex(maxPointIndex, points);

        // The sort uses CheckinSignFinalData's natural order and runs after the highlight and
        // index search, so those two steps worked on the per-point build order.
        if (!isCollectionEmpty(finalData)) {
            Collections.sort(finalData);
        }

        //只有一点的时候不需要处理
        boolean isSupportToFilterPoint = !isSupportFilterPoint &&
                indexPointIndex < 2
                && points.size() > indexPointIndex + 2
                && points.size() > 2 && !isCollectionEmpty(finalData);
        // The cut applies only when filtering is allowed, the highest signed point sits at list
        // position 0 or 1 (or -1 when none was found), more than two points exist and at least two
        // points follow that position. Example: 5 points with the latest sign at position 1 gives
        // 5 > 3, so rows for the first three points are kept. Otherwise a type-8 row, if present,
        // is dropped.
        if (isSupportToFilterPoint) {
            finalData = filterByPointIds(finalData, points, indexPointIndex);
        } else {
            // findCompositeIndex returns the last type-8 position, so only that one row is
            // removed.
            int compositeIndex = findCompositeIndex(finalData);
            if (compositeIndex != -1) {
                finalData.remove(compositeIndex);
            }
        }

        return finalData;
    }

    private static List<CheckinSignFinalData> filterByPointIds(List<CheckinSignFinalData> finalData,
                                                               List<PointBean> points,
                                                               int indexPointIndex) {
        // Keeps rows whose pointId is in the allowed set, in sorted order. A new bare type-8 row
        // is appended only when the input had none; an existing type-8 row survives only if its
        // own pointId is allowed.
        ArrayList<CheckinSignFinalData> addedData = new ArrayList<>();

        int compositeIndex = -1;
        // Allowed ids are those of the first two points, or the first three when the latest signed
        // point is at position 1.
        List<String> pointIds = getPointIds(points, indexPointIndex);
        int finalSize = finalData.size();
        //移除不符合的PointId
        int i = 0;
        for (; i < finalSize; i++) {
            CheckinSignFinalData data = finalData.get(i);

            // Records the last type-8 position seen; only whether one exists is used below.
            if (data.getType() == 8) {
                compositeIndex = i;
            }

            if (pointIds.contains(finalData.get(i).getPointId())) {
                addedData.add(finalData.get(i));
            }
        }

        /* 添加占位数据*/
        if (compositeIndex == -1) {
            // The appended row has only its type set, so it carries no point id, time or name.
            CheckinSignFinalData income = new CheckinSignFinalData();
            income.setType(8);
            addedData.add(income);
        }

        return addedData;
    }

    @NonNull
    public static List<String> getPointIds(List<PointBean> points, int indexPointIndex) {
        // Needs at least two points, or three when indexPointIndex is 1; the size checks in
        // groupSignDataByPoint guarantee this before the call.
        ArrayList<String> pointIds = new ArrayList<>();
        //先添加0,1
        pointIds.add(points.get(0).getPointId());
        pointIds.add(points.get(1).getPointId());

        //再添加2
        if (indexPointIndex == 1) {
            // Position 1 means the second point has signs, so the third point is added as well.
            pointIds.add(points.get(2).getPointId());
        }
        return pointIds;
    }

    public static int findCompositeIndex(List<CheckinSignFinalData> finalData) {
        // The loop keeps overwriting compositeIndex, so the result is the position of the last
        // type-8 row; -1 for a null or empty list or when none exists.
        int compositeIndex = -1;
        if (!isCollectionEmpty(finalData)) {
            int finalSize = finalData.size();
            for (int i = 0; i < finalSize; i++) {
                CheckinSignFinalData data = finalData.get(i);
                if (data.getType() == 8) {
                    compositeIndex = i;
                }
            }
        }
        return compositeIndex;
    }

    /**
     * Clears the title flag on every entry in the bucket, then flags and returns one entry: the
     * first for a START point, the one at groupSize - 1 for any other type. groupSize must equal
     * the bucket size and be at least 1.
     */
    private static CheckinSignFinalData markPointTitle(ArrayList<CheckinSignFinalData> pointData, int groupSize, PointBean pointBean) {
        CheckinSignFinalData targetData;
        int listSize;
        listSize = pointData.size();
        for (int j = 0; j < listSize; j++) {
            CheckinSignFinalData data = pointData.get(j);
            data.setPointTitle(false);
        }

        //pick one sign data to show
        if (TextUtils.equals(pointBean.getPointType(), "START")) {
            targetData = pointData.get(0);
        } else {
            targetData = pointData.get(groupSize - 1);
        }
        targetData.setPointTitle(true);
        return targetData;
    }

    public static List<CheckinSignFinalData> sortSignDataDesc(List<CheckinSignFinalData> finalData) {
        // Sorts newest first by lTime and marks every row with setNoWork(true). Only the first row
        // can be highlighted, and only if it is a real sign. The same list instance is returned.
        if (!isCollectionEmpty(finalData)) {
            Collections.sort(finalData, new Comparator<CheckinSignFinalData>() {
                @Override
                public int compare(CheckinSignFinalData t1, CheckinSignFinalData t2) {
                    // Boxing to Long avoids the overflow that subtracting two lTime values could
                    // cause, for example with the Long.MAX_VALUE placeholders.
                    return ((Long) t2.getlTime()).compareTo(t1.getlTime());
                }
            });

            int tSize = finalData.size();
            for (int i = 0; i < tSize; i++) {
                finalData.get(i).setNoWork(true);
                finalData.get(i).setHighLight(i == 0 && finalData.get(i).getType() != 0);
            }
        }
        return finalData;
    }

    public static void sortSignDataAsc(List<CheckinSignFinalData> finalData) {
        // Oldest first by lTime; unlike the descending version it leaves the highlight and noWork
        // flags untouched.
        if (!isCollectionEmpty(finalData)) {
            Collections.sort(finalData, new Comparator<CheckinSignFinalData>() {
                @Override
                public int compare(CheckinSignFinalData t1, CheckinSignFinalData t2) {
                    return ((Long) t1.getlTime()).compareTo(t2.getlTime());
                }
            });
        }
    }

    public static List<CheckinSignFinalData> buildCompositeList(List<CheckinSignFinalData> signDataList,
                                                                CheckinSignFinalData signBuildData,
                                                                List<PointBean> points) {
        // Rule times come from the first point only. With no points, pointBean stays null and
        // copyPointTimes makes no change.
        PointBean pointBean = null;
        if (points != null && points.size() > 0) {
            pointBean = points.get(0);
        }
        List<CheckinSignFinalData> compositeDatas = new ArrayList<>();
        int size = signDataList.size();
        int removeIndex = -1;
        // The new sign's removeRecordId names an earlier record that it replaces in the composite
        // list.
        String removeRecordId = signBuildData.getRemoveRecordId();
        //add all and remove 其它

        for (int i = 0; i < size; i++) {
            // Placeholders (type 0) are left out. Every input row, kept or not, has update support
            // turned off, so only the new composite entry ends up updatable.
            CheckinSignFinalData signData = signDataList.get(i);
            signData.setSupportUpdate(false);
            if (signData.getType() != 0) {
                compositeDatas.add(signData);
            }

            // removeIndex is the position within compositeDatas, not signDataList, of the last
            // real sign whose recordId equals removeRecordId.
            if (!TextUtils.isEmpty(removeRecordId)) {
                if (signData.getType() != 0 && TextUtils.equals(signData.getRecordId(), removeRecordId)) {
                    removeIndex = compositeDatas.size() - 1;
                }
            }
        }

        int compostieSize = compositeDatas.size();
        // removeIndex is a position in compositeDatas, so set() replaces the matching real sign.
        if (removeIndex > -1) {
            // Replace path: the new sign takes the old record's slot, and its START/END title
            // follows that slot's parity. The trailing placeholder depends on the count before
            // replacement. Example: 2 real signs with index 1 replaced gives the new sign
            // pointIndex 2 as END, and since 2 is even the placeholder is START.
            signBuildData.setComposite(true);
            signBuildData.setPointTitle(true);

            applyAutoPointTitle(signBuildData, removeIndex);
            copyPointTimes(signBuildData, pointBean);

            compositeDatas.set(removeIndex, signBuildData);
            // createCompositePoint gives the placeholder the largest index and time, so it stays
            // last after any time-based sort.
            compositeDatas.add(createCompositePoint(compostieSize % 2 == 0, pointBean));
        } else {
            signBuildData.setComposite(true);
            signBuildData.setPointTitle(true);

            // Append path: the slot number is the count of real signs. With 3 existing signs,
            // autoIndex 3 is odd, so the new sign becomes pointIndex 4 as END and the placeholder
            // is START.
            boolean isStart = applyAutoPointTitle(signBuildData, compostieSize);
            copyPointTimes(signBuildData, pointBean);
            compositeDatas.add(signBuildData);
            // The placeholder takes the opposite type of the new sign, so the list always ends
            // with the next expected punch.
            compositeDatas.add(createCompositePoint(!isStart, pointBean));

        }

        return compositeDatas;
    }

    public static List<CheckinSignFinalData> mergeSignData(List<CheckinSignFinalData> newFinalData,
                                                           List<PointBean> points,
                                                           CheckinSignFinalData signBuildData,
                                                           SparseBooleanArray pointMode,
                                                           boolean isSupportFilterPoint) {
        // Marks the new sign as belonging to an earlier calendar day than now, when that is the
        // case.
        signBuildData.setYesterdaySign(CheckinSignHelper
                .isPastDay(signBuildData, System.currentTimeMillis()));
        // Changes the caller's pointMode so the new sign's point bucket is shown expanded and the
        // sign is not hidden by a collapse.
        pointMode.append(signBuildData.getPointIndex(), true);

        //相同pointId merge
        boolean merge = mergeIntoExisting(newFinalData, signBuildData);

        // When no placeholder took in the sign, it is added as a new row. The whole list is then
        // regrouped with highlighting on.
        if (!merge) {
            newFinalData.add(signBuildData);
        }

        return groupSignDataByPoint(newFinalData, points, pointMode, isSupportFilterPoint, true);
    }

    // 用签到数据填充同一打卡点的占位数据
    private static boolean mergeIntoExisting(List<CheckinSignFinalData> signDataList,
                                             CheckinSignFinalData signData) {
        // Fills the first placeholder (type 0) that matches by pointId, or else by pointIndex.
        // Both tests run on each element in list order, so an earlier index match beats a later id
        // match. Real signs are not overwritten.
        for (CheckinSignFinalData existing : signDataList) {
            if (existing.getType() == 0 && TextUtils.equals(signData.getPointId(), existing.getPointId())) {
                existing.copySignData(signData);
                return true;
            }
            // This index fallback also lets a sign with no pointId fill the placeholder for its
            // numbered point.
            if (existing.getType() == 0 && signData.getPointIndex() == existing.getPointIndex()) {
                existing.copySignData(signData);
                return true;
            }
        }
        return false;
    }


    public static List<CheckinSignFinalData> addSignData(List<CheckinSignFinalData> signDataList,
                                                         CheckinSignFinalData signData) {
        // A list holding only a placeholder has it replaced by the new sign, shown highlighted.
        // Otherwise the sign is appended and the list re-sorted newest first, which resets
        // highlights so only the newest real sign keeps one.
        if (signDataList.size() == 1 && signDataList.get(0).getType() == 0) {
            signData.setNoWork(true);
            signData.setHighLight(true);
            signDataList.set(0, signData);
        } else {
            // Mutates and returns the same list, so callers holding the reference see the change.
            signDataList.add(signData);
            sortSignDataDesc(signDataList);
        }

        return signDataList;
    }

    private static void applyPointFields(CheckinSignFinalData data,
                                         PointBean pointBean) {
        // Same fields as applyPointInfo, with arguments in (data, point) order; pointBean must be
        // non-null.
        data.setPointType(pointBean.getPointType());
        data.setPointId(pointBean.getPointId());
        data.setPointIndex(pointBean.getPointIndex());
        data.setStartTime(pointBean.getStartTime());
        data.setEndTime(pointBean.getEndTime());
        data.setMiddleTime(pointBean.getMiddleTime());
        data.setPointDesc(pointBean.getPointDesc());
        data.setRuleDesc(pointBean.getRuleDesc());
        data.setName(pointBean.getPointName());
    }


    private static boolean applyAutoPointTitle(CheckinSignFinalData data, int autoIndex) {
        // Titles alternate by slot: an even autoIndex is START, an odd one END. The stored
        // pointIndex is one-based, so slot 0 becomes point 1 and slot 3 becomes point 4.
        boolean isStart = autoIndex % 2 == 0;

        //把自动生成的 补齐
        data.setPointIndex(autoIndex + 1);
        // Name strings match the START/END placeholders from addWorkStartEndPlaceholders and
        // createCompositePoint, so auto rows line up with them.
        data.setPointType(isStart ? "START" : "END");
        data.setName(isStart ? AppHelper.getString3(R.string.checkin_wifi_auto_7) : AppHelper.getString3(R.string.checkin_wifi_auto_8));
        data.setSupportUpdate(true);
        return isStart;
    }

    /**
     * 用打卡点信息补齐签到数据，没有pointId时按签到时间匹配打卡点<br/>
     * 返回是否仍缺少pointId或名称
     */
    public static boolean fillPointInfo(CheckinSignFinalData signData,
                                        List<PointBean> finalPoints) {
        // With no pointId the point is chosen by time, or the only point is used. With a pointId,
        // fields are copied only if that id exists in finalPoints.
        if (TextUtils.isEmpty(signData.getPointId())) {
            assignPointByTime(finalPoints, signData);
        } else {
            PointBean pointBean = CheckinSignHelper.findPointById(signData.getPointId(), finalPoints);
            if (pointBean != null) {
                applyPointFields(signData, pointBean);
            }
        }
        // Returns true when the row still lacks an id or a name, for example after an unknown
        // pointId on a row that never had a name.
        return TextUtils.isEmpty(signData.getPointId())
                || TextUtils.isEmpty(signData.getName());
    }

    public static void assignPointByTime(List<PointBean> finalPoints, CheckinSignFinalData signData) {

        if (finalPoints != null && finalPoints.size() > 0) {
            int pointSize = finalPoints.size();
            // Does nothing for a null or empty list, or for rows that already hold a pointId. A
            // single point is applied whatever the sign time.
            if (pointSize == 1) {
                if (TextUtils.isEmpty(signData.getPointId())) {
                    final PointBean onlyPointBean = finalPoints.get(0);
                    applyPointFields(signData, onlyPointBean);
                }
            } else {
                if (TextUtils.isEmpty(signData.getPointId())) {
                    // findPointByTime sorts finalPoints in place and, when no window matches,
                    // returns the last sorted point.
                    PointBean alternativePoint = CheckinSignHelper.findPointByTime(finalPoints, signData.getlTime());
                    if (alternativePoint == null) {
                        alternativePoint = finalPoints.get(pointSize - 1);
                    }

                    applyPointFields(signData, alternativePoint);
                }
            }
        }
    }

    /**
     * True only when the sign falls on another calendar day and before curTime; a sign later today
     * or on a later day gives false.
     */
    public static boolean isPastDay(CheckinSignFinalData signData, long curTime) {
        return isEarlierDay(signData.getlTime(), curTime);
    }

    public static void addWorkStartEndPlaceholders(List<CheckinSignFinalData> signDatas, PointBean pointBean) {
        /** add work start */
        CheckinSignFinalData placeholder = new CheckinSignFinalData();
        // The START placeholder gets pointIndex 1 and lTime 0, and the END one pointIndex 2 and
        // Long.MAX_VALUE, so time-based sorts keep them first and last. Both take descriptions and
        // times from pointBean when it is non-null.
        placeholder.setType(0);
        placeholder.setPointType("START");
        placeholder.setPointIndex(1);
        placeholder.setName(AppHelper.getString3(R.string.checkin_wifi_auto_7));
        placeholder.setlTime(0);
        placeholder.setComposite(true);
        copyPointTimes(placeholder, pointBean);
        signDatas.add(placeholder);

        /** add work end */
        placeholder = new CheckinSignFinalData();
        placeholder.setType(0);
        placeholder.setPointType("END");
        placeholder.setPointIndex(2);
        placeholder.setName(AppHelper.getString3(R.string.checkin_wifi_auto_8));
        // Long.MAX_VALUE is safe here because the sort comparators compare boxed values instead of
        // subtracting.
        placeholder.setlTime(Long.MAX_VALUE);
        placeholder.setComposite(true);
        copyPointTimes(placeholder, pointBean);
        signDatas.add(placeholder);
    }

    public static void addEmptyTip(List<CheckinSignFinalData> signDatas, String tips) {
        CheckinSignFinalData signFinalData = new CheckinSignFinalData();
        // A single type-0 row that carries only tip text; an empty tips argument falls back to the
        // default no-sign string.
        signFinalData.setType(0);
        signFinalData.setTipsLine1(TextUtils.isEmpty(tips) ? AppHelper.getString3(R.string.checkin_empty_no_sign_tip) : tips);
        signFinalData.setlTime(0);
        signDatas.add(signFinalData);
    }

    public static List<CheckinSignFinalData> toSignDataList(List<PointBean> points,
                                                            List<CheckinSignData> dbSignDatas,
                                                            int rulesMode) {
        List<CheckinSignFinalData> signFinalDatas = new ArrayList<>();
        // Converts each database row through toSignDataFromLocal in order; null or empty input
        // gives an empty list.
        if (dbSignDatas != null && dbSignDatas.size() > 0) {
            int dbSignSize = dbSignDatas.size();
            for (int i = 0; i < dbSignSize; i++) {
                CheckinSignData signData = dbSignDatas.get(i);
                signFinalDatas.add(toSignDataFromLocal(points, signData, rulesMode));
            }
        }
        return signFinalDatas;
    }

    public static List<CheckinSignFinalData> toSignDataFromBeans(List<PointBean> points,
                                                                 List<SignBean> signBeans) {

        List<CheckinSignFinalData> signFinalDatas = new ArrayList<>();
        if (signBeans != null && signBeans.size() > 0) {
            int signSize = signBeans.size();
            SignBean signData = null;
            for (int i = 0; i < signSize; i++) {
                signData = signBeans.get(i);
                // The type comes straight from the bean's clock-in type, so a bean with type 0 is
                // treated downstream like a placeholder.
                CheckinSignFinalData data = new CheckinSignFinalData();
                data.setType(signData.getClockInType());
                data.setRemark("");
                data.setlTime(signData.getTime());
                // The display time uses the app's shared date format; lTime keeps the raw
                // milliseconds for sorting.
                data.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatDate(new Date(signData.getTime()), com.melvenix.android.util.DateUtils.dateFormat));
                data.setFeature(signData.getFeature());
                data.setFeatureDetail(signData.getFeatureDetail());
                data.setRecordId(signData.getRecordId());
                data.setPhotoIds(signData.getPhotoIds());

                // Team fields are copied only when the bean has an ext object; otherwise they stay
                // at their defaults.
                if (signData.getExt() != null) {
                    data.teamId = signData.getExt().teamId;
                    data.teamName = signData.getExt().teamName;
                }

                String pointId = signData.getPointId();
                data.setPointId(pointId);

                //按pointId映射
                PointBean pointBean = findPointById(pointId, points);
                // An unknown or empty pointId keeps only the raw id; index, type and name keep
                // their defaults until fillPointInfo or assignPointByTime runs.
                if (pointBean != null) {
                    applyPointInfo(pointBean, data);
                }

                signFinalDatas.add(data);
            }
        }

        return signFinalDatas;
    }

    @NonNull
    public static CheckinSignFinalData toSignDataFromLocal(List<PointBean> points,
                                                           CheckinSignData signData,
                                                           int rulesMode) {
        CheckinSignFinalData data = new CheckinSignFinalData();
        // The raw pointIndex and pointType are kept aside for applyPointByMode, which uses them
        // when the id does not resolve or rulesMode is 1.
        int pointIndex = signData.pointIndex;
        String pointType = signData.pointType;

        String pointId = signData.pointId;
        data.setPointId(pointId);

        data.setlTime(signData.time);
        data.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatDate(new Date(signData.time), com.melvenix.android.util.DateUtils.dateFormat));
        data.setFeature(signData.feature);
        data.setFeatureDetail(signData.featureDetail);
        data.setPhotoIds(signData.photoIds);
        data.setRecordId(signData.recordId);
        data.setType(signData.clockInType);
        data.teamName = signData.teamName;
        data.teamId = signData.teamId;

        /*更新 pointId等信息*/
        applyPointByMode(rulesMode, data, pointId, pointIndex, pointType, points);
        return data;
    }

    public static void applyPointByMode(int rulesMode,
                                        CheckinSignFinalData data,
                                        String pointId,
                                        int pointIndex,
                                        String pointType,
                                        List<PointBean> points) {
        /*更新 pointId等信息*/
        if (rulesMode == 0) {
            // Mode 0 prefers the rule point with the same id and falls back to the raw id, index
            // and type when there is none. Mode 1 always keeps the raw values. Any other mode
            // leaves data as the caller set it.
            PointBean pointBean = findPointById(pointId, points);
            if (pointBean != null) {
                applyPointInfo(pointBean, data);
            } else {
                data.setPointId(pointId);
                data.setPointIndex(pointIndex);
                data.setPointType(pointType);
            }
        } else if (rulesMode == 1) {
            // Raw values are applied without checking points, so the name and descriptions stay
            // unset in this mode.
            data.setPointId(pointId);
            data.setPointIndex(pointIndex);
            data.setPointType(pointType);
        }
    }

    @NonNull
    public static CheckinSignFinalData toSignDataFromIn(CheckinSignInNetBean checkinSignInNetBean,
                                                        int rulesMode,
                                                        List<PointBean> pointsFromServer) {
        // The server response gives the time, record, place text, type and replacement target.
        // Team details come from the locally loaded team instead of the response.
        CheckinSignFinalData signDataFormServer = new CheckinSignFinalData();
        CheckinSignInNetBean.DataBean data = checkinSignInNetBean.getData();
        signDataFormServer.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatDate(
                new Date(checkinSignInNetBean.getData().getTime()),
                com.melvenix.android.util.DateUtils.dateFormat));
        signDataFormServer.setlTime(data.getTime());
        signDataFormServer.setRecordId(data.getRecordId());
        signDataFormServer.setFeature(data.getFeature());
        signDataFormServer.setType(data.getClockInType());
        // removeRecordId is passed on so buildCompositeList can swap this sign into the slot of
        // the record it replaces.
        signDataFormServer.setRemoveRecordId(data.getRemoveRecordId());

        // A null team leaves teamId and teamName unset.
        TeamExt teamExt = TeamLoader.loadTeam();
        if (teamExt != null) {
            signDataFormServer.teamId = teamExt.teamId;
            signDataFormServer.teamName = teamExt.teamName;
        }

        String pointId = data.getPointId();
        int pointIndex = data.getPointIndex();
        String pointType = data.getPointType();

        signDataFormServer.setPointId(pointId);

        /*更新 pointId等信息*/
        applyPointByMode(rulesMode, signDataFormServer,
                pointId, pointIndex, pointType, pointsFromServer);

        // Photo ids are set only when non-empty, so an empty value in the response leaves the
        // row's default.
        if (!TextUtils.isEmpty(data.getPhotoIds())) {
            signDataFormServer.setPhotoIds(data.getPhotoIds());
        }

        return signDataFormServer;
    }

    public static CheckinSignFinalData toSignDataFromOut(CheckinSignOutNetBean checkinSignOutNetBean,
                                                         List<PointBean> pointsFromServer,
                                                         int rulesMode) {
        // Same mapping as toSignDataFromIn, but this one also copies featureDetail and takes its
        // arguments in a different order.
        CheckinSignFinalData signDataFormServer = new CheckinSignFinalData();

        CheckinSignOutNetBean.DataBean data = checkinSignOutNetBean.getData();
        signDataFormServer.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatDate(
                new Date(data.getTime()), com.melvenix.android.util.DateUtils.dateFormat));
        signDataFormServer.setRecordId(data.getRecordId());
        signDataFormServer.setFeature(data.getFeature());
        // featureDetail is copied here, unlike in toSignDataFromIn.
        signDataFormServer.setFeatureDetail(data.getFeatureDetail());
        signDataFormServer.setlTime(data.getTime());
        signDataFormServer.setType(data.getClockInType());
        signDataFormServer.setRemoveRecordId(data.getRemoveRecordId());

        TeamExt teamExt = TeamLoader.loadTeam();
        if (teamExt != null) {
            signDataFormServer.teamId = teamExt.teamId;
            signDataFormServer.teamName = teamExt.teamName;
        }

        String pointId = data.getPointId();
        int pointIndex = data.getPointIndex();
        String pointType = data.getPointType();

        signDataFormServer.setPointId(pointId);

        applyPointByMode(rulesMode, signDataFormServer,
                pointId, pointIndex, pointType, pointsFromServer);

        if (!TextUtils.isEmpty(data.getPhotoIds())) {
            signDataFormServer.setPhotoIds(data.getPhotoIds());
        }
        return signDataFormServer;
    }

    public static void shareSignRecord(Context context, CheckinSignFinalData signData, String shareUrl) {
        // A null row, an offline sign, or a row with a token (buildOfflineSignData sets one from
        // stored data) cannot be shared, and a toast is shown instead.
        if (signData == null || signData.isSignOffline() || !TextUtils.isEmpty(signData.getToken())) {
            ToastUtils2.showShortToast(context, context.getString(R.string.ext_176));
            return;
        }

        ShareOtherDialog shareDialog = new ShareOtherDialog(context);
        shareDialog.setTitleText(context.getString(R.string.ext_177));

        String time = com.dornemex.eas.eclite.ui.utils.DateUtils.formatDate(new Date(signData.getlTime()),
                com.melvenix.android.util.DateUtils.dateFormat);
        //    分享的内容信息
        ShareMediaMsg shareMsgVo = new ShareMediaMsg();

        // The thumbnail is a bundled drawable encoded to PNG bytes, not a sign photo.
        shareMsgVo.thumbData = AppHelper.BitmapUtils.toPngBytes(NBSBitmapFactoryInstrumentation
                .decodeResource(context.getResources(), R.drawable.app_img_qiandao_normal));
        // The message title is filled with the current user's name.
        shareMsgVo.shareMsgTitle = String.format(context.getString(R.string.ext_178), Me.get().name);

        String feature = signData.getFeature();
        // Long place text is cut: a 30-character feature keeps its first 24 characters followed by
        // "...".
        if (!TextUtils.isEmpty(feature) && feature.length() > 24) {
            feature = feature.substring(0, 24);
            feature += "...";
        }

        String remark = signData.getRemark();
        String removeRemark = "";
        // With a remark, place text and remark are merged through a template; otherwise the place
        // text stands alone.
        if (!TextUtils.isEmpty(remark)) {
            removeRemark = String.format(context.getString(R.string.tv_share_position_content_remarks), feature, remark);
        } else {
            removeRemark = feature;
        }

        // Final content combines the formatted sign time with the place and remark text.
        shareMsgVo.shareContent = String.format(context.getString(R.string.ext_297), time, removeRemark);
        shareMsgVo.shareTitle = shareMsgVo.shareMsgTitle;
        shareMsgVo.shareType = 3;
        shareMsgVo.shareStatisticsTraceTag = "signrecordshare";
        shareMsgVo.isShareToFriendCircle = true;
        shareMsgVo.shareUrl = shareUrl;
        shareMsgVo.shareAppName = context.getString(R.string.ext_180);
        shareMsgVo.shareCustomStyle = 1;

        // Four channels are hidden and only setHideVv is passed false, which shapes the channel
        // list the dialog offers.
        shareDialog.setHideQq(true);
        shareDialog.setHideWeibo(true);
        shareDialog.setHideSms(true);
        shareDialog.setHideWechat(true);
        shareDialog.setHideVv(false);

        shareDialog.showShare(shareMsgVo);
    }

    public static String buildShareUrl(String sesId) {
        // Builds an HTTPS address on AppConfig.apiHost with sesId as the clockid query value.
        String keyString = String.format("https://%s/attendancelight/attendanceshare.json?clockid=%s", AppConfig.apiHost, sesId);
        return keyString;
    }

    public static String formatTimeLabel(String date) {
        StringBuilder builder = new StringBuilder();
        // Empty or unparseable input returns an empty string, which getRuleDescription and
        // getTimeDescription treat as a missing label.
        long curTime = parseTimeMillis(date);
        if (curTime > 0) {
            // The checkin_next_day prefix is added for a time that is tomorrow and
            // common_util_day_text for yesterday, both relative to now; today's times get no
            // prefix.
            if (isNextDay(curTime)) {
                builder.append(AppHelper.getString3(R.string.checkin_next_day));
            } else if (isDayLabelNeeded(curTime)) {
                builder.append(AppHelper.getString3(R.string.common_util_day_text));
            }
            // The time of day is formatted from the original string, not from the parsed millis.
            String time = DateUtils.formatTimeOfDay(date);
            builder.append(time);
        }
        return builder.toString();
    }

    public static String getRuleDescription(CheckinSignFinalData signData) {
        String merge = null;
        if (signData != null) {
            // A rule description supplied with the row wins outright, even when it is empty.
            if (signData.getRuleDesc() != null) {
                return signData.getRuleDesc();
            }

            // Composite rows return null and show no rule text.
            if (signData.isComposite()) {
                merge = null;
            } else {
                String start_time = CheckinSignHelper.formatTimeLabel(signData.getStartTime());
                String end_time = CheckinSignHelper.formatTimeLabel(signData.getEndTime());
                String middleTime = CheckinSignHelper.formatTimeLabel(signData.getMiddleTime());
                String placeName = trimAfterParenthesis(signData.getName());

                // Every label and the trimmed place name must be present; otherwise the raw name
                // is shown.
                if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time)
                        || TextUtils.isEmpty(middleTime)
                        || TextUtils.isEmpty(placeName)) {
                    merge = signData.getName();
                } else {
                    // Template arguments differ by type. START passes start, middle, middle,
                    // place, start, end, place; END passes middle, end, middle, place, start, end,
                    // place. Other types show the raw name.
                    if (TextUtils.equals(signData.getPointType(), "START")) {
                        merge = String.format(AppHelper.getString3(R.string.checkin_start_work_time_tip), start_time,
                                middleTime,
                                middleTime,
                                placeName, start_time, end_time, placeName);
                    } else if (TextUtils.equals(signData.getPointType(), "END")) {
                        merge = String.format(AppHelper.getString3(R.string.checkin_end_work_time_tip), middleTime,
                                end_time,
                                middleTime,
                                placeName, start_time, end_time, placeName);
                    } else {
                        merge = signData.getName();
                    }
                }
            }
        }
        return merge;
    }

    /**
     * 去掉'('字符后的内容
     */
    public static String trimAfterParenthesis(String name) {
        String  placeName= name;
        // Cuts at the first '(': "Office(North)" becomes "Office". A name that starts with '('
        // becomes empty, which getRuleDescription then treats as missing.
        if(!TextUtils.isEmpty(name) && name.contains("(")) {
            placeName = name.substring(0, name.indexOf("("));
        }

        return placeName;
    }

    /**
     * 获取时间描述信息，如果提供确定的时间节点，这里会将时间节点中的信息提取出来
     */
    public static String getTimeDescription(CheckinSignFinalData signData) {
        String merge = null;
        if (signData != null) {
            // A point description supplied with the row wins, even when it is empty.
            if (signData.getPointDesc() != null) {
                return signData.getPointDesc();
            }

            String start_time = CheckinSignHelper.formatTimeLabel(signData.getStartTime());
            String end_time = CheckinSignHelper.formatTimeLabel(signData.getEndTime());
            String middleTime = CheckinSignHelper.formatTimeLabel(signData.getMiddleTime());


            // Composite rows need only start and end labels and show the range template; without
            // them tipsLine1 is shown, which is how addEmptyTip's text reaches the screen.
            if (signData.isComposite()) {
                if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time)) {
                    merge = signData.getTipsLine1();
                } else {
                    merge = String.format(AppHelper.getString3(R.string.checkin_empty_composite_point_time_tip), start_time, end_time);
                }
            } else {

                // Other rows need all three labels, or tipsLine1 is used instead.
                if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time) || TextUtils.isEmpty(middleTime)) {
                    merge = signData.getTipsLine1();
                } else {
                    String formatedString2 = AppHelper.getString3(R.string.checkin_empty_point_time_tip);
                    // START shows the start-to-middle span and every other type the middle-to-end
                    // span, using the same two-argument template.
                    if (TextUtils.equals("START", signData.getPointType())) {
                        merge = String.format(formatedString2, start_time, middleTime);
                    } else {
                        merge = String.format(formatedString2, middleTime, end_time);
                    }
                }
            }


        }
        return merge;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        // Null counts as empty, so callers can pass lists that were never loaded.
        if (collection == null) {
            return true;
        }
        return collection.size() <= 0;
    }

    private static boolean isEarlierDay(long lTime, long curTime) {
        // Requires a different calendar day and an earlier instant, so a time from later today is
        // not earlier.
        return !isSameDay(lTime, curTime) && (lTime < curTime);
    }


    public static boolean isWithinDistance(LatLng curLocation, LatLng locationInMap, double distance) {
        // Strict less-than on the straight-line distance from AMapUtils.calculateLineDistance; a
        // null location gives false.
        if (curLocation == null || locationInMap == null) {
            return false;
        }
        return AMapUtils.calculateLineDistance(curLocation, locationInMap) < distance;
    }

    /**
     * Same computation and null handling as isWithinDistance.
     */
    public static boolean isWithinDistanceAlt(LatLng curLocation, LatLng locationInMap, double distance) {
        if (curLocation == null || locationInMap == null) {
            return false;
        }
        return AMapUtils.calculateLineDistance(curLocation, locationInMap) < distance;
    }

    public static int indexOfCompanyInRange(double lats, double lngs, List<CheckinCircleConfig.CompanyInfo> companyInfos) {
        LatLng curLocation = new LatLng(lats, lngs);
        int index = 0;
        // A null or empty list gives -1. index counts every company checked, so the result matches
        // positions in companyInfos.
        if (companyInfos != null && companyInfos.size() > 0) {


            for (CheckinCircleConfig.CompanyInfo info : companyInfos) {
                LatLng locationInMap = new LatLng(info.mCompanyLatLng.getLatitude(), info.mCompanyLatLng.getLongitude());
                double distance = info.mCompanyRadius;
                // The first company whose circle strictly contains the point wins; overlapping
                // circles resolve to the earlier entry.
                if (AMapUtils.calculateLineDistance(curLocation, locationInMap) < distance) {
                    return index;
                }

                // index advances only after a miss, so a match at the second company returns 1.
                index++;
            }
        }
        return -1;
    }

    public static String findCompanyFeatureAt(double lats, double lngs, List<CheckinCircleConfig.CompanyInfo> companyInfos) {
        LatLng curLocation = new LatLng(lats, lngs);
        String companyFeature = "";
        // A null list or no match gives an empty string, not null.
        if (companyInfos == null) {
            return companyFeature;
        }
        for (CheckinCircleConfig.CompanyInfo info : companyInfos) {
            LatLng locationInMap = new LatLng(info.mCompanyLatLng.getLatitude(), info.mCompanyLatLng.getLongitude());
            double distance = info.mCompanyRadius;
            // The first circle that strictly contains the point supplies the feature, and the scan
            // stops there.
            if (AMapUtils.calculateLineDistance(curLocation, locationInMap) < distance) {
                companyFeature = info.mCompanyFeature;
                break;
            }
        }
        return companyFeature;
    }


    public static boolean isSameDay(long sourceTime, long destTime) {
        // Calendar-day comparison is left to FocusPushUtils, which decides the time zone.
        return FocusPushUtils.isDateOnDay(new Date(sourceTime), new Date(destTime));
    }

    private static boolean isNextDay(long sourceTime) {
        // Relative to the current time, as decided by FocusPushUtils.
        return FocusPushUtils.isTomorrow(sourceTime);
    }

    private static boolean isDayLabelNeeded(long sourceTime) {
        // True for yesterday relative to now; formatTimeLabel uses it to choose its day prefix.
        return FocusPushUtils.isYesterday(sourceTime);
    }

    public static String getWifiBssid() {
        // The system service is fetched from the application context so no activity is held.
        Context applicationContext = MelvenixApplication.getAppContext().getApplicationContext();
        WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(applicationContext.WIFI_SERVICE);
        String bssid = "";
        // With Wi-Fi off or no manager, the empty initial value is returned.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            // A scan is started before connection info is read; the BSSID below comes from the
            // current connection.
            wifiManager.startScan();
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The BSSID is read only when the device is actually connected over Wi-Fi, not just
            // when Wi-Fi is enabled.
            if (wifiInfo != null && NetworkUtils2.isWifiConnected(MelvenixApplication.getAppContext())) {
                bssid = wifiInfo.getBSSID();
            }

            // An empty or missing BSSID returns an empty string before any splitting.
            if (TextUtils.isEmpty(bssid)) {
                return "";
            }

            // Splits the address into its colon-separated segments for rebuilding.
            String[] strings = bssid.split(":");
            int len = strings.length;
            for (int i = 0; i < len; i++) {
                if (strings[i].length() < 2) {
                    String string = "0" + strings[i];
                }
            }

            // Rejoins the segments with ':' after each one, then the trailing separator is removed
            // below.
            String wifiBssid = "";
            for (int i = 0; i < len; i++) {
                String str = strings[i];
                wifiBssid += str + ":";
            }

            // Drops the last ':' added by the loop, so "aa:bb:cc" comes back as "aa:bb:cc".
            wifiBssid = wifiBssid.substring(0, wifiBssid.length() - 1);
            return wifiBssid;
        }
        // Only reached when Wi-Fi is disabled or the manager is null, so this is the empty initial
        // value.
        return bssid;
    }

    public static void refreshSignInGroupStatus() {
        // The flag is reset to false before the request, so until a successful response, or after
        // an error, the company counts as having a sign-in group.
        TeamPrefs.setCurrentCompanyHasNoSignGroup(false);
        CheckinGetSignInGroupRequest request = new CheckinGetSignInGroupRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                // Only a body whose success field is true updates the flag; other responses keep
                // the reset value.
                if (data != null && data.optBoolean("success")) {
                    try {
                        JSONObject dataJson = data.getJSONObject("data");
                        if (dataJson != null) {
                            // A groupCount of 0, or a missing groupCount (optInt gives 0), sets
                            // the flag to true.
                            boolean noSignGroup = dataJson.optInt("groupCount") == 0;
                            TeamPrefs.setCurrentCompanyHasNoSignGroup(noSignGroup);
                        }
                    } catch (Exception e) {
                        // JSON access errors, such as a missing data object, are logged and leave
                        // the flag false.
                        Logger.error(e.getMessage());
                    }
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                
            }
        });

        // The result is applied in the callback, so callers cannot read the updated flag right
        // after this returns.
        NetworkManager.getInstance().submitRequest(request);
    }

    public static boolean isNetworkReady() {
        // Same result as the isNetworkAvailable check on the application context, as a plain
        // boolean.
        if (NetworkUtils2.isNetworkAvailable(MelvenixApplication.getAppContext())) {
            return true;
        }
        return false;
    }

    public static void showUnauthDialog(Activity context) {
        // Single-button dialog with an empty title; the same message is passed on to the logout
        // that follows.
        final String message = AppHelper.getString3(R.string.checkin_failed_by_user_unauth);
        DialogFactory.createSimpleDialog(context, "", message, AppHelper.getString3(R.string.gesture_password_13), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                // Logout goes through the home activity instance, not the activity that showed the
                // dialog.
                ActivityIntentTools.logoutWithError(HomeMainFragmentActivity.getActivityInstance(), message);
            }
        });

    }

    /**
     * create tip
     */
    public static HelpPopupWindow createSignTipPopup(final Context context, View anchor, final String contentTxt) {
        // The popup is shown at once against the anchor; the returned window lets the caller
        // dismiss it.
        HelpPopupWindow helpPopupWindow = new HelpPopupWindow(context, contentTxt);
        helpPopupWindow.show(anchor);
        return helpPopupWindow;
    }

    private static CheckinSignFinalData createCompositePoint(boolean isStart, PointBean pointBean) {
        // A type-0 placeholder whose pointIndex is Integer.MAX_VALUE and lTime is Long.MAX_VALUE,
        // so it sorts after any real sign; the caller picks START or END.
        CheckinSignFinalData data = new CheckinSignFinalData();
        data.setType(0);
        // The largest index also keeps it out of any real point's range, since real indexes are
        // assigned from 1 upward.
        data.setPointIndex(Integer.MAX_VALUE);
        data.setlTime(Long.MAX_VALUE);

        data.setPointType(isStart ? "START" : "END");
        data.setName(isStart ? AppHelper.getString3(R.string.checkin_wifi_auto_7) : AppHelper.getString3(R.string.checkin_wifi_auto_8));
        data.setComposite(true);

        copyPointTimes(data, pointBean);
        return data;
    }

    public static List<CheckinSignFinalData> buildOfflineSignData(List<CheckinSignOfflineData> offlineSignDatas,
                                                                  List<PointBean> points) {

        // Finds the earliest start and latest end across all points. A 0 value means unset, so the
        // first point always seeds both bounds. Example: 09:00-12:00 and 13:00-18:00 give a
        // 09:00-18:00 window on that date.
        long minTime = 0;
        long maxTime = 0;
        if (!CheckinSignHelper.isCollectionEmpty(points)) {
            for (PointBean point : points) {
                long pointStartTime = CheckinSignHelper.parseTimeMillis(point.getStartTime());
                long pointEndTime = CheckinSignHelper.parseTimeMillis(point.getEndTime());
                // A later point lowers minTime only when its start parsed to a positive value no
                // later than the current minimum.
                if ((pointStartTime > 0 && pointStartTime <= minTime) || minTime == 0) {
                    minTime = pointStartTime;
                }

                // A later point raises maxTime only when its end parsed to a positive value no
                // earlier than the current maximum.
                if ((pointEndTime > 0 && pointEndTime >= maxTime) || maxTime == 0) {
                    maxTime = pointEndTime;
                }
            }
        }

        List<CheckinSignFinalData> signFinalDatas = new ArrayList<>();
        if (offlineSignDatas != null && offlineSignDatas.size() > 0) {

            for (CheckinSignOfflineData data : offlineSignDatas) {
                Date date = new Date(data.time);
                // With a valid window, offline signs outside it are skipped; otherwise only signs
                // dated today are kept.
                if (maxTime > minTime && minTime > 0) {
                    if (data.time < minTime || data.time > maxTime) {
                        continue;
                    }
                } else {
                    // This path is taken when there are no points or their times did not give a
                    // usable window.
                    if (!com.galvonex.common.util.DateUtils.isToday(date)) {
                        continue;
                    }
                }

                CheckinSignFinalData item = new CheckinSignFinalData();
                item.setType(data.clockInType);
                // The token marks the row as an offline upload; shareSignRecord refuses rows that
                // carry one.
                item.setToken(data.token);
                item.setRemark(data.remark);
                item.setlTime(data.time);
                item.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatDate(date, com.melvenix.android.util.DateUtils.dateFormat));
                item.setFeature(data.feature);
                item.setFeatureDetail(data.featureDetail);
                item.setRecordId(data.recordId);
                item.setPhotoIds(data.photoIds);
                item.teamId = data.teamId;
                item.teamName = data.teamName;

                // The point is matched by time window; findPointByTime sorts points in place and
                // falls back to the last point.
                PointBean pointBean = CheckinSignHelper.findPointByTime(points, data.time);
                if (pointBean != null) {
                    CheckinSignHelper.applyPointInfo(pointBean, item);
                }

                // Marked offline so display and sharing can tell it from rows the server has
                // confirmed.
                item.setSignOffline(true);
                List<CheckinSignFinalData.PhotoAttachment> photoAttachments = new ArrayList<>();
                // Each stored attachment becomes a photo entry with its original and thumbnail
                // URLs; with none, an empty list is still set.
                if (data.attachment != null) {
                    for (StatusAttachment attachment : data.attachment) {
                        CheckinSignFinalData.PhotoAttachment photoAttachment = new CheckinSignFinalData.PhotoAttachment();
                        photoAttachment.setOriginalUrl(attachment.getOriginalUrl());
                        photoAttachment.setThumbUrl(attachment.getThumbUrl());
                        photoAttachments.add(photoAttachment);
                    }
                }
                item.setPhotoAttachments(photoAttachments);
                signFinalDatas.add(item);
            }
        }

        return signFinalDatas;
    }

    /**
     * 根据毫秒数计算显示的小时数
     *
     * @param hourCount 相距的毫秒数
     */
    public static String formatHours(long hourCount) {
        // Exact zero gives "0" early; otherwise whole hours come from integer division, e.g.
        // 5400000 ms (1.5 h) gives "1".
        if (hourCount == 0) {
            return "0";
        }

        long hour = 0;
        // The division runs only above one hour; smaller spans keep hour at 0.
        if (hourCount > 3600000) {
            hour = hourCount / 3600000;
        }
        return "" + hour;
    }

    public static String formatHoursAlt(long hourMillsCount) {
        // Same rules as formatHours: zero gives "0" and other values give whole hours by integer
        // division.
        if (hourMillsCount == 0) {
            return "0";
        }
        long hour = 0;
        if (hourMillsCount > 3600000) {
            hour = hourMillsCount / 3600000;
        }
        return "" + hour;
    }

    public static String formatMinutes(long minuteCount) {
        // Gives the minutes left after whole hours: 5400000 % 3600000 = 1800000, and 1800000 /
        // 1000 / 60 = 30, so "30".
        if (minuteCount == 0) {
            return "0";
        }
        // The remainder drops whole hours, so the result stays between 0 and 59 for non-negative
        // input.
        long min = minuteCount % 3600000;
        return "" + min / 1000 / 60;
    }


    public static String formatMinutesPart(long minuteCount) {
        // Same computation as formatMinutes: the minutes part left after removing whole hours.
        if (minuteCount == 0) {
            return "0";
        }
        // For example, 3900000 ms leaves 300000 after the remainder, which is 5 minutes.
        long min = minuteCount % 3600000;
        return "" + min / 1000 / 60;
    }
}
