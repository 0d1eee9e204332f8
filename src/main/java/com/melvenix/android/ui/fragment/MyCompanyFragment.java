/*
 * Shows the user's teams from a local store through a cursor loader, with a pinned "SPACE" entry
 * on top, empty-state buttons for joining, creating or trying an experience team, and per-row
 * actions to dissolve, quit or set a common team. onCreateView builds the views, wires the
 * listeners and, unless the host intent turns it off, runs refreshData. refreshData fetches the
 * default network id, syncs the company list and counts rows in the background, then on the main
 * thread sets layout visibility, adapter selection mode, the host activity's pop menu and the
 * pinned row. Row actions go to a presenter created in onCreate, which reports back through the
 * LoadingView callbacks; hideLoading starts a fresh refresh.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopupWindow;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.adapter.MyCompanyAdapter;
import com.melvenix.android.ui.appsort.LoadingView;
import com.melvenix.android.ui.viewmodel.TeamCompanyPresenter;
import com.melvenix.android.ui.viewmodel.TeamCompanyView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.ApplyExperienceResponse;
import com.dornemex.eas.eclite.message.openserver.CreateDefaultTeamRequest;
import com.dornemex.eas.eclite.message.openserver.DefaultNetworkIdRequest;
import com.dornemex.eas.eclite.message.openserver.DefaultNetworkIdResult;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: MyCompanyFragment
 * @Description: 「我的团队」列表
 */

@NBSInstrumented
public class MyCompanyFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, LoadingView {

    //常用团队空间置顶
    private LinearLayout mySpaceItem;
    private ImageView mySpaceIcon;
    private TextView mySpaceName;
    /**
     * Row whose network sub type is "SPACE", looked up again by refreshSpaceItem and
     * shouldShowJoinGuide; null when the store has none, and then the pinned row is hidden.
     */
    private CompanyContact spaceContact;

    private ListView listView;
    private LinearLayout noJoinLayout;
    private FrameLayout onTeamLayout;
    private Button experienceButton;
    private Button joinCompanyButton;
    private Button createCompanyButton;
    private Button freshGuideButton;
    /**
     * Created only after a successful experience-team request, from the URL in that response, and
     * started at once.
     */
    LoginController experienceDialog;
    /**
     * Built from the configured open endpoint when the fragment is constructed; the fresh guide
     * button opens it in a web view.
     */
    private String newGuideUrl = AppConfig.openEndpoint + "/operate/newguys/?_t=android";

    /**
     * Inflated in initViews and attached as a non-selectable list footer whose tips view starts
     * hidden.
     */
    private View footerView = null;
    private View footerTipsView = null;

    /**
     * popupWindow
     */
    private StatusPopupWindow tipPopup;

    /**
     * Filled with the loader's cursor in onLoadFinished and emptied in onLoaderReset; refreshData
     * also switches its selection mode.
     */
    private MyCompanyAdapter adapter;
    private MyCompanyDataHelper dataHelper = null;

    /**
     * Id of the most recent refresh task, -1 until the first refresh; each refresh overwrites it,
     * so onDestroy cancels only the latest task.
     */
    private int taskId = -1;

    /**
     * Presenter that carries out dissolve, quit, common-team and creator-name requests and calls
     * back into this fragment as its LoadingView.
     */
    private TeamCompanyView viewModel;

    /**
     * Read from the host intent in parseIntent; when it equals meTitleRight, showAdminTip may show
     * the rename tip and openCompany only logs an event instead of opening a team.
     */
    private String rightName;
    private final String meTitleRight = AppHelper.getString3(R.string.me_title_right_1);
    /**
     * Bound to the thread that constructs the fragment; used only to post showTipRunnable after a
     * refresh.
     */
    private Handler handler = new Handler();

    /**
     * Presenter status text is shown as a short toast rather than a dialog.
     */
    @Override
    public void showLoadingText(String text) {
        ToastUtils2.showShortToast(getContext(), text);
    }

    /**
     * Binds the layout views, adds the list footer and adapter, and wires the four empty-state
     * buttons; the footer is added before setAdapter, which older ListView versions require.
     */
    private void initViews(View view) {
        mySpaceItem = view.findViewById(R.id.my_space_item);
        mySpaceIcon = view.findViewById(R.id.my_space_icon);
        mySpaceName = view.findViewById(R.id.my_space_name);

        listView = view.findViewById(R.id.my_company_listview);
        noJoinLayout = view.findViewById(R.id.ll_show_when_nojoin);
        onTeamLayout = view.findViewById(R.id.ll_show_when_onteam);
        experienceButton = view.findViewById(R.id.btn_experence_yjz);
        joinCompanyButton = view.findViewById(R.id.tv_joincompany);
        createCompanyButton = view.findViewById(R.id.tv_create_newcompany);
        freshGuideButton = view.findViewById(R.id.fresh_guide_btn);


        footerView = LayoutInflater.from(activity).inflate(R.layout.act_my_company_tips_footer,null);
        footerTipsView = footerView.findViewById(R.id.my_company_tips_footer);
        listView.addFooterView(footerView, null, false);
        footerTipsView.setVisibility(View.GONE);
        new ArrayList<String>();

        adapter = new MyCompanyAdapter(activity);
        listView.setAdapter(adapter);

        joinCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                joinCompany();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        createCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                createCompany();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        experienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The button stays disabled while the request is pending so repeated taps cannot
                // send more requests; only the failure branch of requestExperienceTeam turns it
                // back on.
                experienceButton.setClickable(false);
                experienceButton.setEnabled(false);
                experienceButton.setFocusable(false);
                requestExperienceTeam(Me.get().userId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        freshGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MessageTextUtils.openWebView(activity, newGuideUrl, getResources().getString(R.string.newuser_guide));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The presenter calls this when a team operation ends; reloading through refreshData brings
     * the list, layouts and team count up to date.
     */
    @Override
    public void hideLoading() {
        // refresh the list
        refreshData();
    }

    /**
     * An empty error text gets a generic message; otherwise the server text is put into the
     * formatted message.
     */
    @Override
    public void showLoadingError(String error) {
        if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(error)) {
            DialogFactory.createSimpleDialog(getActivity(), null, AppHelper.getString3(R.string.company_dialog_error_exit_company_1), AppHelper.getString3(R.string.i_know_tips), null);
        } else {
            DialogFactory.createSimpleDialog(getActivity(), null, AppHelper.getFormattedString(R.string.company_dialog_error_exit_company_2, error), AppHelper.getString3(R.string.i_know_tips), null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 uses this fragment as its callbacks; onCreateLoader needs dataHelper, which
        // onCreateView has already set because it runs before onActivityCreated.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(MyCompanyFragment.class.getName());
        super.onCreate(savedInstanceState);
        // The presenter is created and told about this view here, before any row action can reach
        // it; onDestroy releases it.
        viewModel = new TeamCompanyPresenter();
        viewModel.onCreate();
        viewModel.setView(this);
        NBSFragmentSession.fragmentOnCreateEnd(MyCompanyFragment.class.getName());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The cursor source is owned by dataHelper, so the list shows whatever that store holds
        // after syncs.
        return dataHelper.getCursorLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(MyCompanyFragment.class.getName(),"com.melvenix.android.ui.fragment.MyCompanyFragment",container);
        View convertView = inflater.inflate(R.layout.act_my_company, container, false);
        // Must exist before parseIntent, because refreshData reads and counts rows through it.
        dataHelper = new MyCompanyDataHelper(activity);
        initViews(convertView);
        setListeners();
        // Uses the host activity's intent, so the extras that activity was started with decide
        // whether the first refresh runs.
        parseIntent(activity.getIntent());
        NBSFragmentSession.fragmentOnCreateViewEnd(MyCompanyFragment.class.getName(),"com.melvenix.android.ui.fragment.MyCompanyFragment");
        return convertView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a refresh still running when the fragment goes away; passing true allows the
        // running task to be interrupted.
        TaskManager.getInstance().getThreadPool().cancelTask(taskId, true);
        viewModel.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter takes the new cursor first, so shouldShowJoinGuide sees the fresh rows. With
        // at least one row, the guide button is shown and the team layout hidden when the guide
        // applies; otherwise the no-join layout is hidden. An empty or null cursor leaves both
        // layouts as they were.
        adapter.changeCursor(data);
        if (data != null) {
            if (data.getCount() > 0) {
                if (shouldShowJoinGuide()) {
                    freshGuideButton.setVisibility(View.VISIBLE);
                    onTeamLayout.setVisibility(View.GONE);
                } else {
                    noJoinLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so the list stops using data the
        // loader no longer provides.
        adapter.changeCursor(null);
    }

    @Override
    public void onPause() {
        // The session instrumentation calls bracket each lifecycle super call and report the class
        // name and, on pause, whether the fragment is visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(MyCompanyFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(MyCompanyFragment.class.getName(),"com.melvenix.android.ui.fragment.MyCompanyFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(MyCompanyFragment.class.getName(),"com.melvenix.android.ui.fragment.MyCompanyFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(MyCompanyFragment.class.getName(),"com.melvenix.android.ui.fragment.MyCompanyFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(MyCompanyFragment.class.getName(),"com.melvenix.android.ui.fragment.MyCompanyFragment");
    }

    /**
     * The refresh flag defaults to true, so a null intent or a missing extra still refreshes;
     * rightName is stored even when the extra turns the refresh off.
     */
    public void parseIntent(Intent intent) {
        boolean ifNeedRefresh = true;
        if (intent != null) {
            ifNeedRefresh = intent.getBooleanExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true);
            rightName = intent.getStringExtra("mefragment_right_name");
        }
        if (!ifNeedRefresh) {
            return;
        }
        refreshData();
    }

    /**
     * The inverse of shouldShowJoinGuide, which also reloads spaceContact as a side effect.
     */
    public boolean isJoinedState() {
        return !shouldShowJoinGuide();
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // ListView positions count header views, so the header count is subtracted to get
                // the adapter index; the footer is non-selectable and so does not reach this
                // listener.
                final CompanyContact contact = (CompanyContact) adapter.getItem(position - listView.getHeaderViewsCount());

                openCompany(contact);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // Each destructive row action asks for confirmation in a dialog and then hands the request
        // to the presenter; results come back through hideLoading or showLoadingError.
        adapter.setListener(new MyCompanyAdapter.CompanyActionListener() {
            @Override
            public void onDismiss(final CompanyContact contact) {
                DialogFactory.createTwoButtonDialog(getActivity(),
                        AppHelper.getString3(R.string.company_dialog_destroy_company_title),
                        AppHelper.getString3(R.string.company_dialog_destroy_company_msg),
                        AppHelper.getString3(R.string.btn_dialog_cancel),
                        null,
                        AppHelper.getString3(R.string.btn_dialog_ok),
                        new MyDialogBase.OnDialogClickListener() {
                            @Override
                            public void onButtonClick(View view) {
                                // Dissolving is done by network id, while setting a common team
                                // uses the contact's eid.
                                viewModel.dissolveTeam(contact.networkId);
                            }
                        }).show();
            }

            @Override
            public void onCommonClick(final CompanyContact contact) {
                DialogFactory.createNormalDialogWithGravity(getActivity(), AppHelper.getString3(R.string.company_dialog_common_company_title),
                        AppHelper.getString3(R.string.company_dialog_common_company_msg), 7,
                        AppHelper.getString3(R.string.btn_dialog_cancel), null,
                        AppHelper.getString3(R.string.btn_dialog_ok), new MyDialogBase.OnDialogClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                viewModel.setCommonTeam(contact.eid);
                                SigninEventTracker.trackEvent("common_team_sure_click");
                            }
                        }).show();
            }

            @Override
            public void onQuit(final CompanyContact contact, boolean isManager) {
                // Managers get no exit dialog; the presenter loads the creator's name instead.
                if (isManager) {
                    viewModel.loadCreatorName(contact.creatorId);
                } else {
                    DialogFactory.createTwoButtonDialog(getActivity(), AppHelper.getString3(R.string.company_dialog_exit_company_title),
                            AppHelper.getString3(R.string.company_dialog_exit_company_msg),
                            AppHelper.getString3(R.string.btn_dialog_cancel),
                            null,
                            AppHelper.getString3(R.string.btn_dialog_ok),
                            new MyDialogBase.OnDialogClickListener() {
                                @Override
                                public void onButtonClick(View view) {
                                    viewModel.quitTeam(contact.networkId);
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Reloads the "SPACE" row and shows it pinned above the list, or hides the row when there is
     * none.
     */
    private void refreshSpaceItem() {
        spaceContact = dataHelper.findByNetworkSubType("SPACE");
        if (spaceContact != null) {
            mySpaceItem.setVisibility(View.VISIBLE);
            // Icon and name are set only when the name is non-null; otherwise the row becomes
            // visible and keeps whatever it showed before.
            if (spaceContact.networkName != null) {
                ImageLoaderUtils.loadAppIconStyle(activity, spaceContact.networkPhotoUrl, mySpaceIcon, R.drawable.changeteam_tip_placeholder, true);
                mySpaceName.setText(spaceContact.networkName + "");
            }
            // The click reads the field at click time, so it opens whatever spaceContact holds
            // then, which shouldShowJoinGuide may have replaced since.
            mySpaceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openCompany(spaceContact);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            mySpaceItem.setVisibility(View.GONE);
        }
    }


    /**
     * 创建修改名字的popupwindow
     */
    private void showChangeNamePopup(int layoutId, int layoutFrameId) {
        // Built on the application context at full-screen size, with a transparent background and
        // without focus; showAdminTip anchors it under the list.
        tipPopup = new StatusPopupWindow(MelvenixApplication.getAppContext(),
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, R.style.adminlocation_popupwindow_anim, layoutId, layoutFrameId);
        tipPopup.getTipTextView().setText(R.string.company_change_name);
        tipPopup.setFocusable(false);
        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    private void joinCompany() {
        // The source tag "MYCOMPANY" is passed to the find-company screen.
        ActivityIntentTools.openFindCompany(activity, "MYCOMPANY");
    }

    /**
     * 申请体验团队
     *
     * @param userId
     */
    private void requestExperienceTeam(final String userId) {
        // An empty user id returns before any request is sent.
        final String userName = UserPrefs.getLoginAccount();
        if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(userId)) {
            return;
        }
        CreateDefaultTeamRequest request = new CreateDefaultTeamRequest();
        request.userId = userId;
        request.userName = userName;
        final ApplyExperienceResponse response = new ApplyExperienceResponse();
        // Runs asynchronously; on success the result is cast to ApplyExperienceResponse to read
        // the URL for LoginController. On failure the button is re-enabled and the server error,
        // or a generic one, is shown as a long toast.
        com.dornemex.eas.eclite.support.net.RequestExecutor.executeAsync(activity, request, response,
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 httpResultBase) {
                        if (httpResultBase.isSuccess()) {
                            String url = ((ApplyExperienceResponse) httpResultBase).url;
                            experienceDialog = new LoginController(activity, url);
                            experienceDialog.start();
                        } else {
                            experienceButton.setClickable(true);
                            experienceButton.setEnabled(true);
                            experienceButton.setFocusable(true);
                            String error = httpResultBase.getError();
                            // Falls back to a generic server-error text when the response carries
                            // none.
                            if (StringUtils2.isEmpty(error)) {
                                error = AppHelper.getString3(R.string.request_server_error);
                            }
                            com.dornemex.eas.eclite.ui.utils.ToastUtils2.showLongToastText(activity, error);
                        }
                    }
                });
    }

    private void showAdminTip() {
        // The rename tip needs a matching rightName, an admin user, exactly one team and the
        // stored preference still true. The preference is cleared before showing, so the tip
        // appears once until something sets it again.
        if (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(this.rightName) && this.rightName.equals(this.meTitleRight) && Me.get().isAdmin()
                && this.teamCount == 1 && AppPrefs.isShowChangeTeamName()) {
            AppPrefs.setShowChangeTeamName(false);
            showChangeNamePopup(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            if (!this.tipPopup.isShowing()) {
                // The popup is lifted 65dp above the list's bottom edge; at a density of 2 that is
                // an offset of -130 pixels.
                this.tipPopup.showAsDropDown(this.listView, 0, -MediaUtils.dpToPx(activity, 65.0F));
            }
        }
    }

    /**
     * Written by the background part of refreshData and read on the main thread by onSuccess,
     * showAdminTip and openCompany; it stays 0 until the first refresh finishes.
     */
    int teamCount;
    /**
     * The rename tip is never offered while the user is in a personal space.
     */
    private Runnable showTipRunnable = new Runnable() {

        @Override
        public void run() {
            if (!UserPrefs.isPersonalSpace()) {
                showAdminTip();
            }
        }
    };

    /**
     * Logs the modify event with the experience team as its source, and it is the only thing
     * openCompany does in the admin single-team case.
     */
    private void trackModifyContact() {
        HashMap<String, String> map = new HashMap<>();
        map.put(AppHelper.getString3(R.string.source), AppHelper.getString3(R.string.experience_team));
        SigninEventTracker.logMap("contact_mng_modify", map);
    }

    /**
     * Shows a blocking loading dialog, then runs the network id request, the company sync and the
     * row count off the main thread. Both callbacks dismiss the dialog when an activity is still
     * attached; onSuccess also updates the UI state.
     */
    private void refreshData() {

        LoadingDialogManager.getInstance().showLoadingDialog(activity, AppHelper.getString3(R.string.contact_please_wait));
        taskId = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

            // Each refresh gets a new result object, so answers from separate refreshes never
            // share state.
            DefaultNetworkIdResult result = new DefaultNetworkIdResult();

            @Override
            public void onError(String id, AbsException exception) {
                // Without an activity the task stops here, so it never casts a null host or
                // touches its views.
                if (getActivity() == null) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                ((MyCompanyActivity) getActivity()).showPopMenu(false);
            }

            @Override
            public void doInBackground(String id) throws AbsException {
                // The order matters: the sync must finish before countAll, so teamCount reflects
                // the newly synced list.
                HttpRemoter.send(new DefaultNetworkIdRequest(), result);
                PortalHelper.getInstance().syncCompanyList(activity);
                teamCount = dataHelper.countAll();
            }

            @Override
            public void onSuccess(String id) {
                if (getActivity() == null) {
                    return;
                }

                // The pop menu flag is true only when the stored network id equals the server's
                // default id; a null stored id becomes "" so equals is safe, and a failed request
                // passes false.
                if (result != null && result.isOk()) {
                    String currentDefaultTeamId = UserPrefs.getNetworkId() == null ? "" : UserPrefs.getNetworkId();
                    ((MyCompanyActivity) getActivity()).showPopMenu(currentDefaultTeamId.equals(result.networkId));
                } else {
                    ((MyCompanyActivity) getActivity()).showPopMenu(false);
                }
                // With exactly one team, the team layout shows only in a personal space and admins
                // get selection mode; with zero or several teams, both are off.
                if (teamCount > 0) {
                    if (teamCount == 1) {
                        if (UserPrefs.isPersonalSpace()) {
                            onTeamLayout.setVisibility(View.VISIBLE);
                        } else {
                            onTeamLayout.setVisibility(View.GONE);
                        }
                        if (Me.get().isAdmin()) {
                            adapter.setSelectionMode(true);
                        } else {
                            adapter.setSelectionMode(false);
                        }
                    } else {
                        onTeamLayout.setVisibility(View.GONE);
                        adapter.setSelectionMode(false);
                    }
                } else {
                    onTeamLayout.setVisibility(View.GONE);
                    adapter.setSelectionMode(false);
                }
                // 展示tip
                activity.getWindow().getDecorView().post(new Runnable() {

                    @Override
                    public void run() {
                        handler.post(showTipRunnable);
                    }
                });
                // Redraws the rows so the new selection mode shows even when the cursor has not
                // changed.
                adapter.notifyDataSetChanged();
                refreshSpaceItem();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * A null contact does nothing. A joined team other than the current one switches company; the
     * current team only closes the activity. Any other status opens the team's introduction
     * screen.
     */
    private void openCompany(CompanyContact contact) {
        if (contact == null) {
            return;
        }
        // In the admin single-team case reached through rightName, a tap only logs an event and
        // opens nothing.
        if (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(this.rightName) && this.rightName.equals(this.meTitleRight) && Me.get().isAdmin() && this.teamCount == 1) {
            // 商务统计线体验团队新增修改事件
            trackModifyContact();
            return;
        }
        if ("JOINED".equals(contact.unstatus)) {
            String networkId = UserPrefs.getNetworkId();
            if (contact.networkId != null && !contact.networkId.equals(networkId)) {
                // The relation flag is cleared before the switch; the switch also logs an event
                // and finishes the home activity.
                UserPrefs.setRelation(false);
                if (activity != null) {
                    ActivityIntentTools.switchCompany(activity, contact.networkId, ((MyCompanyActivity) activity).fromLogin);
                } else {
                    ActivityIntentTools.openSwitchCompanyDelayFinish(activity, contact.networkId);
                }
                SigninEventTracker.trackEvent("band_switch_open");
                HomeMainFragmentActivity.finishHomeMainActivity();
            } else {
                activity.finish();
            }

        } else {
            ActivityIntentTools.openCompanyIntroduce(activity, contact, 0, "MYCOMPANY");
        }
    }

    /**
     * Logs three tracking events, then opens the create-company screen with an empty first
     * argument and the code "17".
     */
    private void createCompany() {
        SigninEventTracker.trackEvent("band_find_create");
        SigninEventTracker.logTag("\u6211\u7684\u5de5\u4f5c\u570f\u53f3\u4e0a\u89d2");
        SigninEventTracker.trackEvent("space_me_teamlist_ctesteteam_button_click");
        ActivityIntentTools.openCreateCompany(activity, "", "17");
    }

    /**
     * Reloads spaceContact as a side effect. Any "SPACE" row means no guide. Otherwise the first
     * adapter row decides: with unstatus "APPLYED" the result is true, with "JOINED" it is false,
     * and an empty or missing adapter gives true.
     */
    private boolean shouldShowJoinGuide() {
        spaceContact = dataHelper.findByNetworkSubType("SPACE");
        if (spaceContact != null) {
            return false;
        }
        if (adapter != null && adapter.getCount() > 0) {
            CompanyContact companyContact = (CompanyContact) adapter.getItem(0);
            return companyContact != null && "APPLYED".equals(companyContact.unstatus);
        } else {
            return true;
        }
    }

}
