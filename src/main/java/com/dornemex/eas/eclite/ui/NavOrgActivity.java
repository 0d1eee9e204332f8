/*
 * Lets the user walk an organization tree one level at a time. Each level is fetched with a remote
 * request; its child orgs fill the main list through OrgListAdapter and its own members fill a
 * header of person rows. A preference read through AppPrefs picks either the network or the local
 * request and response types, and onCreate creates only the queue for that mode, so the flag must
 * read the same for the activity's whole life. Back either pops the queue or, when a start org id
 * came in the intent, requests the current level's parent. An org without children opens
 * XTNavOrgLastFragmentActivity, or CollectionContactActivity under request code 291 when picking
 * people, and the selection goes back to the caller through finish().
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dailog.ColleagueDialog;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTColleagueAdapter;
import com.melvenix.android.ui.fragment.XTColleagueOrgNullActivity;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PinyinUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.message.NetworkOrgTreeInfoRequest;
import com.dornemex.eas.eclite.message.NetworkOrgTreeInfoResponse;
import com.dornemex.eas.eclite.message.OrgTreeInfoRequest;
import com.dornemex.eas.eclite.message.OrgTreeInfoResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * 组织架构
 */
public class NavOrgActivity extends SwipeBackActivity {
    /**
     * Static, so it is shared by every instance: onCreate sets it to true and onDestroy sets it
     * back to false.
     */
    public static boolean openStatusActivity = false;
    /**
     * Handler用于在其他线程调用主线程的方法
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    /**
     * Request code for the leaf screen; onActivityResult finishes this activity when that screen
     * returns RESULT_OK. REQ_PERSON_INFO also has the value 1, so results from the person detail
     * screen take the same branch.
     */
    public static final int REQ_NAVORG_LAST = 1;
    /**
     * Lets the anonymous listeners below pass the activity where a Context or Activity is needed.
     */
    private Activity that = this;
    private Activity mAct;
    private ListView orgListView = null;
    private OrgListAdapter orgListAdapter = null;
    /**
     * Loaded local levels with the newest at index 0; gotoParentOrgForLocalOrg removes index 0 and
     * shows the new head. It is created only when the network flag is off, and stays null
     * otherwise.
     */
    private List<OrgTreeInfoResponse> orgInfoQueue = null;
    /**
     * Network counterpart of orgInfoQueue, with the same newest-first order; created only when the
     * network flag is on.
     */
    private List<NetworkOrgTreeInfoResponse> networkOrgInfoQueue = null;
    /**
     * Start org taken from the "orgId" extra, or "" when the extra is blank or missing. A
     * non-empty value changes Back into a request for the parent id, and remoteLoadOrg looks for
     * it among the children of the first loaded level.
     */
    private String orgId = "";
    /**
     * Sent to the leaf screen as "isOrgItemClick". It is set to true by a child-org tap and by
     * every load that has children, and set to false when a childless response has a blank parent
     * id.
     */
    private boolean isOrgItemClick = true;
    /**
     * The local response Back climbs from in start-org mode: it is set for every response with
     * children and for a childless first load that still has a parent.
     */
    private OrgTreeInfoResponse curResp = null;
    private NetworkOrgTreeInfoResponse networkCurResp = null;
    // 是否已加载过组织架构
    private boolean isload = false;
    // 是否后台的第一级组织
    private boolean isFirstPrant = false;
    // 是否从选人页面过来
    private boolean isFromPersonSelect = false;
    // 查看人员详情的请求码
    private static final int REQ_PERSON_INFO = 1;
    /**
     * Copied from the "fromwhere" extra and passed on unchanged to every CollectionContactActivity
     * launch.
     */
    private String fromwhere = "";

    /**
     * 选人部分顶部的layout
     */
    private LinearLayout person_select_header_layout;

    /**
     * Container of the person header. It stays GONE until refreshQuickPersonUI receives a
     * non-empty person list.
     */
    private View list_top_container1;
    private HorizontalScrollView horizontalScoll_view;
    private LinearLayout selectedPersonLayout;
    /**
     * List footer that shows the "未分配人员(n)" entry. refreshUI hides it and clears ly_org_footer on
     * every call, and shows it again only for a root level with persons.
     */
    private View footerView;
    private LinearLayout ly_org_footer;

    private LinearLayout list_dividing_line;

    private String contactStyle;

    // 是否是确认发布
    private boolean isConfirmToShare = false;
    /**
     * Starts from the "intent_selected_person" extra, or an empty list when that extra is absent.
     * Header taps change it, results from request 291 replace its contents, and sendSelectResult
     * returns it. Membership checks go through PersonDetail.equals.
     */
    private List<PersonDetail> mSelectedPersons;// 已经选中的联系人
    // 单选时当前选中的联系人条目
    private View convertViewls;

    /**
     * Stays true until some response with children arrives. Together with isNoHeaderPeople it
     * decides whether the activity removes itself after handing off to the leaf or selection
     * screen.
     */
    private boolean isOrgTreeBlank = true;

    /**
     * Becomes false once refreshQuickPersonUI receives a non-empty list, and nothing sets it back
     * to true.
     */
    private boolean isNoHeaderPeople = true;
    // 传入的组织Id在子组织中找到时置为true
    protected boolean myFlag;
    /**
     * 通信录联系人列表
     */
    private ListView orgPersonListView;
    /**
     * Replaced in the background by getPersonToAddressbook with the cached contact list.
     * initStartValues checks only whether it is non-empty; the rows themselves come from
     * person_detail_fav.
     */
    private List<PersonDetail> orgPersons;

    /**
     * 通信录联系人ListView适配器
     */
    private XTColleagueAdapter personAdapter;
    /**
     * Backing list of personAdapter. initStartValues clears and refills it in place, so the
     * adapter keeps seeing the same list object and only needs notifyDataSetChanged.
     */
    private List<PersonDetail> sortedPersonDetails;
    // 对列表进行排序,key是名字a-z或者#,而值就是排序后的用户对象
    private TreeMap<String, List<PersonDetail>> person_detail_fav;
    /**
     * 跟初始化排序所用的，判断是否加Alphabet
     */
    String charNumCompare;
    private ColleagueDialog colleagueDialog = null;
    /**
     * From the "is_multiple_choice" extra, default true. When it is false, a header tap clears
     * mSelectedPersons before adding, so at most one person stays selected.
     */
    private boolean isMult = true;

    /**
     * Last local response from remoteLoadOrg. The leaf-with-parent branch instead reads curResp
     * inside its posted Runnable.
     */
    OrgTreeInfoResponse orgTreeResp;
    NetworkOrgTreeInfoResponse netTreeResp;
    /**
     * Loop variable of refreshQuickPersonUI; it keeps the last resolved person after the loop
     * ends.
     */
    PersonDetail person;

    /**
     * Every path that goes through this override stores the current selection as the result before
     * closing. Paths that call super.finish() directly skip that step.
     */
    @Override
    public void finish() {
        sendSelectResult();
        super.finish();
    }

    /**
     * Always reports RESULT_OK, even when the user leaves through the close button or Back; the
     * cast works because the list implementations used here are Serializable.
     */
    private void sendSelectResult() {
        Intent result = new Intent();
        result.putExtra("intent_selected_from", (Serializable) mSelectedPersons);
        setResult(RESULT_OK, result);
    }

    /**
     * Back handling for local mode. If a start org was given and a level is current, the method
     * requests the parent id, or finishes once the top is reached (isFirstPrant set, or a blank
     * parent id). Otherwise it pops the current level and shows the next one. For example, with
     * queue [B, A], Back removes B and shows A; a second Back removes A, the queue is empty, and
     * the activity finishes.
     */
    private void gotoParentOrgForLocalOrg() {
        if (curResp != null && !"".equals(orgId)) {
            if (isFirstPrant) {
                finish();
            } else {
                // The name "ParentOrg" appears only in the failure toast of remoteLoadOrg; the
                // request needs nothing but the id.
                OrgInfo orgInfo = new OrgInfo();
                orgInfo.setId(curResp.getParentId());
                orgInfo.setName("ParentOrg");
                if (curResp.getParentId() == null || "".equals(curResp.getParentId())) {
                    isFirstPrant = true;
                    finish();
                } else {
                    remoteLoadOrg(orgInfo);
                }
            }
        } else {
            // Index 0 is the level on screen, so removing it exposes the previous one. The isEmpty
            // guard keeps remove(0) from throwing on an empty LinkedList.
            if (!orgInfoQueue.isEmpty()) {
                orgInfoQueue.remove(0);
            }
            if (orgInfoQueue.isEmpty()) {
                finish();
            } else {
                OrgTreeInfoResponse resp = orgInfoQueue.get(0);
                // Passing false keeps the unassigned-persons footer hidden and routes the level's
                // persons to the header instead.
                refreshUI(resp, false);
            }
        }
    }

    /**
     * Network-mode twin of gotoParentOrgForLocalOrg, with the same rules applied to networkCurResp
     * and networkOrgInfoQueue.
     */
    private void gotoParentOrgForNetworkOrg() {
        if (networkCurResp != null && !"".equals(orgId)) {
            if (isFirstPrant) {
                finish();
            } else {
                OrgInfo orgInfo = new OrgInfo();
                orgInfo.setId(networkCurResp.getParentId());
                orgInfo.setName("ParentOrg");
                if (networkCurResp.getParentId() == null || "".equals(networkCurResp.getParentId())) {
                    isFirstPrant = true;
                    finish();
                } else {
                    remoteLoadOrg(orgInfo);
                }
            }
        } else {
            if (!networkOrgInfoQueue.isEmpty()) {
                networkOrgInfoQueue.remove(0);
            }
            if (networkOrgInfoQueue.isEmpty()) {
                finish();
            } else {
                NetworkOrgTreeInfoResponse resp = networkOrgInfoQueue.get(0);
                refreshUI(resp, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.xt_nav_org_activity);
        // Only one of the two queues exists after this step. Every later method picks its queue by
        // reading the flag again, so the flag must not change while the activity lives.
        if (AppPrefs.getIsNetworkOrgTreeInfo()) {
            networkOrgInfoQueue = new LinkedList<>();
        } else {
            orgInfoQueue = new LinkedList<>();
        }
        openStatusActivity = true;

        mAct = this;
        contactStyle = ShellContextParamsModule.getInstance().getContactStyle();
        isMult = getIntent().getBooleanExtra("is_multiple_choice", true);
        isConfirmToShare = getIntent().getBooleanExtra("intent_is_confirm_to_share", false);

        isFromPersonSelect = getIntent().getBooleanExtra("intent_is_from_person_select", false);
        fromwhere = getIntent().getStringExtra("fromwhere");
        // Unchecked cast from the extra; the caller must send a List of PersonDetail under this
        // key.
        mSelectedPersons = (List<PersonDetail>) getIntent().getSerializableExtra("intent_selected_person");
        // An empty list makes sure contains, add and the result extra never meet null.
        if (mSelectedPersons == null) {
            mSelectedPersons = new ArrayList<PersonDetail>();
        }
        String orgid = getIntent().getStringExtra("orgId");
        if (!StringUtils.isBlank(orgid)) {
            orgId = orgid;
        }
        // 始终显示选人页面的常用联系人
        LayoutInflater inflater = LayoutInflater.from(this);
        // 初始化选人页面常用联系人ListView
        View headerView = inflater.inflate(com.melvenix.client.R.layout.xt_nav_org_quick_person, null);
        person_select_header_layout = (LinearLayout) headerView.findViewById(com.melvenix.client.R.id.person_select_header_layout);
        horizontalScoll_view = (HorizontalScrollView) headerView.findViewById(com.melvenix.client.R.id.horizontalScoll_view1);
        selectedPersonLayout = (LinearLayout) headerView.findViewById(com.melvenix.client.R.id.selected_person_layout1);
        list_dividing_line = (LinearLayout) headerView.findViewById(R.id.list_dividing_line);
        list_top_container1 = headerView.findViewById(com.melvenix.client.R.id.list_top_container1);
        // Hidden until refreshQuickPersonUI has at least one person to show.
        list_top_container1.setVisibility(View.GONE);
        // 初始化ListView内容
        orgListAdapter = new OrgListAdapter(this);
        orgListView = (ListView) findViewById(R.id.org_list);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        orgListView.addHeaderView(headerView);

        // 添加FOOTER
        footerView = inflater.inflate(com.melvenix.client.R.layout.xt_nav_org_list_footer, null);
        ly_org_footer = (LinearLayout) footerView.findViewById(com.melvenix.client.R.id.ly_org_footer);
        // Hidden until refreshUI finds a root level with unassigned persons.
        footerView.setVisibility(View.GONE);
        orgListView.addFooterView(footerView);
        orgListView.setAdapter(orgListAdapter);
        // The first load is posted 100 ms later with a null org, so remoteLoadOrg requests the
        // start org from the intent, or "" when none was given.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                remoteLoadOrg(null);
            }
        }, 100);

        orgPersons = new ArrayList<PersonDetail>();
        sortedPersonDetails = new ArrayList<PersonDetail>();

        // Bound to sortedPersonDetails itself, so later in-place refills show up after
        // notifyDataSetChanged.
        personAdapter = new XTColleagueAdapter(that, sortedPersonDetails, true, true,
                false);

        orgPersonListView = (ListView) findViewById(com.melvenix.client.R.id.org_last_listview);
        orgPersonListView.setAdapter(personAdapter);
        orgPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // orgPersonListView has no header added, so a row position indexes
                // sortedPersonDetails directly.
                ActivityIntentTools.gotoPersonInfoActivity(that, sortedPersonDetails.get(position));
            }
        });

    }

    /**
     * Adds the title and the close button. The top-left button follows the same climb-or-pop path
     * as the Back key, and the right button closes through finish(), which returns the selection.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle("组织架构");
        getTitleBar().setRightBtnText("关闭");
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getIsNetworkOrgTreeInfo()) {
                    gotoParentOrgForNetworkOrg();
                } else {
                    gotoParentOrgForLocalOrg();
                }
            }
        });
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        openStatusActivity = false;
    }

    /**
     * Back is always consumed (true) and moves up one level instead of closing the activity; every
     * other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (AppPrefs.getIsNetworkOrgTreeInfo()) {
                gotoParentOrgForNetworkOrg();
            } else {
                gotoParentOrgForLocalOrg();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 选人页面始终显示的常用联系人
     *
     * @param personIds
     */
    private void refreshQuickPersonUI(List<PersonDetail> personIds) {
        if (isFromPersonSelect) {
            // Only the label changes; the right button still calls finish(), which now acts as
            // confirming the selection.
            getTitleBar().setRightBtnText("确定");
        }
        // Clears the old level's rows first, so that repeated refreshes never stack rows from
        // earlier levels.
        person_select_header_layout.removeAllViews();
        //隐藏常用联系人布局。。
        list_top_container1.setVisibility(View.GONE);
        if (personIds == null || personIds.size() == 0) {
            list_top_container1.setVisibility(View.GONE);
        } else {
            // Once set, gotoNavOrgLastActivity and onActivityResult stop removing this activity on
            // their own.
            isNoHeaderPeople = false;
            list_top_container1.setVisibility(View.VISIBLE);
            for (PersonDetail person_ : personIds) {
                if (AppPrefs.getIsNetworkOrgTreeInfo()) {
                    person = person_;
                } else {
                    person = Cache.getPersonDetail(person_.id);

                }
                if (person != null) {
                    person.isDeptLeader = person_.isDeptLeader;
                    person.isPartTimeJob = person_.isPartTimeJob;
                    person.jobTitle = person_.jobTitle;
                    // Keeps a row unless the activity is in selection mode and the person is the
                    // current user (Me.get().id).
                    if (person == null || !Me.get().id.equals(person.id) || !isFromPersonSelect) {// 选人时剔除自己
                        LayoutInflater inflater = LayoutInflater.from(this);


                        View convertView = inflater.inflate(com.melvenix.client.R.layout.common_member_item, null);

                        // The tag carries the person to the click listeners and to
                        // updatePersonHeaderLayout.
                        convertView.setTag(person);
                        ImageView photo = (ImageView) convertView.findViewById(com.melvenix.client.R.id.common_member_item_iv_avatar);
                        ImageView openedHintIcon = (ImageView) convertView.findViewById(com.melvenix.client.R.id.common_member_item_iv_open);
                        TextView view1 = (TextView) convertView.findViewById(com.melvenix.client.R.id.partTimeJob);
                        TextView person_name = (TextView) convertView.findViewById(com.melvenix.client.R.id.common_member_item_tv_name);
                        TextView person_department = (TextView) convertView.findViewById(com.melvenix.client.R.id.common_member_item_tv_department);
                        ImageView righticon = (ImageView) convertView.findViewById(com.melvenix.client.R.id.common_member_item_iv_righticon);
                        final ImageView lefticon = (ImageView) convertView.findViewById(com.melvenix.client.R.id.common_member_item_iv_lefticon);
                        openedHintIcon.setVisibility(person.hasOpened() ? View.GONE : View.VISIBLE);
                        // Asks for a 180-pixel version of the photo and falls back to the default
                        // avatar drawable.
                        String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                        ImageLoaderUtils.displayImage(url, photo, com.melvenix.client.R.drawable.common_img_userpic_normal, false, 10);
                        // A missing name, or the literal text "null", shows as empty.
                        if (com.melvenix.android.util.StringUtils.hasText(person.name) && !"null".equals(person.name)) {
                            person_name.setText(person.name);
                        } else {
                            person_name.setText("");
                        }
                        person_department.setText(person.jobTitle);

                        // 判断是选人页面，添加对选中人员列表的申明
                        if (isFromPersonSelect) {
                            righticon.setVisibility(View.GONE);
                            lefticon.setVisibility(View.VISIBLE);
                            // Rows for people who are already selected start ticked. In
                            // single-choice mode the ticked row is remembered so that a later tap
                            // can untick it.
                            if (mSelectedPersons.contains(person)) {
                                lefticon.setImageResource(com.melvenix.client.R.drawable.file_img_tick_down);
                                //单选
                                if (!isMult) {
                                    convertViewls = convertView;
                                }
                            } else {
                                lefticon.setImageResource(com.melvenix.client.R.drawable.file_img_tick_normal);
                            }
                            convertView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Reads the person from the tapped view's tag; this local
                                    // variable hides the field of the same name.
                                    final PersonDetail person = (PersonDetail) v.getTag();

                                    // A tap on a selected person removes it, and any other tap
                                    // adds it. In single-choice mode the add first clears the list
                                    // and the previous tick, then this row becomes the remembered
                                    // one.
                                    if (mSelectedPersons.contains(person)) {
                                        mSelectedPersons.remove(person);
                                        lefticon.setImageResource(com.melvenix.client.R.drawable.file_img_tick_normal);
                                    } else {
                                        //单选
                                        if (!isMult) {
                                            mSelectedPersons.clear();
                                            if (convertViewls != null) {
                                                ImageView checkBox = (ImageView) convertViewls.findViewById(com.melvenix.client.R.id.common_member_item_iv_lefticon);
                                                checkBox.setImageResource(com.melvenix.client.R.drawable.file_img_tick_normal);
                                            }
                                            convertViewls = convertView;

                                        }
                                        mSelectedPersons.add(person);
                                        lefticon.setImageResource(com.melvenix.client.R.drawable.file_img_tick_down);
                                    }
                                }
                            });
                        } else {
                            // Outside selection mode a tap opens the person's details instead of
                            // toggling a tick.
                            righticon.setVisibility(View.VISIBLE);
                            convertView.setOnClickListener(quickPersonOnClickListener);
                        }

                        // 分割线
                        View line_view = new View(this);
                        line_view.setBackgroundColor(getResources().getColor(com.melvenix.client.R.color.common_bg_frame_line));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(com.melvenix.client.R.dimen.common_bg_frame_line));
                        line_view.setLayoutParams(params);

                        person_select_header_layout.addView(convertView);
                        person_select_header_layout.addView(line_view);
                    }
                }
            }
            // The header list replaces the horizontal strip of selected people; both the strip and
            // the dividing line stay hidden.
            person_select_header_layout.setVisibility(View.VISIBLE);
            horizontalScoll_view.setVisibility(View.GONE);
            list_dividing_line.setVisibility(View.GONE);
        }
    }


    /**
     * 点击选人页面常用联系人监听器
     */
    private View.OnClickListener quickPersonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PersonDetail personDetail = (PersonDetail) v.getTag();
            if (personDetail != null) {
                // Opened for a result with REQ_PERSON_INFO (1). onActivityResult treats code 1 as
                // REQ_NAVORG_LAST, so a RESULT_OK from the details screen finishes this activity.
                ActivityIntentTools.gotoPersonInfoActivityForResult(NavOrgActivity.this, personDetail, REQ_PERSON_INFO);
            }
        }
    };

    /**
     * 刷新子组织(网络)和组织内人员UI
     *
     * @param orgTreeResp from网络
     * @param isfooter    isfooter为true显示Footer，为false不显示Footer
     */
    private void refreshUI(final NetworkOrgTreeInfoResponse orgTreeResp, boolean isfooter) {

        footerView.setVisibility(View.GONE);
        ly_org_footer.removeAllViews();
        // A root level with isfooter true but no person ids shows neither the footer nor a header
        // refresh.
        if (StringUtils.isBlank(orgTreeResp.getParentId()) && isfooter) {

            if (orgTreeResp.getPersonIds().size() > 0) {// 显示未分配人员
                footerView.setVisibility(View.VISIBLE);

                //添加未分配人员
                View ly_footer_view = LayoutInflater.from(this).inflate(com.melvenix.client.R.layout.xt_nav_org_list_footer, null);
                TextView textView = (TextView) ly_footer_view.findViewById(com.melvenix.client.R.id.org_name);
                textView.setText("未分配人员(" + orgTreeResp.getPersonIds().size() + ")");

                ly_org_footer.addView(ly_footer_view);
                // Tapping the footer hands the whole root response to the selection screen or the
                // leaf screen, depending on how the activity was opened.
                footerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isFromPersonSelect) {
                            gotoPersonSelectFrom(orgTreeResp);
                        } else {
                            gotoNavOrgLastActivity(orgTreeResp);
                        }
                    }
                });
            }
        } else {
            refreshQuickPersonUI(orgTreeResp.getPerson());
        }
        orgListAdapter.setItems(orgTreeResp.getChildren());

    }


    /**
     * 刷新子组织(本地)和组织内人员UI
     *
     * @param orgTreeResp
     * @param isfooter    isfooter 为true显示Footer，否则不显示
     */
    private void refreshUI(final OrgTreeInfoResponse orgTreeResp, boolean isfooter) {

        footerView.setVisibility(View.GONE);
        ly_org_footer.removeAllViews();
        if (StringUtils.isBlank(orgTreeResp.getParentId()) && isfooter) {

            if (orgTreeResp.getPerson().size() > 0) {// 显示未分配人员
                footerView.setVisibility(View.VISIBLE);

                //添加未分配人员
                View ly_footer_view = LayoutInflater.from(this).inflate(com.melvenix.client.R.layout.xt_nav_org_list_footer, null);
                TextView textView = (TextView) ly_footer_view.findViewById(com.melvenix.client.R.id.org_name);
                textView.setText("未分配人员(" + orgTreeResp.getPerson().size() + ")");

                ly_org_footer.addView(ly_footer_view);
                footerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isFromPersonSelect) {
                            gotoPersonSelectFrom(orgTreeResp);
                        } else {
                            gotoNavOrgLastActivity(orgTreeResp);
                        }
                    }
                });
            }
        } else {
            refreshQuickPersonUI(orgTreeResp.getPerson());
        }
        orgListAdapter.setItems(orgTreeResp.getChildren());

    }

    /**
     * Loads one level and decides what comes next. A null org means the start level. A response
     * with children becomes the current level at the head of the queue. A childless response opens
     * the leaf or selection screen once isload is set or the parent id is blank; otherwise it
     * triggers a load of its parent. Example: start org L, a leaf under P. L arrives with isload
     * false, so P is requested; P has children and holds L, so L is requested again and, with
     * isload now true, opens the leaf screen.
     */
    private void remoteLoadOrg(final OrgInfo org) {
        if (AppPrefs.getIsNetworkOrgTreeInfo()) {
            NetworkOrgTreeInfoRequest netOrgRequest = new NetworkOrgTreeInfoRequest();
            // Because orgId is never null, both branches send orgId as it stands. "" is the start
            // request when no org came in, and a failure on it shows the 根组织 toast.
            if (org == null) {
                // 使用Intent传入的组织Id
                if (!"".equals(orgId)) {
                    netOrgRequest.setOrgId(orgId);
                } else {
                    netOrgRequest.setOrgId("");
                }
            } else {
                netOrgRequest.setOrgId(org.getId());
            }
            // Both the request and the empty response object decide how the reply is parsed, and
            // the callback receives it as a generic Response.
            NetInterface.doHttpRemote(NavOrgActivity.this, netOrgRequest, new NetworkOrgTreeInfoResponse(),
                    new AsynCallback<Response>() {
                        @Override
                        public void callback(Response r) {
                            // A failed request only shows a toast; neither the queue nor the flags
                            // change.
                            if (!r.isSuccess()) {
                                if (org == null) {
                                    Toast.makeText(NavOrgActivity.this, "加载根组织信息失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(NavOrgActivity.this, "加载组织[" + org.getName() + "]信息失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                netTreeResp = (NetworkOrgTreeInfoResponse) r;
                                if (netTreeResp.getChildren().size() != 0) {
                                    isOrgTreeBlank = false;
                                    networkCurResp = netTreeResp;
                                    // Pushed at index 0 so that Back pops this level first.
                                    networkOrgInfoQueue.add(0, netTreeResp);
                                    isOrgItemClick = true;
                                    List<OrgInfo> list = netTreeResp.getChildren();
                                    // If the requested start org is a direct child of the first
                                    // level in the queue, load it too, so the user lands on it with
                                    // this level already beneath it in the queue.
                                    for (OrgInfo info : list) {
                                        // The size check limits this to the first level ever
                                        // pushed, so later levels that contain the start org are
                                        // not loaded again. The request for that child is issued
                                        // before this level's refreshUI below.
                                        if (orgId.equals(info.id) && networkOrgInfoQueue.size() == 1) {
                                            myFlag = true;
                                            remoteLoadOrg(info);
                                            break;
                                        }
                                    }
                                    // The list is hidden while the start org's own level is
                                    // loading.
                                    if (myFlag) {
                                        orgListView.setVisibility(View.GONE);
                                        myFlag = false;
                                    }

                                    refreshUI(netTreeResp, false);
                                    // The list is shown again 3000 ms later whether or not it was
                                    // hidden.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            orgListView.setVisibility(View.VISIBLE);
                                        }
                                    }, 3000);
                                } else {
                                    // A childless level opens the leaf or selection screen
                                    // directly after the first load, or when it is the root.
                                    if (isload || StringUtils.isBlank(netTreeResp.getParentId())) {
                                        if (StringUtils.isBlank(netTreeResp.getParentId())) {
                                            // A root without children passes false as
                                            // "isOrgItemClick" to the leaf screen.
                                            isOrgItemClick = false;
                                        }
                                        if (isFromPersonSelect) {
                                            gotoPersonSelectFrom(netTreeResp);
                                            // Both returns skip isload = true; the flag is set
                                            // only by the paths that reach the end of the
                                            // callback.
                                            return;
                                        }
                                        gotoNavOrgLastActivity(netTreeResp);
                                        return;
                                    } else {
                                        // This is a childless start org on the first load: it is
                                        // recorded as current and its parent is requested on the
                                        // next frame. The parent's reply can then find it among
                                        // its children and open it.
                                        networkCurResp = netTreeResp;
                                        orgListView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                OrgInfo orgInfo = new OrgInfo();
                                                orgInfo.setId(networkCurResp.getParentId());
                                                orgInfo.setName("ParentOrg");
                                                remoteLoadOrg(orgInfo);
                                            }
                                        });
                                        // On this first-load path isOrgTreeBlank is still true
                                        // unless some earlier response had children.
                                        if (!isOrgTreeBlank) {
                                            if (isFromPersonSelect) {
                                                gotoPersonSelectFrom(netTreeResp);
                                            } else {
                                                gotoNavOrgLastActivity(netTreeResp);
                                            }
                                        }
                                    }
                                }
                                isload = true;
                            }
                        }
                    });

        } else {
            OrgTreeInfoRequest request = new OrgTreeInfoRequest();
            if (org == null) {
                // 使用Intent传入的组织Id
                if (!"".equals(orgId)) {
                    request.setOrgId(orgId);
                } else {
                    request.setOrgId("");
                }
            } else {
                request.setOrgId(org.getId());
            }
            NetInterface.doHttpRemote(NavOrgActivity.this, request, new OrgTreeInfoResponse(),
                    new AsynCallback<Response>() {
                        @Override
                        public void callback(Response r) {
                            if (!r.isSuccess()) {
                                if (org == null) {
                                    Toast.makeText(NavOrgActivity.this, "加载根组织信息失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(NavOrgActivity.this, "加载组织[" + org.getName() + "]信息失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Local-mode branch; the flow mirrors the network branch above but
                                // uses orgInfoQueue and curResp.
                                orgTreeResp = (OrgTreeInfoResponse) r;
                                if (orgTreeResp.getChildren().size() != 0) {
                                    isOrgTreeBlank = false;
                                    curResp = orgTreeResp;
                                    // Pushed at index 0 so that Back pops this level first.
                                    orgInfoQueue.add(0, orgTreeResp);
                                    isOrgItemClick = true;
                                    List<OrgInfo> list = orgTreeResp.getChildren();
                                    for (OrgInfo info : list) {
                                        // Only on the first pushed level is the start org found
                                        // among the children and loaded in turn.
                                        if (orgId.equals(info.id) && orgInfoQueue.size() == 1) {
                                            myFlag = true;
                                            remoteLoadOrg(info);
                                            break;
                                        }
                                    }
                                    if (myFlag) {
                                        orgListView.setVisibility(View.GONE);
                                        myFlag = false;
                                    }
                                    refreshUI(orgTreeResp, false);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            orgListView.setVisibility(View.VISIBLE);
                                        }
                                    }, 3000);
                                } else {
                                    // After the first load, or at the root, a childless level
                                    // leads straight to the next screen.
                                    if (isload || StringUtils.isBlank(orgTreeResp.getParentId())) {
                                        if (StringUtils.isBlank(orgTreeResp.getParentId())) {
                                            isOrgItemClick = false;
                                        }
                                        if (isFromPersonSelect) {
                                            gotoPersonSelectFrom(orgTreeResp);
                                            return;
                                        }
                                        //进入组织结构第二层
                                        gotoNavOrgLastActivity(orgTreeResp);
                                        return;
                                    } else {
                                        // This is a childless start org on the first load: it is
                                        // kept as current and its parent is loaded next.
                                        curResp = orgTreeResp;
                                        orgListView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                OrgInfo orgInfo = new OrgInfo();
                                                orgInfo.setId(curResp.getParentId());
                                                orgInfo.setName("ParentOrg");
                                                remoteLoadOrg(orgInfo);
                                            }
                                        });
                                        if (!isOrgTreeBlank) {
                                            if (isFromPersonSelect) {
                                                gotoPersonSelectFrom(orgTreeResp);
                                            } else {
                                                gotoNavOrgLastActivity(orgTreeResp);
                                            }
                                        }
                                    }
                                }
                                isload = true;
                            }
                        }
                    });

        }
    }

    /**
     * 从选人页面过来 显示当前部门的所有
     *
     * @param orgTreeResp
     */
    private void gotoPersonSelectFrom(OrgTreeInfoResponse orgTreeResp) {
        List<String> orgPersonIds = orgTreeResp.getPersonIds();
        List<PersonDetail> originalDatas = new ArrayList<PersonDetail>();
        for (String personId : orgPersonIds) {
            PersonDetail pd = Cache.getPersonDetail(personId);
            if (pd != null && !Me.get().id.equals(personId)) {
                originalDatas.add(pd);
            }
        }
        Intent intent = new Intent();
        intent.setClass(NavOrgActivity.this, CollectionContactActivity.class);
        intent.putExtra("is_multiple_choice", isMult);
        intent.putExtra("intent_selected_person", (Serializable) mSelectedPersons);//已经选中之前已经选过的
        intent.putExtra("intent_original_datas", (Serializable) originalDatas); //当前部门的人
        intent.putExtra("intent_is_confirm_to_share", isConfirmToShare);
        intent.putExtra("intent_is_from_what",
                this.getResources().getString(com.melvenix.client.R.string.person_select_choose_item));
        intent.putExtra("intent_org_name", orgTreeResp.getName());
        //增加选人页fromwhere
        intent.putExtra("fromwhere", fromwhere);

        startActivityForResult(intent, 291);
    }

    /**
     * 从选人页面过来 显示当前部门的所有
     *
     * @param orgTreeResp
     */
    private void gotoPersonSelectFrom(NetworkOrgTreeInfoResponse orgTreeResp) {
        List<PersonDetail> orgPerson = orgTreeResp.getPerson();
        List<PersonDetail> originalDatas = new ArrayList<PersonDetail>();
        for (PersonDetail person : orgPerson) {
            if (!Me.get().id.equals(person.id)) {
                originalDatas.add(person);
            }
        }
        Intent intent = new Intent();
        intent.setClass(NavOrgActivity.this, CollectionContactActivity.class);
        intent.putExtra("is_multiple_choice", isMult);
        intent.putExtra("intent_selected_person", (Serializable) mSelectedPersons);//已经选中之前已经选过的
        intent.putExtra("intent_original_datas", (Serializable) originalDatas); //当前部门的人
        intent.putExtra("intent_is_confirm_to_share", isConfirmToShare);
        intent.putExtra("intent_is_from_what",
                this.getResources().getString(com.melvenix.client.R.string.person_select_choose_item));
        intent.putExtra("intent_org_name", orgTreeResp.getName());
        //增加选人页fromwhere
        intent.putExtra("fromwhere", fromwhere);

        startActivityForResult(intent, 291);
    }

    /**
     * 从选人页面过来 显示当前部门的所有人员
     *
     * @param originalDatas
     */
    private void gotoPersonSelectFrom(List<PersonDetail> originalDatas) {
        Intent intent = new Intent();
        intent.setClass(NavOrgActivity.this, CollectionContactActivity.class);
        intent.putExtra("is_multiple_choice", isMult);
        intent.putExtra("intent_selected_person", (Serializable) mSelectedPersons);//已经选中之前已经选过的
        intent.putExtra("intent_original_datas", (Serializable) originalDatas); //当前部门的人
        intent.putExtra("intent_is_confirm_to_share", isConfirmToShare);
        intent.putExtra("intent_is_from_what",
                this.getResources().getString(com.melvenix.client.R.string.person_select_choose_item));
        intent.putExtra("intent_org_name", "组织架构");
        //增加选人页fromwhere
        intent.putExtra("fromwhere", fromwhere);

        startActivityForResult(intent, 291);
    }

    /**
     * Opens the leaf screen with the level's name, persons and isOrgItemClick, using a slide-in
     * animation. If no level with children and no header person was ever shown, this activity ends
     * through super.finish(). That skips sendSelectResult, and the leaf screen's result never
     * reaches this activity.
     */
    private void gotoNavOrgLastActivity(NetworkOrgTreeInfoResponse orgTreeResp) {
        Intent intent = new Intent();
        intent.setClass(NavOrgActivity.this, XTNavOrgLastFragmentActivity.class);
        intent.putExtra("orgName", orgTreeResp.getName());
        intent.putExtra("person", (Serializable) orgTreeResp.getPerson());
        intent.putExtra("isOrgItemClick", isOrgItemClick);
        startActivityForResult(intent, REQ_NAVORG_LAST);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        if (isOrgTreeBlank && isNoHeaderPeople) {
            super.finish();
        }
    }

    /**
     * Local-mode twin of the network version, with the same self-removal rule when nothing else
     * was ever shown.
     */
    private void gotoNavOrgLastActivity(OrgTreeInfoResponse orgTreeResp) {
        Intent intent = new Intent();
        intent.setClass(NavOrgActivity.this, XTNavOrgLastFragmentActivity.class);
        intent.putExtra("orgName", orgTreeResp.getName());
        intent.putExtra("person", (Serializable) orgTreeResp.getPerson());
        intent.putExtra("isOrgItemClick", isOrgItemClick);
        startActivityForResult(intent, REQ_NAVORG_LAST);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        if (isOrgTreeBlank && isNoHeaderPeople) {
            super.finish();
        }
    }

    /**
     * Binds one row per child org. Tapping a row calls remoteLoadOrg for that org, which either
     * pushes a new level or opens the leaf screen, since isload is already true by then.
     */
    private class OrgListAdapter extends CommonListAdapter<OrgInfo> {

        public OrgListAdapter(Context context) {
            super(context, com.melvenix.client.R.layout.xt_nav_org_list_item);
        }

        @Override
        protected void bindView(final OrgInfo item, View view, int position) {

            // The holder is stored in the row's tag, so recycled rows skip the findViewById
            // lookups.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.orgName = (TextView) view.findViewById(com.melvenix.client.R.id.org_name);

                viewHolder.org_code_text = (TextView) view.findViewById(com.melvenix.client.R.id.org_code_text);

                viewHolder.orgPersonCount = (TextView) view.findViewById(com.melvenix.client.R.id.org_person_count);
                viewHolder.dividingLine = view.findViewById(R.id.list_dividing_line);
                view.setTag(viewHolder);
            }
            viewHolder.orgName.setText(item.getName());

            viewHolder.orgPersonCount.setText(item.getPersonCount());

            // getCount counts only adapter items, not the list header or footer. With 3 orgs,
            // position 2 hides its divider and positions 0 and 1 show theirs.
            if (position == getCount() - 1) {
                viewHolder.dividingLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.dividingLine.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Marks the next leaf screen as reached by a tap before the load starts.
                    isOrgItemClick = true;
                    remoteLoadOrg(item);
                }
            });
        }

        class ViewHolder {
            TextView orgName;

            TextView org_code_text;

            TextView orgPersonCount;
            View dividingLine;
        }
    }

    /**
     * 跳转到组织架构为空的提示页面
     *
     * @param isAdmin
     */
    private void gotoNavOrgNullActivity(boolean isAdmin) {
        Intent intent = new Intent();
        intent.setClass(NavOrgActivity.this, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", isAdmin);
        startActivity(intent);
        overridePendingTransition(com.melvenix.lib.R.anim.fade_in, com.melvenix.lib.R.anim.fade_out);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);

    }


    /**
     * 更新选中的联系人列表
     *
     * @param itemsDetails
     */
    private void updateNewSelectedPersons(final List<PersonDetail> itemsDetails) {
        mSelectedPersons.clear();
        if (itemsDetails != null && itemsDetails.size() > 0) {
            mSelectedPersons.addAll(itemsDetails);
        }
        updatePersonHeaderLayout(mSelectedPersons);
    }

    /**
     * Walks the header's children and re-ticks the tagged person rows against the given list;
     * untagged divider views are skipped. The parameter hides the field of the same name.
     */
    private void updatePersonHeaderLayout(List<PersonDetail> mSelectedPersons) {
        int count = person_select_header_layout.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = person_select_header_layout.getChildAt(i);
            PersonDetail person = (PersonDetail) view.getTag();
            if (person != null) {
                ImageView tick_image = (ImageView) view.findViewById(com.melvenix.client.R.id.common_member_item_iv_lefticon);
                if (mSelectedPersons.contains(person)) {
                    tick_image.setImageResource(com.melvenix.client.R.drawable.file_img_tick_down);
                } else {
                    tick_image.setImageResource(com.melvenix.client.R.drawable.file_img_tick_normal);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the leaf screen also closes this activity, and finish() adds the
        // current selection as its result.
        if (requestCode == REQ_NAVORG_LAST) {
            if (Activity.RESULT_OK == resultCode) {
                finish();
            }
        } else if (requestCode == 291) {
            // 从部门所有人员页面过来的
            List<PersonDetail> itemsDetails = (List<PersonDetail>) data
                    .getSerializableExtra("intent_selected_from");
            boolean is_confrim_to_end = data.getBooleanExtra("intent_is_confirm_to_end", false);
            // When the selection screen asks to end, its own intent is passed up as the result and
            // super.finish() is used, so sendSelectResult cannot overwrite it.
            if (is_confrim_to_end) {// 如果是确定要结束选人activity
                setResult(Activity.RESULT_OK, data);
                super.finish();
            } else {
                updateNewSelectedPersons(itemsDetails);

                // If nothing else was ever shown here, the activity closes after taking the new
                // selection.
                if (isOrgTreeBlank && isNoHeaderPeople) {
                    finish();
                }
            }

        }
    }

    /**
     * Resets the 27 buckets ("#" plus A to Z) before each contact load, so the buckets never carry
     * over entries from an earlier run.
     */
    private void initSlideAlphabetContent() {
        person_detail_fav = new TreeMap<String, List<PersonDetail>>();
        person_detail_fav.put("#", new ArrayList<PersonDetail>());
        person_detail_fav.put("A", new ArrayList<PersonDetail>());
        person_detail_fav.put("B", new ArrayList<PersonDetail>());
        person_detail_fav.put("C", new ArrayList<PersonDetail>());
        person_detail_fav.put("D", new ArrayList<PersonDetail>());
        person_detail_fav.put("E", new ArrayList<PersonDetail>());
        person_detail_fav.put("F", new ArrayList<PersonDetail>());
        person_detail_fav.put("G", new ArrayList<PersonDetail>());
        person_detail_fav.put("H", new ArrayList<PersonDetail>());
        person_detail_fav.put("I", new ArrayList<PersonDetail>());
        person_detail_fav.put("J", new ArrayList<PersonDetail>());
        person_detail_fav.put("K", new ArrayList<PersonDetail>());
        person_detail_fav.put("L", new ArrayList<PersonDetail>());
        person_detail_fav.put("M", new ArrayList<PersonDetail>());
        person_detail_fav.put("N", new ArrayList<PersonDetail>());
        person_detail_fav.put("O", new ArrayList<PersonDetail>());
        person_detail_fav.put("P", new ArrayList<PersonDetail>());
        person_detail_fav.put("Q", new ArrayList<PersonDetail>());
        person_detail_fav.put("R", new ArrayList<PersonDetail>());
        person_detail_fav.put("S", new ArrayList<PersonDetail>());
        person_detail_fav.put("T", new ArrayList<PersonDetail>());
        person_detail_fav.put("U", new ArrayList<PersonDetail>());
        person_detail_fav.put("V", new ArrayList<PersonDetail>());
        person_detail_fav.put("W", new ArrayList<PersonDetail>());
        person_detail_fav.put("X", new ArrayList<PersonDetail>());
        person_detail_fav.put("Y", new ArrayList<PersonDetail>());
        person_detail_fav.put("Z", new ArrayList<PersonDetail>());
    }

    /**
     * 获取所有通信录联系人
     */
    private void getPersonToAddressbook() {
        initSlideAlphabetContent();
        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {

                    @Override
                    public void success(Object data) {
                        initStartValues();
                        personAdapter.notifyDataSetChanged();
                    }

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run(Object data) throws AbsException {
                        orgPersons = Cache.getAllPersonList("contact_select");
                        for (PersonDetail personDetail : orgPersons) {
                            // Takes the pinyin initial of the name's first character in upper
                            // case. Only a result that, trimmed, is exactly one letter A to Z
                            // picks that bucket; anything else, such as "1" or "AB", files the
                            // person under "#".
                            String charNum = PinyinUtils
                                    .pinyinFirstLetter(personDetail.name.substring(0, 1))
                                    .toUpperCase();
                            Scanner scanner = new Scanner(charNum);
                            if (scanner.nextLine().trim().matches("[A-Z]")) {
                                personDetail.stort = charNum;
                            } else {
                                personDetail.stort = "#";
                            }
                            // The containsKey check keeps an unmatched key from reaching get() and
                            // failing on null.
                            if (person_detail_fav.containsKey(personDetail.stort)) {
                                person_detail_fav.get(personDetail.stort).add(
                                        personDetail);
                            }
                            scanner.close();
                        }
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {

                    }
                });
    }

    /**
     * Flattens the buckets in key order ("#" first, then A to Z) and marks isFirstAlphabet on the
     * first person of each new letter. For example, with A:[a1, a2] and C:[c1] on a first run, a1
     * only sets charNumCompare to "A", a2 matches it, and c1 differs and gets the mark. Empty
     * buckets add nothing.
     */
    private void initStartValues() {
        // Cleared in place rather than reassigned, because personAdapter holds this same list
        // object.
        sortedPersonDetails.clear();
        List<PersonDetail> sortedAddressBooks = new ArrayList<PersonDetail>();
        if (orgPersons != null
                && orgPersons.size() > 0) {
            Iterator iter = person_detail_fav.values()
                    .iterator();
            List<PersonDetail> userList;
            while (iter.hasNext()) {
                userList = (List<PersonDetail>) iter.next();
                Iterator sub_iter = userList.iterator();
                PersonDetail userEntity;
                while (sub_iter.hasNext()) {
                    userEntity = (PersonDetail) sub_iter.next();
                    if (!com.melvenix.android.util.StringUtils.hasText(charNumCompare)) {
                        charNumCompare = userEntity.stort;
                    } else {
                        if (!charNumCompare.equals(userEntity.stort)) {
                            charNumCompare = userEntity.stort;
                            // Marks are only ever set to true here, never cleared, so a person
                            // marked in one run stays marked in the next.
                            userEntity.isFirstAlphabet = true;
                        }
                    }
                    sortedAddressBooks.add(userEntity);
                }
            }
        }
        if (sortedAddressBooks.size() > 0) {
            sortedPersonDetails.addAll(sortedAddressBooks);
        }
    }
}
