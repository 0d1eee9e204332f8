/*
 * Screen that shows one group invitation request and lets the user agree to or refuse it. onCreate
 * reads the request id from the intent and calls loadInviteDetail. Its success callback collects
 * the invitees, the inviter and, for handled requests, the operator, and hands those ids to
 * loadPersons. loadPersons looks up the ids ending in "_ext" through queryLocalPersons and the
 * rest through queryServerPersons on io threads. It zips both results, builds personMap on the
 * main thread and calls bindInviteDetail. submitDecision posts the choice and closes the screen on
 * success, or shows an error dialog that reloads the detail when dismissed.
 */
package com.galvonex.im.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddUserDetailRequest;
import com.galvonex.request.DetermineGroupInviteRequest;
import com.galvonex.utils.StatusBarStyler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

@NBSInstrumented
public class GroupInviteDetailActivity extends SwipeBackActivity {

    /**
     * Vertical holder for the invitee rows; bindInviteDetail clears it and refills it with rows of
     * four.
     */
    private LinearLayout container;
    private static final String EXTRA_KEY_REQUEST_ID = "request_id";

    /**
     * Set in onCreate from the intent extra and reused by every detail load and decision request.
     */
    private String requestId;
    /**
     * Maps user id to PersonDetail. It is replaced as a whole after each successful loadPersons,
     * and bindInviteDetail reads it for every person it shows.
     */
    private Map<String, PersonDetail> personMap;
    /**
     * Latest detail from the server. Status 0 is rendered as pending, 1 as agreed and any other
     * value as refused.
     */
    private AddUserDetailRequest.ResultData resultData;

    /**
     * Fetches the invite detail and turns it into the id list for loadPersons. A failure only
     * shows a toast with the exception message.
     */
    private void loadInviteDetail() {
        AddUserDetailRequest request = new AddUserDetailRequest(requestId, new Response.Callback2<AddUserDetailRequest.ResultData>() {
            @Override
            protected void onSuccess(AddUserDetailRequest.ResultData data) {
                resultData = data;
                // Works on a copy, so adding the inviter and the operator leaves
                // resultData.inviteeList alone; bindInviteDetail later counts that list.
                List<String> userIds = new ArrayList<>(resultData.inviteeList);
                // The contains checks keep each id once. Invitees [a, b] with inviter b give [a,
                // b], not [a, b, b].
                if (!userIds.contains(resultData.inviterId)) {
                    userIds.add(resultData.inviterId);
                }
                // The operator is looked up only for handled requests (status not 0), because only
                // then does the footer show that name.
                if (resultData.status != 0 && !TextUtils.isEmpty(resultData.operatorId) && !userIds.contains(resultData.operatorId)) {
                    userIds.add(resultData.operatorId);
                }
                loadPersons(userIds);
            }

            @Override
            protected void onError(NetworkException e) {
                ToastUtils2.showShortToast(GroupInviteDetailActivity.this, e.getMessage());
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Draws from resultData and personMap, so it runs only after loadPersons has filled personMap
     * for the current resultData.
     */
    private void bindInviteDetail() {
        ImageView ivInviter = findViewById(R.id.iv_inviter);
        TextView tvInviter = findViewById(R.id.tv_inviter);
        TextView tvInviteNum = findViewById(R.id.tv_invite_num);

        ImageLoaderUtils.loadPeopleAvatar(this, ImageLoaderUtils.appendSpecParam(personMap.get(resultData.inviterId).photoUrl, 180), ivInviter);
        tvInviter.setText(personMap.get(resultData.inviterId).name);

        // Ids ending in "_ext" get an extra label drawable after the name; the same rule applies
        // to each invitee below.
        if (resultData.inviterId != null && resultData.inviterId.endsWith("_ext")) {
            MessageTextUtils.setRightDrawable(tvInviter, R.drawable.contact_tip_wai_label);
        }

        // Splits the invitees by the "_ext" suffix. Empty ids are dropped here but are still
        // counted by inviteeList.size() in the summary text.
        List<String> ipdpeople = new ArrayList<>();
        List<String> extpeople = new ArrayList<>();
        for (String item : resultData.inviteeList) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (item.endsWith("_ext")) {
                extpeople.add(item);
            } else {
                ipdpeople.add(item);
            }
        }

        // Uses desc2 when any invitee is external and desc1 otherwise, formatted with the full
        // invitee count. For example, [a, b_ext] gives desc2 with 2.
        tvInviteNum.setText(getString(CollectionUtils.isEmpty(extpeople) ?
                R.string.group_invite_detail_invite_desc1 : R.string.group_invite_detail_invite_desc2,
                resultData.inviteeList.size()));

        TextView tvBottomHandled = findViewById(R.id.tv_bottom_handled);
        View btns = findViewById(R.id.ll_btns);
        // For a pending request the buttons show and the handled text is hidden. For a handled
        // request the buttons become INVISIBLE, which keeps their space in the layout.
        boolean isPending = resultData.status == 0;
        tvBottomHandled.setVisibility(isPending ? View.GONE : View.VISIBLE);
        btns.setVisibility(isPending ? View.VISIBLE : View.INVISIBLE);
        if (!isPending) {
            if (!TextUtils.isEmpty(resultData.operatorId)) {
                // The footer is the operator's name, or empty when there is no operator, followed
                // by the agreed label for status 1 or the refused label for any other status.
                tvBottomHandled.setText(personMap.get(resultData.operatorId).name);
            } else {
                tvBottomHandled.setText("");
            }
            tvBottomHandled.append(resultData.status == 1 ? "已同意" : "已拒绝");
        }

        // External invitees are listed first, then the others, each group in its original order.
        List<String> pl = new ArrayList<>();
        pl.addAll(extpeople);
        pl.addAll(ipdpeople);

        container.removeAllViews();
        // A new horizontal row starts at every index divisible by four, and each item goes into
        // the last row. Six people give one row of 4 and one row of 2.
        for (int i = 0; i < pl.size(); i++) {
            if (i % 4 == 0) {
                LinearLayout rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                // -1 and -2 are the LayoutParams values for match-parent width and wrap-content
                // height.
                container.addView(rowLayout, -1, -2);
            }
            // Always the row just added or the one still filling, since rows are only ever
            // appended.
            LinearLayout rowLayout = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
            View convertView = LayoutInflater.from(this).inflate(R.layout.group_invite_detail_item, rowLayout, false);
            rowLayout.addView(convertView);
            ImageView imageView = convertView.findViewById(R.id.image_view);
            TextView textView = convertView.findViewById(R.id.text_view);
            PersonDetail personDetail = personMap.get(pl.get(i));
            textView.setText(personDetail.name);
            if (personDetail.id.endsWith("_ext")) {
                MessageTextUtils.setRightDrawable(textView, R.drawable.contact_tip_wai_label);
            }
            ImageLoaderUtils.loadPeopleAvatar(this, ImageLoaderUtils.appendSpecParam(personDetail.photoUrl, 180), imageView);
        }
    }

    /**
     * Sends 1 for agree and 2 for refuse. On success the screen finishes. On error a dialog shows
     * the exception's error message, and dismissing it calls loadInviteDetail, so the status and
     * buttons are fetched and drawn again.
     */
    private void submitDecision(final boolean isAgree) {
        DetermineGroupInviteRequest request = new DetermineGroupInviteRequest(requestId, isAgree ? 1 : 2, new Response.Callback2<String>() {
            @Override
            protected void onSuccess(String content) {
                GroupInviteDetailActivity.this.finish();
            }

            @Override
            protected void onError(NetworkException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupInviteDetailActivity.this);
                builder.setTitle(R.string.tip);
                if (e instanceof ServerException) {
                    builder.setMessage(((ServerException) e).getErrorMessage());
                } else {
                    builder.setMessage(e.getErrorMessage());
                }
                builder.setPositiveButton(android.R.string.ok, null);
                Dialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadInviteDetail();
                    }
                });
                dialog.show();
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Splits the ids by the "_ext" suffix, dropping empty ones, and runs the two lookups in
     * parallel on io threads. The lists are final so the anonymous subscribers can capture them.
     */
    private void loadPersons(List<String> userIds) {
        final List<String> extpeople = new ArrayList<>();
        final List<String> ipdpeople = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(userIds)) {
            for (int i = 0; i < userIds.size(); i++) {
                String item = userIds.get(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                if (item.endsWith("_ext")) {
                    extpeople.add(item);
                } else {
                    ipdpeople.add(item);
                }
            }
        }

        // Each source emits once and never completes. zip pairs the first emission from each
        // source, so the consumer runs once per call.
        Observable<Object[]> ob1 = Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) throws Exception {
                emitter.onNext(queryLocalPersons(extpeople));
            }
        });

        Observable<Object[]> ob2 = Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) throws Exception {
                emitter.onNext(queryServerPersons(ipdpeople));
            }
        });

        Observable.zip(ob1.subscribeOn(io.reactivex.schedulers.Schedulers.io()), ob2.subscribeOn(io.reactivex.schedulers.Schedulers.io()), new BiFunction<Object[], Object[], Object[]>() {
            @Override
            public Object[] apply(Object[] objects, Object[] objects2) throws Exception {
                // Combined array: the success flag and person list from queryLocalPersons, then
                // the person list from queryServerPersons.
                return new Object[]{objects[0], objects[1], objects2[0]};
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] objects) throws Exception {
                // Only the flag from the external lookup decides success. On false, nothing is
                // bound and a load-failure toast is shown.
                if ((boolean) objects[0]) {
                    List<PersonDetail> extpeople = (List<PersonDetail>) objects[1];
                    List<PersonDetail> ipdpeople = (List<PersonDetail>) objects[2];

                    // Both lists are merged into one map by id. A null list or null entry is
                    // skipped, and a later duplicate id replaces the earlier one.
                    Map<String, PersonDetail> personDetailMap = new HashMap<>();
                    if (CollectionUtils.isNotEmpty(extpeople)) {
                        for (PersonDetail person : extpeople) {
                            if (person != null) {
                                personDetailMap.put(person.id, person);
                            }
                        }
                    }

                    if (CollectionUtils.isNotEmpty(ipdpeople)) {
                        for (PersonDetail person : ipdpeople) {
                            if (person != null) {
                                personDetailMap.put(person.id, person);
                            }
                        }
                    }
                    personMap = personDetailMap;
                    bindInviteDetail();
                } else {
                    ToastUtils2.showShortToast(GroupInviteDetailActivity.this, "加载失败");
                }
            }
        });
    }

    /**
     * Puts the request id under the same extra key that onCreate reads back.
     */
    public static Intent createIntent(Context context, String requestId) {
        Intent intent = new Intent(context, GroupInviteDetailActivity.class);
        intent.putExtra(EXTRA_KEY_REQUEST_ID, requestId);
        return intent;
    }

    // true,person detail
    private Object[] queryLocalPersons(@NonNull List<String> userIds) {
        // 数据是否正常
        Boolean result = true;
        // 查询本地数据
        List<PersonDetail> personDetails = PersonCacheDao2.getInstance().queryByPersonIds(userIds, true, false);

        // Collects the ids the cache returned, then subtracts them from the requested ids to find
        // the missing ones. For example, requesting [a, b, c] with a and c cached leaves [b].
        List<String> notFeatchedIds = new ArrayList<>();
        if (personDetails != null) {
            for (PersonDetail temp : personDetails) {
                notFeatchedIds.add(temp.id);
            }
        }

        notFeatchedIds = (List<String>) CollectionUtils.subtract(userIds, notFeatchedIds);
        // When nothing is missing, no fetch is made and the flag stays true.
        if (CollectionUtils.isNotEmpty(notFeatchedIds)) {
            // If the synchronous fetch succeeds, the whole id list is queried again. If it fails,
            // the flag becomes false, but the partial cache result is still returned.
            if (ActivityIntentTools.fetchPersonDetailsSync(notFeatchedIds)) {
                personDetails = PersonCacheDao2.getInstance().queryByPersonIds(userIds, true, false);
            } else {
                result = false;
            }
        }

        return new Object[]{result, personDetails};
    }

    // person detail
    private Object[] queryServerPersons(List<String> userIds) {
        return new Object[]{
                PersonCacheDao2.getInstance().queryByPersonIds(userIds, false, false)};
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.title_group_invite_detail);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        // 0xffffffff is opaque white in ARGB.
        titleBar.setTitlebarBackground(0xffffffff);
    }

    /**
     * Public handlers taking a View; agree sends decision 1 and refuse sends 2 through
     * submitDecision.
     */
    public void onClickAgree(View v) {
        submitDecision(true);
    }

    public void onClickRefuse(View v) {
        submitDecision(false);
    }

    /**
     * Order matters: setContentView must run before the container lookup, and requestId must be
     * read before loadInviteDetail uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        NBSTraceEngine.startTracing(GroupInviteDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invite_detail);
        StatusBarStyler styler = new StatusBarStyler();
        styler.setStyle(1);
        styler.setStatusBarColor(0);
        styler.setLightMode(true);
        styler.apply(this);
        initTitleBar(this);
        container = (LinearLayout) findViewById(R.id.ll_container);

        requestId = getIntent().getStringExtra(EXTRA_KEY_REQUEST_ID);
        loadInviteDetail();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This override and the lifecycle overrides below only report to the NBS instrumentation
     * around the super call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupInviteDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupInviteDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupInviteDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupInviteDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupInviteDetailActivity.class.getName());
        super.onStop();
    }
}
