/*
 * Shows recent conversations as forward and share targets, with header rows for the file-helper
 * entry, a new chat, group selection and search. onCreateView fixes the order of setup:
 * readIntentExtras copies flags and appId from the host activity's intent, and initViews builds
 * the list and may redirect at once when a preselected group or person is given. startLoading then
 * feeds the adapter through the loader callbacks, bindClickListeners wires the rows, and
 * initShareHelper creates the presenter that holds multi-select choices. A tap either adds a Group
 * to that presenter in multi-select mode, shares straight to the group for light-app shares, or
 * opens ForwardDialogHelper's dialog. Most handlers reuse and mutate the host activity's own
 * Intent, so extras written by one step are seen by later ones.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.appsort.SwitchView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.TeamListPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.search.SearchParam;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.utils.PersonContactLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callbacks for loader id 0, which supplies the conversation cursor, and as a
 * SwitchView whose setSwitchState flips multiSelectMode.
 */
@NBSInstrumented
public class ForwardingSelectFragment extends KDBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, SwitchView {

    private ListView listView;

    /**
     * Supplies the cursor loader; built in initViews, and its full mode follows isExtFriend.
     */
    private XTMessageDataHelper messageDataHelper;

    private ForwardAdapter forwardAdapter;

    private LoadingFooter loadingFooter;

    /**
     * Declared as TeamListPresenter but built as ShareForwardPresenter in initShareHelper;
     * setGroup adds a multi-select choice and getItems returns the choices gathered so far.
     */
    private TeamListPresenter shareHelper;

    /**
     * A non-empty value marks a light-app share: taps then use ActivityIntentTools.shareToGroup,
     * and the value is passed on as the search page name and to the group picker.
     */
    private String appId = "";

    private boolean isFromLightApp = false;

    /**
     * Read from the intent, then recomputed in initViews whenever appId is empty; it decides
     * whether external contacts are shown in contact selection and search.
     */
    private boolean isExtFriend = false;

    /**
     * Changed only through setSwitchState; when true, taps collect targets in shareHelper instead
     * of forwarding at once, and search returns a result to this fragment.
     */
    private boolean multiSelectMode = false;

    private View searchHeader;

    /**
     * Defaults to true from the intent, and is forced to false when shareHelper already holds
     * items; it gates the title bar's multi-select button.
     */
    private boolean showMultiForwarding = false;

    /**
     * The same object that hostActivity.getIntent() returns, so extras put here are also seen by
     * handlers that read the host intent.
     */
    Intent activityIntent;

    private Bundle extras;

    /**
     * Passed unchanged to PersonContactLauncher.forwardToSelect by the title bar button.
     */
    private Intent forwardIntent;

    /**
     * Forwarded to the group picker, and decides whether ActionType is carried to the contact
     * selector.
     */
    private boolean notFinishItself;

    private String selectedGroupId;

    /**
     * Inflated in initViews; bindClickListeners looks up all header rows in it, so it must exist
     * first.
     */
    private View headerView;

    /**
     * Set only by bindActivity; click handlers return early while it is null.
     */
    private Activity hostActivity;

    @Override
    public void bindActivity(Activity activity) {
        // Must run before onCreateView, because readIntentExtras does nothing and initViews reads
        // the host intent when no activity is bound.
        super.bindActivity(activity);
        hostActivity = activity;
    }

    /**
     * Reuses the host intent, so the whole share payload travels along, retargets it to
     * DialogShareChoiceActivity with request code 1 and then finishes the host, so the selector
     * screen never stays visible.
     */
    private void forwardToGroup(Activity activity, String groupId) {
        Intent intent = activity.getIntent();
        intent.putExtra("groupId", groupId);
        intent.setClass(hostActivity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        hostActivity.finish();
    }

    /**
     * Same hand-off as forwardToGroup, but passes the person id and group class (either may be
     * null) and leaves the host running.
     */
    private void forwardToPerson(Activity activity, String personId, String groupClassId) {
        Intent intent = activity.getIntent();
        intent.putExtra("selectedPersonId", personId);
        intent.putExtra("groupClass", groupClassId);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 读取启动Activity传递过来的参数
     */
    private void readIntentExtras() {
        // When no activity is bound, every flag keeps its field default and showForwardWarning is
        // not run.
        if (hostActivity == null) return;
        activityIntent = hostActivity.getIntent();
        extras = activityIntent.getExtras();
        // Without extras the defaults stand, including appId "" and showMultiForwarding false.
        if (extras == null) {
            return;
        } else {
            // 判断是否转发时需要过滤外部联系人
            isExtFriend = activityIntent.getBooleanExtra("intent_extra_extfriend", false);
            // 拿到轻应用的appId
            appId = extras.getString("appId");
            extras.getBoolean("is_show_forward_warning", false);
            forwardIntent = (Intent) activityIntent.getParcelableExtra("forward_intent");
            notFinishItself = activityIntent.getBooleanExtra("not_finish_itself", false);
            // 按钮是否可以多选
            showMultiForwarding = activityIntent.getBooleanExtra("is_show_multi_forwarding", true);
            activityIntent.getBooleanExtra("toChat", false);
            // 是否属于轻应用
            isFromLightApp = activityIntent.getBooleanExtra("is_from_light_app", false);
            // Placed after appId is read, because the routing check depends on it.
            showForwardWarning();
        }
    }

    /**
     * 选择会话点击事件
     */
    private void bindClickListeners() {
        // Handles taps on conversation rows; header and footer views were added as non-selectable
        // rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (hostActivity == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                SigninEventTracker.trackEvent("forward_recentchat");
                // ListView positions count header rows, so the header count is subtracted; with
                // one header, a tap at position 3 reads adapter item 2.
                final Group group = (Group) forwardAdapter.getItem(position - listView.getHeaderViewsCount());
                // Analytics only: builds fixed-label parameters from the host extras, where a
                // missing key gives a null value; the trigger position uses appName as well.
                if (hostActivity.getIntent() != null && hostActivity.getIntent().getExtras() != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("分享类型", "微V");
                    map.put("图片", hostActivity.getIntent().getExtras().getString("webpageUrl"));
                    map.put("分享内容", hostActivity.getIntent().getExtras().getString("title"));
                    map.put("应用ID", hostActivity.getIntent().getExtras().getString("appId"));
                    map.put("应用名称", hostActivity.getIntent().getExtras().getString("appName"));
                    map.put("触发位置", hostActivity.getIntent().getExtras().getString("appName"));
                    SigninEventTracker.trackWithParams(hostActivity, "gpxgd_share", map);
                }
                // 多选情况
                if (multiSelectMode) {
                    shareHelper.setGroup(group);
                } else {
                    // Light-app shares bypass the confirm dialog and share straight to the tapped
                    // group.
                    if (isFromLightApp || !StringUtils2.isEmpty(appId)) {// 直接轻应用转发
                        ActivityIntentTools.shareToGroup(hostActivity, group);
                    } else {
                        // A single-target list, because the dialog helper accepts any number of
                        // ForwardTarget entries.
                        List<ForwardTarget> result = new ArrayList<>();
                        result.add(group);
                        ForwardDialogHelper.createDialog(hostActivity, result, hostActivity.getIntent());
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // 发送文件到我的电脑
        headerView.findViewById(R.id.message_lxr_filehelper_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (hostActivity == null) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // Maps the fixed id to a single-chat group id, then looks that group up in
                        // the cache; the result may be null.
                        final String PubFileId = Cache.getSingleGroupId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                        Group fileHelper = Cache.getGroupById(PubFileId);
                        // Normal forwarding path: neither a light-app flag nor an appId is
                        // present.
                        if (!isFromLightApp && StringUtils2.isEmpty(appId)) {
                            if (multiSelectMode) {
                                // Multi-select needs a Group, so a placeholder Group with the
                                // fixed id is built and marked isFake when none is cached.
                                if (fileHelper == null) {
                                    fileHelper = new Group();
                                    fileHelper.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                                    fileHelper.headerUrl = "https://cdn.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                                    fileHelper.groupName = MsgTypeUtils.fileHelperName;
                                    //适应多选判断isFake的，并放开多选功能
                                    fileHelper.isFake = true;
                                }
                                shareHelper.setGroup(fileHelper);
                            } else {
                                List<ForwardTarget> result = new ArrayList<ForwardTarget>();
                                // Single mode with no cached group forwards to a PersonDetail
                                // carrying the same id, name and photo; both kinds are
                                // ForwardTarget.
                                if (fileHelper == null) {
                                    PersonDetail fileHelperDetail = new PersonDetail();
                                    fileHelperDetail.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                                    fileHelperDetail.photoUrl = "https://cdn.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                                    fileHelperDetail.name = MsgTypeUtils.fileHelperName;
                                    result.add(fileHelperDetail);
                                } else {
                                    result.add(fileHelper);
                                }
                                ForwardDialogHelper.createDialog(hostActivity, result, hostActivity.getIntent());
                                SigninEventTracker.trackEvent("forward_file");
                            }
                        } else {
                            // The light-app path needs a Group with participants, so the
                            // placeholder carries the fixed id as both participant id and
                            // participant detail.
                            if (fileHelper != null) {
                                ActivityIntentTools.shareToGroup(hostActivity, fileHelper);
                            } else {
                                fileHelper = new Group();
                                fileHelper.groupName = MsgTypeUtils.fileHelperName;
                                fileHelper.headerUrl = "https://cdn.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                                fileHelper.paticipantIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                                fileHelper.groupId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                                PersonDetail fileHelperDetail = new PersonDetail();
                                fileHelperDetail.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                                fileHelperDetail.photoUrl = "https://cdn.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                                fileHelperDetail.name = MsgTypeUtils.fileHelperName;
                                fileHelper.paticipant.add(fileHelperDetail);
                                ActivityIntentTools.shareToGroup(hostActivity, fileHelper);
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
        // 发给新朋友
        headerView.findViewById(R.id.create_new_chat_layout).setOnClickListener(
                new View.OnClickListener() {

                    // Opens contact selection to start a new chat, again by retargeting the host
                    // intent, so the share payload stays attached.
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (hostActivity == null) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        SigninEventTracker.trackEvent("forward_newchat");
                        Intent intent = hostActivity.getIntent();
                        intent.setClass(hostActivity, PersonContactsSelectActivity.class);
                        // 是否有点击分享按钮
                        intent.putExtra("share_to_other",true);
                        intent.putExtra("forward_msg", false);
                        intent.putExtra("is_from_forward", true);
                        intent.putExtra("bundle_search_to_forwarding", false);
                        intent.putExtra("forward_multi_mode", false);
                        //当前组件是从聊天界面进入。
                        intent.putExtra("intent_extra_from_chatting", true);
                        // Passes any targets already collected in multi-select mode so the contact
                        // selector receives them too.
                        if (shareHelper != null
                                && shareHelper.getItems() != null
                                && shareHelper.getItems().size() > 0) {
                            intent.putExtra("out_share_object", shareHelper.getItems());
                        }
                        // Shows organization, role tags, groups and, only when isExtFriend,
                        // external friends; the file-helper row is hidden because this screen
                        // already offers it.
                        PersonContactUIInfo mStartInfo = new PersonContactUIInfo();
                        mStartInfo.setShowOrganizationView(true);
                        mStartInfo.setShowNavOrgActivityRoleTags(true);
                        mStartInfo.setShowExtraFriendView(isExtFriend);
                        mStartInfo.setShowGroupView(true);
                        mStartInfo.setShowFileHelperView(false);
                        // Asks the selector to hand back the business operation rather than a
                        // person list.
                        PersonContactResultBackType resultBackType = new PersonContactResultBackType();
                        resultBackType.setNeedPersonListBack(false);
                        resultBackType.setNeedOperateBusinessBack(true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personcontactselect_needresult_type",
                                resultBackType);
                        intent.putExtras(bundle);
                        intent.putExtra("intent_personcontact_select_personcontactuiinfo", mStartInfo);
                        // When the host is kept alive, ActionType is carried over, defaulting to 0
                        // when absent.
                        if (notFinishItself) {
                            int type = hostActivity.getIntent().getIntExtra("ActionType", 0);
                            intent.putExtra("ActionType", type);
                        }
                        ActivityIntentTools.startIntentActivity(hostActivity, intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
        // 从群聊里选择
        headerView.findViewById(R.id.group_layout).setOnClickListener(
                new View.OnClickListener() {

                    // Opens the group picker through openGroupSelect, using the bound host
                    // activity.
                    @Override
                    public void onClick(View v) {
                        // 群组列表
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (hostActivity == null) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        openGroupSelect(hostActivity);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
        // 搜索
        searchHeader = headerView.findViewById(R.id.search_header);
        // The search row shows only a hint; tapping anywhere on it opens the search screen.
        TextView searchEditText = searchHeader.findViewById(R.id.txtSearchedit);
        searchEditText.setHint(R.string.forward_search_hint);
        searchHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (hostActivity == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The search screen is driven entirely by this SearchParam, placed into the
                // retargeted host intent under search_param.
                SearchParam param = new SearchParam();
                Intent intent = hostActivity.getIntent();
                intent.setClass(hostActivity, SearchForwardingSelectActivity.class);
                intent.putExtra("forward_multi_mode", false);
                param.setShowMore(false);
                param.setSearchType(10);
                param.setMaxCount(10);
                param.setShowRecent(true);
                param.setShowFile(true);
                param.setShowTopic(true);
                param.setShowTag(true);
                param.setShowLocation(true);
                param.setShowSelf(true);
                // External contact suggestions follow isExtFriend, matching the contact selector.
                param.setShowSuggest(isExtFriend);//转发的时候是否显示外部联系人
                param.setShowCircle(false);
                param.setShowLink(true);
                if (UserPrefs.isPersonalSpace()) {
                    param.setShowLink(true);
                }
                // Multi-select searches groups, since shareHelper collects Group objects; single
                // mode searches people.
                if (multiSelectMode) {
                    param.setShowGroup(true);
                } else {
                    param.setShowPerson(true);
                }
                param.setPageName(appId);
                intent.putExtra("search_param", param);
                // Only multi-select waits for a result, started from the fragment with request
                // code 1 so onActivityResult receives the chosen group.
                if (multiSelectMode) {
                    startActivityForResult(intent, 1);
                } else {
                    hostActivity.startActivity(intent);
                }
                hostActivity.overridePendingTransition(R.anim.fade_in,
                        R.anim.fade_out);
                SigninEventTracker.trackEvent("search_share_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 多选按钮设置动作
     */
    private void setupMultiSelectButton() {
        // Returns early when multi forwarding is disabled or in personal space, so no button is
        // set up.
        if (!showMultiForwarding || UserPrefs.isPersonalSpace()) {
            return;
        }
        // Returns null unless the host is a ForwardingSelectActivity; the early return above
        // applies only to the flags it checks.
        TitleBar titleBar = getTitleBar();
        titleBar.setRightBtnText(getString(R.string.mutil_select));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("msg_forward_more");
                // Hands over the stored forward intent and light-app state; this fragment's own
                // selection is not passed.
                PersonContactLauncher.forwardToSelect(hostActivity, forwardIntent, isFromLightApp, appId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initShareHelper() {
        // Needs activityIntent from readIntentExtras; registering this fragment as the view lets
        // the presenter reach setSwitchState.
        shareHelper = new ShareForwardPresenter(activityIntent, hostActivity);
        shareHelper.setView(this);
        shareHelper.loadTeams();
    }

    private void showForwardWarning() {
        // 判断是否提示是否使用了轻应用分享
        if (!StringUtils2.isEmpty(appId)) {
            SchemeRouter.handleStartIntent(hostActivity);
        }
    }

    //初始化列表
    private void initViews(LayoutInflater inflater, View view) {
        // Requires hostActivity and activityIntent from readIntentExtras; the helper is created
        // with 6 and null as given.
        messageDataHelper = new XTMessageDataHelper(hostActivity,
                6, null);

        // For non-light-app shares, external contacts are on unless forward_group_qrcode is set;
        // writing the value back lets later screens started from the same intent read it.
        if (StringUtils2.isEmpty(appId)) {
            isExtFriend = true;
            if (hostActivity.getIntent().getBooleanExtra("forward_group_qrcode", false)) {
                isExtFriend = false;
            }
            activityIntent.putExtra("intent_extra_extfriend", isExtFriend);
        }
        messageDataHelper.setFullMode(isExtFriend);
        forwardAdapter = new ForwardAdapter(hostActivity);

        listView = (ListView) view.findViewById(R.id.person_list_view);
        // 添加底部加载更多
        loadingFooter = new LoadingFooter(hostActivity);
        // The footer is added before setAdapter and is not selectable; it shows loading state
        // only.
        listView.addFooterView(loadingFooter.getView(), null, false);
        // 添加headerview
        headerView = inflater.inflate(R.layout.fag_forwarding_select_header, null);
        // The header is also added before setAdapter, so it sits above the conversations and
        // shifts item positions by one.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(forwardAdapter);
        // 转发是对已选择会话进行初始化
        forwardSelectedIfPresent();
    }

    private void startLoading() {
        // Loader id 0 with no arguments; onCreateLoader ignores both and returns the helper's
        // loader, and the footer shows Loading until onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void setSwitchState(boolean isInMultiSelect) {
        // Only stores the flag; later taps, file-helper taps and searches read it.
        multiSelectMode = isInMultiSelect;
    }

    public void forwardSelectedIfPresent() {
        // A preselected group wins over a person: if both ids are present, only forwardToGroup
        // runs and the host finishes.
        if (extras == null) return;
        selectedGroupId = extras.getString("selectedGroupId");
        if (!TextUtils.isEmpty(selectedGroupId)) {
            if (hostActivity == null) return;
            forwardToGroup(hostActivity, selectedGroupId);
        } else {
            String selectedPersonId = extras.getString("selectedPersonId");
            String groupClassId = extras.getString("groupClass");
            // The person path needs only a non-empty person id; groupClass is passed through even
            // when empty.
            if (!TextUtils.isEmpty(selectedPersonId)) {
                if (hostActivity == null) return;
                forwardToPerson(hostActivity, selectedPersonId, groupClassId);
            }
        }
    }

    /**
     * 获取ForwardingSelectActivity内部的titleBar
     */
    public TitleBar getTitleBar() {
        if (hostActivity != null && hostActivity instanceof ForwardingSelectActivity) {
            return ((ForwardingSelectActivity) hostActivity).getTitleBar();
        }
        return null;
    }

    // 进入群聊选择界面
    public void openGroupSelect(Activity activity) {
        // Mutates the host intent in place, so these flags remain for any later screen started
        // from it; is_from_forward is written twice and ends as true.
        activityIntent.putExtra("intent_is_from_person_select", true);
        activityIntent.putExtra("appId", appId);
        activityIntent.putExtra("is_from_forward", false);
        activityIntent.putExtra("bundle_search_to_forwarding", true);
        activityIntent.putExtra("forward_multi_mode", false);
        activityIntent.putExtra("forward_msg", true);
        activityIntent.putExtra("is_from_forward", true);
        activityIntent.putExtra("not_finish_itself", notFinishItself);
        activityIntent.putExtra("ActionType", 1);
        activityIntent.setClass(activity, GroupSelectListActivity.class);
        // Carries any multi-select choices to the group picker as out_share_object.
        if (shareHelper != null
                && shareHelper.getItems() != null
                && shareHelper.getItems().size() > 0) {
            activityIntent.putExtra("out_share_object", shareHelper.getItems());
        }
        activity.startActivity(activityIntent);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the multi-select search; a returned Group is added to the
        // shared selection.
        if (requestCode == 1) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Group group = (Group) data.getSerializableExtra("group_selected_choosed");
                if (group != null) {
                    shareHelper.setGroup(group);
                }
            }
        } else if (requestCode == 2) {
            // Request code 2 gets the same treatment, ignoring results that are cancelled or carry
            // no data.
            if (data == null || resultCode != Activity.RESULT_OK) {
                return;
            }
            final Group group = (Group) data.getSerializableExtra("group_selected_choosed");
            if (group != null) {
                shareHelper.setGroup(group);
            }

        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // id and args are ignored; the only loader used here is id 0.
        return messageDataHelper.getCursorLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(ForwardingSelectFragment.class.getName(), "com.galvonex.im.forward.activity.ForwardingSelectFragment", container);
        final View view = inflater.inflate(R.layout.fag_forwarding_select, container, false);
        // The order matters: extras feed initViews, initViews creates the list, footer and header
        // that loading and listeners use, and the presenter must exist before its items are
        // checked.
        readIntentExtras();
        initViews(inflater, view);
        startLoading();
        bindClickListeners();
        initShareHelper();
        // When targets were handed in already, the multi-select button is suppressed before
        // setupMultiSelectButton reads the flag.
        if (shareHelper != null
                && shareHelper.getItems() != null
                && shareHelper.getItems().size() > 0) {
            showMultiForwarding = false;
        }
        setupMultiSelectButton();
        NBSFragmentSession.fragmentOnCreateViewEnd(ForwardingSelectFragment.class.getName(), "com.galvonex.im.forward.activity.ForwardingSelectFragment");
        return view;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor so the adapter no longer reads from a reset loader.
        forwardAdapter.changeCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor ends the footer's loading state and leaves the adapter's current cursor in
        // place.
        if (data == null) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            return;
        }
        if (data.getCount() >= 0) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        // Swaps in the new cursor; the list then shows the conversations behind the header rows.
        forwardAdapter.changeCursor(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lifecycle overrides wrap their super calls in performance-tracing calls keyed by the
        // class name; they add no behavior of their own.
        NBSTraceEngine.startTracingInFragment(ForwardingSelectFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(ForwardingSelectFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(ForwardingSelectFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(ForwardingSelectFragment.class.getName(), "com.galvonex.im.forward.activity.ForwardingSelectFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ForwardingSelectFragment.class.getName(), "com.galvonex.im.forward.activity.ForwardingSelectFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(ForwardingSelectFragment.class.getName(), "com.galvonex.im.forward.activity.ForwardingSelectFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(ForwardingSelectFragment.class.getName(), "com.galvonex.im.forward.activity.ForwardingSelectFragment");
    }
}
