/*
 * Shows the sign-in check points as a list and lets the user pick one or edit one. When the launch
 * URI carries coordinates, it instead forwards straight to the check-point setting screen.
 * onCreate binds the views and adapter, reads the fromWhere extra and the URI values, then calls
 * initDatas. initDatas chooses one of three paths: a redirect, a load of the whole list, or a load
 * of one point by attendSetId. Both loads add entries to pointInfo_list, which backs the adapter,
 * and switch to the empty-state layout when nothing can be shown. Row and title-bar taps open the
 * setting screen with request code 38, and onActivityResult merges its returned point back into
 * pointInfo_list.
 */
package com.melvenix.android.ui.activity;

import com.galvonex.checkin.activity.MoBileSignSetCheckPointActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.melvenix.android.location.LocationManager;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到点管理
 *
 *
 */
public class MobileCheckPointManagmentActivity extends SwipeBackActivity {


    /**
     * Empty-state layout; it is shown in place of lv_point whenever the list ends up empty or a
     * load fails.
     */
    private RelativeLayout layout_nocheckpoint;
    private ListView lv_point;
    private CheckPointAdapter checkPointAdapter;
    /**
     * Backing list shared by both load callbacks and onActivityResult; after each change it is
     * handed to checkPointAdapter.setItems.
     */
    private List<CheckPointInfo> pointInfo_list = new ArrayList<CheckPointInfo>();
    private String fromWhere;//从哪里过来的 "pic":表示从拍照签到
    /**
     * Extras key that initViews reads into fromWhere.
     */
    public static String FROMWHEREKRY = "fromWherekey";
    private LocationManager locationManager;
    /**
     * Taken from the URI; a blank value makes initDatas load the full list instead of a single
     * point.
     */
    private String attendSetId;
    /**
     * mLat and mLon stay 0.0 unless the URI parse reaches them; only when both are non-zero does
     * initDatas redirect.
     */
    private double mLat;
    private double mLon;
    private String featureName;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_managementsetcheckpoint);
        // initViews must run before initViewsValue because the adapter is attached to lv_point,
        // and handlerIntent must run before initDatas because initDatas branches on the fields it
        // fills.
        initViews();
        initViewsValue();
        handlerIntent(getIntent());
        initDatas();
    }



    private void initViews() {
        lv_point = (ListView) findViewById(R.id.managment_setcheckpoint_listview);
        layout_nocheckpoint= (RelativeLayout) findViewById(R.id.layout_nocheckpoint);
        // With no extras fromWhere stays null, so row taps take the non-"pic" branch.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            fromWhere=bundle.getString(FROMWHEREKRY);
        }
    }

    private void initViewsValue() {
        checkPointAdapter = new CheckPointAdapter(MobileCheckPointManagmentActivity.this);
        lv_point.setAdapter(checkPointAdapter);
    }


    private void initDatas() {
        // Example: latitude 30.5 and longitude 114.3 open the setting screen and skip any network
        // load, while an exact 0 in either coordinate falls through to loading.
        if(mLon!=0&&mLat!=0){
            gotoMoBileSignSetCheckPointActivity();
            return;
        }
        if(StringUtils.isStickBlank(attendSetId)) {
            getCheckPoint();
        }else{
            getCheckPointByAttendSetId(attendSetId);
        }
    }

    /**
     * Fills attendSetId, the coordinates, featureName and address from query keys of the data URI;
     * with no intent or no URI all of them keep their defaults.
     */
    private void handlerIntent(Intent intent){
        if(intent==null){
            return;
        }
        Uri uri=intent.getData();
        if(uri==null){
            return;
        }
       // All five reads share one try, so a value Double.valueOf cannot parse skips every later
       // assignment; for example, a bad longitude leaves mLat set and mLon at 0, and initDatas
       // then does not redirect.
       try {
           attendSetId= SchemeUtil.getSchemeValueByKey(uri,"attendSetId");
           mLat=Double.valueOf(SchemeUtil.getSchemeValueByKey(uri,"latitude"));
           mLon=Double.valueOf(SchemeUtil.getSchemeValueByKey(uri,"longitude"));
           featureName=SchemeUtil.getSchemeValueByKey(uri,"positionName");
           address=SchemeUtil.getSchemeValueByKey(uri,"address");
       }catch (Exception e){
           Log.e("MobileCheckManagmentActivity", "NumberException");
       }

    }

    /**
     * Loads the full list through a GET packet built by CommonBusinessPacket.getCheckPoint(0, 200)
     * and queued on the concurrent engine; the reply is parsed in onSuccess.
     */
    private void getCheckPoint() {
        LoadingDialog.getInstance().showLoading(MobileCheckPointManagmentActivity.this, "正在获取签到点，请稍后");
        HttpClientKDCommonGetPacket packet = CommonBusinessPacket.getCheckPoint(0, 200);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(),
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket packet) {
                        LoadingDialog.getInstance().dismissLoading();
                        JSONObject jsonObject = packet.mJsonObject;

                        // A null response body only dismisses the dialog and leaves the list as it
                        // was.
                        if (jsonObject != null) {
                            try {
                                // getJSONArray throws when "data" is missing or not an array, and
                                // the catch turns that into the empty state; a reply with
                                // "success" false leaves the view unchanged.
                                if (jsonObject.getJSONArray("data") != null && jsonObject.optBoolean("success", false)) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        CheckPointInfo checkPoint = new CheckPointInfo(jsonArray.getJSONObject(i));
                                        // Each parsed entry is appended to pointInfo_list.
                                        pointInfo_list.add(checkPoint);
                                    }
                                    // An empty "data" array shows the empty-state layout instead
                                    // of an empty list.
                                    if (pointInfo_list.isEmpty()) {
                                        lv_point.setVisibility(View.GONE);
                                        layout_nocheckpoint.setVisibility(View.VISIBLE);
                                    } else {
                                        checkPointAdapter.setItems(pointInfo_list);
                                    }
                                }
                            } catch (Exception e) {
                                lv_point.setVisibility(View.GONE);
                                layout_nocheckpoint.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket packet, AbsException error) {
                        LoadingDialog.getInstance().dismissLoading();
                        T.showLong(getApplicationContext(), "加载签到点失败");
                        lv_point.setVisibility(View.GONE);
                        layout_nocheckpoint.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Loads a single point by attendSetId through a POST packet; the reply's "data" object becomes
     * one list entry.
     */
    private void getCheckPointByAttendSetId(String attendSetId){

        LoadingDialog.getInstance().showLoading(MobileCheckPointManagmentActivity.this, "请稍候", true, true);
        HttpClientKDCommonPostPacket packet = CommonBusinessPacket.getCheckPointById(attendSetId);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(),
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                        LoadingDialog.getInstance().dismissLoading();
                        JSONObject jsonObject = packet.mJsonObject;
                        try {
                            // optJSONObject returns null instead of throwing when "data" is absent
                            // or not an object, so those replies go to the else branch.
                            if (jsonObject != null && jsonObject.optJSONObject("data") != null && jsonObject.optBoolean("success", false)) {
                                    CheckPointInfo checkPoint = new CheckPointInfo(jsonObject.optJSONObject("data"));
                                    pointInfo_list.add(checkPoint);
                                    if (pointInfo_list.isEmpty()) {
                                        lv_point.setVisibility(View.GONE);
                                        layout_nocheckpoint.setVisibility(View.VISIBLE);
                                    } else {
                                        checkPointAdapter.setItems(pointInfo_list);
                                    }
                            } else {
                                //页面错误提示
                                String errorMessgae=jsonObject.optString("errorMessage");
                                // Shows the empty state and a toast carrying the server's
                                // "errorMessage"; optString yields an empty string when that key
                                // is absent.
                                lv_point.setVisibility(View.GONE);
                                layout_nocheckpoint.setVisibility(View.VISIBLE);
                                ToastUtils.showMessage(MobileCheckPointManagmentActivity.this, "获取签到点信息失败:" + errorMessgae);
                            }
                        } catch (Exception e) {
                            // Reached for any exception inside the try, including the optString
                            // call in the else branch when jsonObject is null; it shows a generic
                            // message and the empty state.
                            ToastUtils.showMessage(MobileCheckPointManagmentActivity.this, "获取签到点信息失败");
                            lv_point.setVisibility(View.GONE);
                            layout_nocheckpoint.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException error) {
                        LoadingDialog.getInstance().dismissLoading();
                        ToastUtils.showMessage(MobileCheckPointManagmentActivity.this, "获取签到点信息失败");
                        lv_point.setVisibility(View.GONE);
                        layout_nocheckpoint.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Forwards the URI values to the setting screen, marked "adminSetPoint"; address goes under
     * the literal key "address", not a constant of the target. Unlike the row and title-bar
     * launches, it passes no request code 38.
     */
    private void gotoMoBileSignSetCheckPointActivity() {
        Bundle bundle = new Bundle();
        bundle.putDouble(MoBileSignSetCheckPointActivity.SETCHECKPOINTLATITUDEKEY, mLat);
        bundle.putDouble(MoBileSignSetCheckPointActivity.SETCHECKPOINTLONGTITUDEKEY, mLon);
        bundle.putString(MoBileSignSetCheckPointActivity.FROMWHEREKEY, "adminSetPoint");//表示从管理员设置过来
        bundle.putString(MoBileSignSetCheckPointActivity.SETCHECKPOINTFEARTUREKEY, featureName);
        bundle.putString("address", address);
        ActivityIntentTools.gotoActivityWithBundle(MobileCheckPointManagmentActivity.this, MoBileSignSetCheckPointActivity.class, bundle);
    }



    /**
     * Binds each CheckPointInfo to a row and decides what a tap on the row does.
     */
    private class CheckPointAdapter extends CommonListAdapter<CheckPointInfo> {

        public CheckPointAdapter(Context context) {
            super(context, R.layout.checkpoint_managment_list_item);
        }

        @Override
        protected void bindView(final CheckPointInfo item, View convertView, int position) {
            // The ViewHolder is cached in the view tag, so the findViewById lookups run only the
            // first time a row view is created.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.tv_checkpointName = (TextView) convertView.findViewById(R.id.tv_setcheckpoint);
                holder.tv_checkpointName_remark = (TextView) convertView.findViewById(R.id.tv_setcheckpoint_remark);
                convertView.setTag(holder);
            }
            // Example: remark "Front gate" and name "Building A" show "Front gate" as the main
            // text and "Building A" on the second line; a blank remark shows the name alone and
            // hides the second line.
            if (!StringUtils.isBlank(item.positionNameRemark)) {
                holder.tv_checkpointName_remark.setVisibility(View.VISIBLE);
                holder.tv_checkpointName.setText(item.positionNameRemark);
                holder.tv_checkpointName_remark.setText(item.positionName);
            } else {
                holder.tv_checkpointName.setText(item.positionName);
                holder.tv_checkpointName_remark.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and captures the item just bound, so a recycled
            // view always acts on its current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the "pic" caller, the tapped point is returned under "pic_featurename"
                    // with RESULT_OK and this screen closes.
                    if ("pic".equals(fromWhere)) {//从拍照签到过来的，直接返回
                        Intent intent = new Intent();
                        intent.putExtra("pic_featurename", item);
                        setResult(Activity.RESULT_OK, intent);
                        finish();//回归到签到页面
                    } else {//从普通管理员设置过来的
                        // Other callers open the setting screen in "managment" mode with the
                        // tapped point; its result comes back to onActivityResult under request
                        // code 38.
                        Bundle bundle = new Bundle();
                        bundle.putString(MoBileSignSetCheckPointActivity.FROMWHEREKEY, "managment");
                        bundle.putSerializable(MoBileSignSetCheckPointActivity.SETCHECKPOINTCHECKPOINTEKEY, item);
                        ActivityIntentTools.gotoActivityForResultWithBundle(MobileCheckPointManagmentActivity.this, MoBileSignSetCheckPointActivity.class, bundle,
                                38);
                    }
                }
            });
        }

        class ViewHolder {
            TextView tv_checkpointName;
            TextView tv_checkpointName_remark;

        }
    }


    /**
     * Sets the title and shows the right-hand "新增" button only when isAdmin() returns true,
     * otherwise hides it. The click listener is attached in both cases and opens the setting
     * screen in "location" mode with request code 38.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("签到点管理");
        if (Me.get().isAdmin()) {
            mTitleBar.setRightBtnText("新增");
        } else {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(MoBileSignSetCheckPointActivity.FROMWHEREKEY, "location");//获取签到点
                ActivityIntentTools.gotoActivityForResultWithBundle(MobileCheckPointManagmentActivity.this, MoBileSignSetCheckPointActivity.class, bundle, 38);

            }
        });
    }


    /**
     * Results with null data are ignored entirely; only request code 38 is handled, and the
     * returned point is read from FORRESULTPOINTKEY.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            if (requestCode == 38) {
                CheckPointInfo checkPoint = (CheckPointInfo) data.getSerializableExtra(MoBileSignSetCheckPointActivity.FORRESULTPOINTKEY);//签到点
                // Result code 36 removes the list entries whose id matches the returned point,
                // then shows either the empty state or the refreshed list.
                if (resultCode == 36) {//删除管理员设置的签到点
                    if (checkPoint != null && !StringUtils.isBlank(checkPoint.id)) {
                        // Example: ids [a, b] with returned id a leave [b], which is passed to the
                        // adapter.
                        for (int i = 0; i < pointInfo_list.size(); i++) {
                            if (checkPoint.id.equals(pointInfo_list.get(i).id)) {
                                pointInfo_list.remove(i);
                            }
                        }

                        if (pointInfo_list.isEmpty()) {
                            lv_point.setVisibility(View.GONE);
                            layout_nocheckpoint.setVisibility(View.VISIBLE);
                        } else {
                            checkPointAdapter.setItems(pointInfo_list);
                        }
                    }
                } else if (resultCode == 37) {//管理员设置了新的签到点
                    // Result code 37 merges the returned point into the list; a null point or a
                    // blank id changes nothing.
                    if (checkPoint != null && !StringUtils.isBlank(checkPoint.id)) {
                        // The list is made visible first because an earlier empty state may have
                        // hidden it.
                        lv_point.setVisibility(View.VISIBLE);
                        layout_nocheckpoint.setVisibility(View.GONE);

                        // Counts in-place replacements. Example: ids [a, b, c] with returned b
                        // give [a, b', c] and a count of 1, while returned d gives a count of 0
                        // and is appended, giving [a, b, c, d].
                        int isreplacecount = 0;

                        for (int i = 0; i < pointInfo_list.size(); i++) {
                            CheckPointInfo checkpoint_local = pointInfo_list.get(i);
                            if (checkPoint.id.equals(checkpoint_local.id)) {//签到点id相同就覆盖
                                pointInfo_list.remove(i);
                                pointInfo_list.add(i, checkPoint);
                                isreplacecount++;
                            }
                        }
                        if (isreplacecount == 0) {//表示新增签到点
                            pointInfo_list.add(checkPoint);
                        }
                        checkPointAdapter.setItems(pointInfo_list);
                    }
                }

            }
        }

    }
}
