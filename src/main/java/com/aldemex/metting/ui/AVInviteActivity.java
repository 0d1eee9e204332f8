/*
 * Screen for inviting more people into an ongoing audio/video room. onCreate reads the group id
 * and the ids already in the call from the "audiovideo" preferences, puts the current user into
 * memberDetails first, then loads the group's other members from the cache and marks the people
 * already chosen as fixed with selectcontacts "3". The contact list and the avatar grid both edit
 * selectedIds and selectedDetails, two lists kept in step by index. The list shows filteredDetails
 * while it holds entries and memberDetails otherwise. The finish button sends only the newly added
 * ids to AudioVideoApi.addMembers and closes the screen without waiting for the reply.
 */
package com.aldemex.metting.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.widget.GridView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.ui.adapter.PictureAdapter;
import com.aldemex.metting.ui.adapter.SelectContactsAdapter;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import app.util2.Logger;
import app.util2.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class AVInviteActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Bound in findViews, which must run before loadGroupMembers attaches adapters to them.
     */
    public ListView contactListView;
    public GridView pictureGrid;
    public EditText searchInput;

    private Group group;
    public PictureAdapter pictureAdapter;
    public SelectContactsAdapter contactsAdapter;
    public String groupId;
    public String roomId;

    /**
     * toggleSelection refuses only once selectedDetails.size() exceeds this, so the check passes
     * at 499 and the list can reach 500 entries.
     */
    public static int MAX_MEMBERS = 499;
    /**
     * JSON array of person ids saved by an earlier successful invite, or null/empty when none
     * exists.
     */
    public String selectedPersons;
    /**
     * Kept parallel to selectedIds: the same index in both lists names the same person, which
     * removeParticipant relies on.
     */
    public List<PersonDetail> selectedDetails;
    /**
     * Current user at index 0, followed by the group participants other than that user.
     */
    public List<PersonDetail> memberDetails;
    public List<String> selectedIds = new ArrayList<>();
    /**
     * Search results; when it is empty the full list is treated as the one on screen.
     */
    public List<PersonDetail> filteredDetails = new ArrayList<>();

    //默认选中的联系人列表和名字
    public List<String> defaultSelectedIds = new ArrayList<String>();
    /**
     * People already in the call; both click handlers refuse to deselect them, and the finish
     * button leaves them out of the request.
     */
    public List<PersonDetail> defaultSelectedDetails = new ArrayList<PersonDetail>();


    /**
     * Registered for no views here; it only reports the click to the monitoring agent.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.select_contact));
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(getResources().getString(R.string.finish));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // Sends only the difference: selected [a, b, c] with defaults [a] gives [b, c].
                List<String> listId = new ArrayList<String>();
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (!defaultSelectedIds.contains(selectedIds.get(i))) {//如果不存在
                        listId.add(selectedIds.get(i));
                    }
                }

                Logger.error("AVMEETING", "会中邀请人提交的参数-------listId--" + NBSJSONArrayInstrumentation.toString(new JSONArray(listId)));
                // With nothing new selected, no request is made and the screen just closes.
                if (listId.size() > 0) {
                    // The room id comes from the "call_roomId" app setting, not from the roomId
                    // field read in onCreate.
                    AudioVideoApi.addMembers(AppPrefs.getStringSetting("call_roomId"), listId, new Response.Callback2<JSONObject>() {
                        @Override
                        protected void onSuccess(JSONObject result) {

                            Logger.info("AVMEETING", "会中加人成功");
                            Gson gson = new Gson();
                            // Saves every selected id, defaults included, so the next time the
                            // screen opens all of them load as fixed.
                            String selectedPersons = NBSGsonInstrumentation.toJson(gson, selectedIds);//返回的邀请人及默认选中的人的id
                            PrefsHelper.putString(AVInviteActivity.this, "audiovideo", "selectedPersons", selectedPersons);
                        }

                        @Override
                        protected void onError(NetworkException exception) {
                            Logger.error("AVMEETING", "会中加人失败----exception = " + exception.getErrorMessage());
                            ToastUtils2.showShortToast(AVInviteActivity.this, exception.getErrorMessage());
                        }
                    });
                }
                // Runs right after the request is queued, so the callback may fire after the
                // screen has closed.
                finish();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
    }

    /**
     * description: 移除参会人
     */
    public void removeParticipant(int position) {
        // position indexes the avatar grid, that is selectedDetails, and the same index is removed
        // from selectedIds to keep the two lists aligned.
        if (filteredDetails.size() == 0) {
            selectedDetails.remove(position);
            selectedIds.remove(position);
            pictureAdapter.setPersons(selectedDetails);
            contactsAdapter.setContacts(memberDetails, selectedDetails);
        } else {
            selectedDetails.remove(position);
            selectedIds.remove(position);
            pictureAdapter.setPersons(selectedDetails);
            contactsAdapter.setContacts(filteredDetails, selectedDetails);
        }
    }

    ;

    /**
     * description: 获取当前用户信息
     */
    public PersonDetail getSelfDetail() {
        // Prefers the cached record for the current user and otherwise builds one from Me, marking
        // it opened with status 3.
        Me me = Me.get();
        PersonDetail detail = Cache.getPersonByAltId(me.id);
        if (detail == null) {
            detail = new PersonDetail();
            detail.id = me.id;
            detail.name = me.name;
            detail.photoId = me.photoId;
            detail.photoUrl = me.photoUrl;
            detail.hasOpened = 1;
            detail.status = 3;
            detail.logoBitmap = me.logoBitmap;
        }
        // Set in both paths, and on the cached object itself, so the current user always shows as
        // fixed and cannot be toggled.
        detail.selectcontacts = "3";

        return detail;

    }

    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AVInviteActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        setupActionBar(this);

        // Any of these may come back null or empty when no earlier call stored them.
        roomId = PrefsHelper.getString(this, "audiovideo", "roomId");
        groupId = PrefsHelper.getString(this, "audiovideo", "groupId");
        selectedPersons = PrefsHelper.getString(this, "audiovideo", "selectedPersons");


        selectedDetails = new ArrayList<PersonDetail>();
        memberDetails = new ArrayList<PersonDetail>();


        // Order matters: the views must exist before adapters are attached, and self must sit at
        // index 0 before the group members are appended.
        findViews();
        memberDetails.add(getSelfDetail());
        loadGroupMembers();
        setListeners();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    /**
     * description: 加载当前的群成员信息
     */
    public void loadGroupMembers() {

        // Adapters are attached before the group lookup, so even without a group the grid and list
        // have adapters.
        pictureAdapter = new PictureAdapter(this);
        pictureGrid.setAdapter(pictureAdapter);
        pictureAdapter.setPersons(selectedDetails);
        contactsAdapter = new SelectContactsAdapter(this);
        contactListView.setAdapter(contactsAdapter);

        group = Cache.getGroupById(groupId);
        if (group == null) {
            // With no cached group the list adapter never receives contacts and no earlier
            // selection is restored.
            return;
        }
        for (PersonDetail p : group.paticipant) {
            // The current user was already added in onCreate, so matching ids are skipped to avoid
            // a duplicate.
            if (!p.id.equals(getSelfDetail().id)) {
                memberDetails.add(p);
            }
        }
        contactsAdapter.setContacts(memberDetails, selectedDetails);

        restoreDefaultSelection();
    }

    /**
     * description:设置监听事件
     */

    protected void setListeners() {
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // position indexes the list the adapter currently shows: the filtered list when it is
                // non-empty, otherwise the full list. A search that matches nobody therefore shows
                // and indexes the full list.
                if (filteredDetails.size() == 0) {

                    if (memberDetails.get(position).selectcontacts.equals("3")) {
                        NBSActionInstrumentation.onItemClickExit();
                        return; //如果默认选中的就不能取消
                    }

                    // Both id and detail come from the list currently shown, matching the
                    // adapter's positions.
                    toggleSelection(memberDetails.get(position).id, memberDetails.get(position));
                } else {

                    if (filteredDetails.get(position).selectcontacts.equals("3")) {
                        NBSActionInstrumentation.onItemClickExit();
                        return; //如果默认选中的就不能取消
                    }

                    toggleSelection(filteredDetails.get(position).id, filteredDetails.get(position));

                }
                NBSActionInstrumentation.onItemClickExit();


            }
        });
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Grid positions index selectedDetails directly, whatever the search state.
                if (selectedDetails.get(position).selectcontacts.equals("3")) {
                    NBSActionInstrumentation.onItemClickExit();
                    return; //如果默认选中就不能移除
                }
                removeParticipant(position);
                NBSActionInstrumentation.onItemClickExit();

            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the results from memberDetails; an empty query matches
                // every name, since indexOf("") is 0.
                filteredDetails.clear();
                filterContacts(s);
                contactsAdapter.setContacts(filteredDetails, selectedDetails);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void restoreDefaultSelection() {

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // Gson gives a List<String> of ids, or null, which the check below handles together with
        // an empty string.
        List<String> listSelectedPerson = (List<String>) NBSGsonInstrumentation.fromJson(gson, selectedPersons, type);
        Logger.error("melvenix", "默认选中的人----" + selectedPersons + "当前群组人员---" + memberDetails.size());

        if (!StringUtils2.isEmpty(selectedPersons) && listSelectedPerson != null) {
            // Drops repeated ids while keeping their order: ["a","b","a"] becomes ["a","b"].
            List<String> noRepeatList = new ArrayList<String>();
            for (String str : listSelectedPerson) {
                if (!noRepeatList.contains(str)) {//如果不存在
                    noRepeatList.add(str);
                }
            }
            // Because the ids were made unique, each member is added to the defaults at most once,
            // assuming member ids are themselves unique.
            for (int i = 0; i < memberDetails.size(); i++) {
                for (int k = 0; k < noRepeatList.size(); k++) {
                    if (memberDetails.get(i).id.equals(noRepeatList.get(k))) {
                        defaultSelectedIds.add(memberDetails.get(i).id);
                        memberDetails.get(i).selectcontacts = "3";
                        defaultSelectedDetails.add(memberDetails.get(i));
                    }
                }
            }
        }

        Logger.error("AVMEETING", "当前默认选中的人" + defaultSelectedIds.size() + "-----" + defaultSelectedDetails.size());
        // Resets the selection to exactly the default people, so the grid opens showing only those
        // already in the call.
        selectedIds.clear();
        selectedDetails.clear();
        selectedIds.addAll(defaultSelectedIds);
        selectedDetails.addAll(defaultSelectedDetails);
        pictureAdapter.setPersons(selectedDetails);

        // Refreshes whichever list is on screen so the fixed marks appear there.
        if (filteredDetails.size() == 0) {
            for (int m = 0; m < memberDetails.size(); m++) {
                if (defaultSelectedIds.contains(memberDetails.get(m).id)) {
                    memberDetails.get(m).selectcontacts = "3";
                }
            }
            contactsAdapter.setContacts(memberDetails, selectedDetails);
        } else {
            for (int n = 0; n < filteredDetails.size(); n++) {
                if (defaultSelectedIds.contains(filteredDetails.get(n).id)) {
                    filteredDetails.get(n).selectcontacts = "3";
                }
            }
            contactsAdapter.setContacts(filteredDetails, selectedDetails);
        }
    }

    public void findViews() {
        contactListView = (ListView) findViewById(R.id.person_list_view);
        pictureGrid = (GridView) findViewById(R.id.grid_view);
        searchInput = (EditText) findViewById(R.id.txtSearchedit);
        searchInput.setHint(getResources().getString(R.string.search_btn));
    }

    /**
     * description: 按姓名或拼音过滤联系人
     */
    public void filterContacts(CharSequence s) {
        // Matching is a case-sensitive substring test on the name or, when present, the pinyin.
        // Results are appended, so the caller clears filteredDetails first.
        for (PersonDetail p : memberDetails) {
            if (p.name.indexOf(s.toString()) >= 0 || (p.pinyin != null && p.pinyin.indexOf(s.toString()) >= 0)) {
                filteredDetails.add(p);
            }
        }
    }

    public void toggleSelection(String id, PersonDetail detail) {
        // Selecting an id that is already chosen removes it; any other id is added if the cap
        // allows.
        if (selectedIds.contains(id)) {
            // The index is taken before the removal so selectedDetails loses the same slot that
            // remove(id) clears from selectedIds.
            int pos = selectedIds.indexOf(id);
            selectedDetails.remove(pos);
            selectedIds.remove(id);
        } else {
            if (detail != null) {
                // Trace: at size 499 the check passes and the entry is added; at size 500 it fails
                // and the toast appears.
                if (selectedDetails.size() > MAX_MEMBERS) {
                    ToastUtils2.showShortToast(this, "参会人数已达上限");
                    return;
                }
                selectedIds.add(id);
                selectedDetails.add(detail);

            }
        }
        // Both views are refreshed after every change, including the no-op case where detail is
        // null.
        pictureAdapter.setPersons(selectedDetails);
        if (filteredDetails.size() == 0) {
            contactsAdapter.setContacts(memberDetails, selectedDetails);
        } else {
            contactsAdapter.setContacts(filteredDetails, selectedDetails);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AVInviteActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the superclass calls with monitoring hooks.
        NBSAppInstrumentation.activityRestartBeginIns(AVInviteActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AVInviteActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AVInviteActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AVInviteActivity.class.getName());
        super.onStop();
    }
}
