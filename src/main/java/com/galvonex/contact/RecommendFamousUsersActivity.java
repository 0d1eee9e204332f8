/*
 * Shows up to three recommended external users, fetched once in onCreate, and a next button. The
 * button leads through two contact-permission checks to another screen, then closes this one. Two
 * flags read from the starting intent pick the destination in every branch: the outside friends
 * list, the cloud hub contacts, or add colleagues. Contacts are uploaded only when both the system
 * permission and ContactPermissionChecker grant access. Every branch that navigates also posts a
 * delayed finish: 1000 ms after a system denial and 300 ms after any result from the checker.
 */
package com.galvonex.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactRepository;
import com.melvenix.android.util.ImageRotationUtil;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.extperson.ContactPermissionChecker;
import com.galvonex.contact.request.GetFamousExtUserRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;

import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.util.List;

@NBSInstrumented
public class RecommendFamousUsersActivity extends SwipeBackActivity {
    /**
     * Three parallel card slots. List positions 0, 1 and 2 from the server fill slots 1, 2 and 3,
     * and each slot has a photo, name, job title and company view.
     */
    private ImageView photoView1;
    private ImageView photoView2;
    private ImageView photoView3;
    private TextView nameView1;
    private TextView nameView2;
    private TextView nameView3;
    private TextView jobTitleView1;
    private TextView jobTitleView2;
    private TextView jobTitleView3;
    private TextView companyView1;
    private TextView companyView2;
    private TextView companyView3;
    private TextView nextButton;
    /**
     * Routing flags from the intent, both false by default. fromColleagueFragment is checked
     * first, so when both are true the outside friends path wins.
     */
    private boolean fromColleagueFragment = false;
    private boolean fromExtPerson = false;

    /**
     * Asks for READ_CONTACTS under request code 2001. On denial, the settings dialog's listener
     * still navigates to the chosen destination and closes the screen, so a refusal does not
     * strand the user here.
     */
    private void requestContactsPermission() {
        requestPermissionsWithCallback(2001, new PermissionCallback() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> list) {
                PermissionHelper.showSettingsDialog(RecommendFamousUsersActivity.this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This three-way choice matches the ones in showPermissionDialog; a change
                        // to one needs the same change in the others.
                        if (RecommendFamousUsersActivity.this.fromColleagueFragment) {
                            Intent intent = new Intent();
                            intent.putExtra("isEditModle", false);
                            intent.putExtra("fromwhere",
                                    RecommendFamousUsersActivity.this.getResources().getString(R.string.outside_friends));
                            intent.setClass(RecommendFamousUsersActivity.this, OutSideFriendsActivity.class);
                            RecommendFamousUsersActivity.this.startActivity(intent);
                        } else if (RecommendFamousUsersActivity.this.fromExtPerson) {
                            RecommendFamousUsersActivity.this.openCloudHubContacts();
                        } else {
                            ActivityIntentTools.openAddColleagues(RecommendFamousUsersActivity.this, "",
                                    "IS_FROM_EMPTY_COMPANY");
                        }
                        // The Handler is created on the thread running this listener. The screen
                        // finishes 1000 ms after the destination is started.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                RecommendFamousUsersActivity.this.finish();
                            }
                        }, 1000);
                    }
                }, RecommendFamousUsersActivity.this.getString(R.string.contact_recommend_famous_tip3));
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> list) {
                // A system grant does not navigate straight away; ContactPermissionChecker runs a
                // second check first.
                RecommendFamousUsersActivity.this.showPermissionDialog(RecommendFamousUsersActivity.this);
            }
        }, "android.permission.READ_CONTACTS");
    }

    /**
     * Opens the contact list marked as coming from the external friend flow, with selection mode
     * off.
     */
    private void openCloudHubContacts() {
        Intent intent = new Intent();
        intent.setClass(this, CloudHubContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        startActivity(intent);
    }

    private void initViews() {
        this.photoView1 = (ImageView) findViewById(R.id.iv_famous_photo1);
        this.photoView2 = (ImageView) findViewById(R.id.iv_famous_photo2);
        this.photoView3 = (ImageView) findViewById(R.id.iv_famous_photo3);
        this.nameView1 = (TextView) findViewById(R.id.tv_famous_name1);
        this.nameView2 = (TextView) findViewById(R.id.tv_famous_name2);
        this.nameView3 = (TextView) findViewById(R.id.tv_famous_name3);
        this.jobTitleView1 = (TextView) findViewById(R.id.tv_famous_jobtitle1);
        this.jobTitleView2 = (TextView) findViewById(R.id.tv_famous_jobtitle2);
        this.jobTitleView3 = (TextView) findViewById(R.id.tv_famous_jobtitle3);
        this.companyView1 = (TextView) findViewById(R.id.tv_famous_company1);
        this.companyView2 = (TextView) findViewById(R.id.tv_famous_company2);
        this.companyView3 = (TextView) findViewById(R.id.tv_famous_company3);
        this.nextButton = (TextView) findViewById(R.id.tv_btn_next);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The button's only job is to start the permission flow; all navigation happens in
                // the permission callbacks.
                RecommendFamousUsersActivity.this.requestContactsPermission();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void readIntentExtras() {
        // Without an intent, both flags stay false and every path falls through to add colleagues.
        if (getIntent() != null) {
            this.fromColleagueFragment = getIntent().getBooleanExtra("intent_from_xtcolleaguef_fragment", false);
            this.fromExtPerson = getIntent().getBooleanExtra("intent_from_contact_extperson", false);
        }
    }

    private void loadFamousUsers() {
        GetFamousExtUserRequest request = new GetFamousExtUserRequest(new Response.Callback2<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> personInfos) {
                // Only positions 0 to 2 are bound and longer lists are ignored past the third
                // entry. A one-item list fills only slot 1 and leaves the other two slots as the
                // layout defines them. A null or empty list changes nothing.
                if (personInfos != null && personInfos.size() > 0) {
                    for (int i = 0; i < personInfos.size(); i++) {
                        PersonInfo user = personInfos.get(i);
                        if (i == 0) {
                            RecommendFamousUsersActivity.this.bindUserCard(user, RecommendFamousUsersActivity.this.photoView1, RecommendFamousUsersActivity.this.nameView1, RecommendFamousUsersActivity.this.jobTitleView1, RecommendFamousUsersActivity.this.companyView1);
                        }
                        if (i == 1) {
                            RecommendFamousUsersActivity.this.bindUserCard(user, RecommendFamousUsersActivity.this.photoView2, RecommendFamousUsersActivity.this.nameView2, RecommendFamousUsersActivity.this.jobTitleView2, RecommendFamousUsersActivity.this.companyView2);
                        }
                        if (i == 2) {
                            RecommendFamousUsersActivity.this.bindUserCard(user, RecommendFamousUsersActivity.this.photoView3, RecommendFamousUsersActivity.this.nameView3, RecommendFamousUsersActivity.this.jobTitleView3, RecommendFamousUsersActivity.this.companyView3);
                        }
                    }
                }
            }

            @Override
            protected void onError(NetworkException error) {
            }
        });
        // The result arrives later through the callback above, after initViews has run, which the
        // callback depends on.
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Fills one card slot; a null user returns early and leaves that slot untouched.
     */
    private void bindUserCard(PersonInfo userInfo, ImageView photo, TextView name, TextView jobTitle, TextView company) {
        if (userInfo == null) {
            return;
        }
        // With no photo URL, the loader is called with an empty url and the common_img_people
        // drawable. Otherwise the URL first passes through ImageRotationUtil.appendSpec180Param.
        String photoUrlParam = "";
        if (!TextUtils.isEmpty(userInfo.photoUrl)) {
            photoUrlParam = ImageRotationUtil.appendSpec180Param(userInfo.photoUrl);
        }
        ImageLoaderUtils.loadCircleAvatar(this, photoUrlParam, photo, R.drawable.common_img_people);
        // The name is hidden only when empty; unlike the job title and company, it gets no check
        // for the literal text "null".
        if (TextUtils.isEmpty(userInfo.name)) {
            name.setVisibility(View.GONE);
        } else {
            name.setVisibility(View.VISIBLE);
            name.setText(userInfo.name);
        }
        // Treats the literal text "null" the same as an empty value, so the view is hidden rather
        // than showing that word.
        if (TextUtils.isEmpty(userInfo.jobTitle) || userInfo.jobTitle.equals("null")) {
            jobTitle.setVisibility(View.GONE);
        } else {
            jobTitle.setVisibility(View.VISIBLE);
            jobTitle.setText(userInfo.jobTitle);
        }
        if (TextUtils.isEmpty(userInfo.company_name) || userInfo.company_name.equals("null")) {
            company.setVisibility(View.GONE);
            // This early return only ends the method after hiding the company view; nothing
            // follows the company step.
            return;
        }
        company.setVisibility(View.VISIBLE);
        company.setText(userInfo.company_name);
    }

    /**
     * Runs ContactPermissionChecker with the given context, while every callback navigates from
     * this activity. A grant starts the destination, uploads contacts and finishes after 300 ms. A
     * denial shows the settings dialog, whose listener navigates and finishes after the same
     * delay.
     */
    public void showPermissionDialog(Context context) {
        new ContactPermissionChecker(context, new ContactPermissionChecker.ContactPermissionCallback() {
            @Override
            public void onDenied() {
                PermissionHelper.showSettingsDialog(RecommendFamousUsersActivity.this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (RecommendFamousUsersActivity.this.fromColleagueFragment) {
                            Intent intent = new Intent();
                            intent.putExtra("isEditModle", false);
                            intent.putExtra("fromwhere",
                                    RecommendFamousUsersActivity.this.getResources().getString(R.string.outside_friends));
                            intent.setClass(RecommendFamousUsersActivity.this, OutSideFriendsActivity.class);
                            RecommendFamousUsersActivity.this.startActivity(intent);
                        } else if (RecommendFamousUsersActivity.this.fromExtPerson) {
                            RecommendFamousUsersActivity.this.openCloudHubContacts();
                        } else {
                            ActivityIntentTools.openAddColleagues(RecommendFamousUsersActivity.this, "",
                                    "IS_FROM_EMPTY_COMPANY");
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                RecommendFamousUsersActivity.this.finish();
                            }
                        }, 300);
                    }
                }, RecommendFamousUsersActivity.this.getString(R.string.contact_recommend_famous_tip3));
            }

            @Override
            public void onGranted() {
                if (RecommendFamousUsersActivity.this.fromColleagueFragment) {
                    Intent intent = new Intent();
                    intent.putExtra("isEditModle", false);
                    intent.putExtra("fromwhere",
                            RecommendFamousUsersActivity.this.getResources().getString(R.string.outside_friends));
                    intent.setClass(RecommendFamousUsersActivity.this, OutSideFriendsActivity.class);
                    RecommendFamousUsersActivity.this.startActivity(intent);
                    ContactRepository.getInstance(RecommendFamousUsersActivity.this).uploadContacts();
                } else if (RecommendFamousUsersActivity.this.fromExtPerson) {
                    RecommendFamousUsersActivity.this.openCloudHubContacts();
                } else {
                    ActivityIntentTools.openAddColleagues(RecommendFamousUsersActivity.this, "", "IS_FROM_EMPTY_COMPANY");
                }
                // Reached in every granted branch, after the destination activity has been
                // started.
                ContactRepository.getInstance(RecommendFamousUsersActivity.this).uploadContacts();
                // Both checker callbacks delay the finish by 300 ms, compared with 1000 ms after a
                // system denial.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        RecommendFamousUsersActivity.this.finish();
                    }
                }, 300);
            }
        }).checkPermission();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.contact_recommend_famous_title);
    }

    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RecommendFamousUsersActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommend_famoususers);
        initActionBar(this);
        // Flags are read before any click can happen, since the button's flow depends on them.
        readIntentExtras();
        initViews();
        // Runs after initViews, because the success callback writes into the card views.
        loadFamousUsers();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RecommendFamousUsersActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RecommendFamousUsersActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RecommendFamousUsersActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RecommendFamousUsersActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RecommendFamousUsersActivity.class.getName());
        super.onStop();
    }
}
