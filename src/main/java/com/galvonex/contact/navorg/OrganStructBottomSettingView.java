/*
 * Builds the bottom settings bar of an organization-structure screen and handles its three
 * actions: add a sub-department, add members and open department settings. The host passes its
 * Context, which every action casts to Activity so it can start screens for a result (request code
 * 4 for members, 5 for settings). getView inflates a fresh layout and holder on each call. setOrg
 * stores the department response, rebuilds the admin list from the person cache and relabels the
 * settings entry. The relabel only touches the current holder, so setOrg must follow getView for
 * the label to change; the actions read the stored response, so setOrg should run before any tap.
 */
package com.galvonex.contact.navorg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class OrganStructBottomSettingView implements View.OnClickListener {
    public Context context;

    private SettingViewHolder viewHolder;
    private OrgPeronsResponse org;
    /**
     * Admins resolved by loadAdmins, cleared and refilled on each setOrg; openDeptSetting sends
     * them as a Serializable extra and joins their names for the manager label.
     */
    List<PersonDetail> admins = new ArrayList<PersonDetail>();

    public OrganStructBottomSettingView(Context context) {
        this.context = context;

    }

    /**
     * Joins the names with "、" between entries and none after the last, so [A, B, C] gives
     * "A、B、C". Null gives "", and an entry with a null name is skipped.
     */
    private String joinPersonNames(List<PersonDetail> admins) {
        if (admins == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < admins.size(); i++) {
            PersonDetail personDetail = admins.get(i);

            if (personDetail.name == null) {
                continue;
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.append("、");
            }
            stringBuilder.append(personDetail.name);
        }
        return stringBuilder.toString();
    }

    /**
     * Opens the sub-department screen for the stored department using its id and name, so setOrg
     * must have supplied a non-null response first.
     */
    private void addSubDepartment() {
        SigninEventTracker.trackEvent("contact_dep_add");
        AddSonDepartmentActivity.launch((Activity) context, true, org.getId(), org.getName(), 3, false);
        SigninEventTracker.trackEvent("contact_dpt_add");
    }

    /**
     * Opens the person picker in add-people mode for the current department and asks for the
     * chosen people back; the result reaches the host Activity's onActivityResult with request
     * code 4.
     */
    private void addMembers() {
        SigninEventTracker.trackEvent("contact_mem_add");
        Intent newPerSonWithIntent = new Intent(context, PersonContactsSelectActivity.class);
        newPerSonWithIntent.putExtra("is_initselectpersononcreate_choice", true);
        newPerSonWithIntent.putExtra("fromwhere", context.getResources().getString(R.string.personcontactselect_title_addpeople));
        // The bundle carries the source-type key and is merged into the intent's extras by
        // putExtras below; the department id is added only when a response with an id is set.
        Bundle b = new Bundle();
        b.putString("intent_is_from_type_key", "IS_FROM_DEPT_ADD_PEOPLE");
        newPerSonWithIntent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);

        if (org != null && org.getId() != null) {
            newPerSonWithIntent.putExtra("OrgId", org.getId());
        }
        newPerSonWithIntent.putExtras(b);

        // Picker settings: its title and confirm text, with the organization, phone-contacts and
        // self entries shown.
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setTitle(context.getResources().getString(R.string.personcontactselect_title_addpeople));
        personContactUIInfo.setBottomBtnText(context.getResources().getString(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowMobileContactView(true);
        personContactUIInfo.setShowMe(true);

        newPerSonWithIntent
                .putExtra("intent_personcontact_select_personcontactuiinfo",
                        personContactUIInfo);

        // Asks the picker to return the selected person list.
        PersonContactResultBackType ptype = new PersonContactResultBackType();
        ptype.setNeedPersonListBack(true);

        newPerSonWithIntent.putExtra("personcontactselect_needresult_type",
                ptype);

        ((Activity) context).startActivityForResult(newPerSonWithIntent, 4);
    }

    /**
     * Inflates without a parent, creates a new holder and routes all three text entries to
     * onClick; the holder field is replaced on each call, so refreshSettingText only relabels the
     * latest view.
     */
    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.act_organstruct_bottom_setting, null);

        viewHolder = new SettingViewHolder(view);
        viewHolder.deptSettingText.setOnClickListener(this);
        viewHolder.addPeopleText.setOnClickListener(this);
        viewHolder.addSubDeptText.setOnClickListener(this);

        return view;
    }

    /**
     * Clears and rebuilds admins from the response's admin entries, skipping null entries; a null
     * response or an empty list leaves admins empty. Each person is looked up in Cache by
     * personId, and when none is found a new PersonDetail with just that id is added so the admin
     * is still passed on.
     */
    private void loadAdmins(OrgPeronsResponse organizationResponse) {
        admins.clear();

        if (organizationResponse == null) {
            return;
        }

        ArrayList<OrgInfo> managerList = organizationResponse.adminPersons;

        if (managerList == null ||
                managerList.isEmpty()) {
            return;
        }

        for (OrgInfo manager : organizationResponse.adminPersons) {
            if (manager == null) {
                continue;
            }

            PersonDetail adminPerson = Cache.getPersonByAltId(manager.personId);

            if (adminPerson == null) {
                adminPerson = new PersonDetail();
                adminPerson.id = manager.personId;
            }
            admins.add(adminPerson);
        }
    }

    /**
     * Returns silently unless the response has both a name and an id and the signed-in user is an
     * admin; otherwise it starts AddSonDepartmentActivity in settings mode with request code 5.
     */
    private void openDeptSetting(OrgPeronsResponse orgPeronsResponse) {
        if (orgPeronsResponse == null ||
                orgPeronsResponse.getName() == null ||
                orgPeronsResponse.getId() == null) {
            return;
        }

        if (!Me.get().isAdmin()) {
            return;
        }


        Intent intent = new Intent();
        intent.putExtra("is_from_dept_setting", true);
        intent.putExtra("is_from_dept_setting_orgid", orgPeronsResponse.getId());
        intent.putExtra("is_from_dept_setting_managers", (Serializable) admins);
        intent.putExtra("is_from_dept_setting_deptname", orgPeronsResponse.getName().toString());
        intent.putExtra("intent_deptgroup_deptmember_count", orgPeronsResponse.personCountAll);


        // With admins empty or every name null, the joined string is blank, so the "not set" label
        // is sent instead.
        String managerName = joinPersonNames(admins);
        if (!StringUtils2.isBlank(managerName)) {
            intent.putExtra("is_from_dept_setting_managerName", managerName);
        } else {
            intent.putExtra("is_from_dept_setting_managerName", context.getResources().getString(R.string.navorg_unsetting));
        }

        // An empty parent id marks the root department, which gets the root-manager flag and its
        // own tracking event.
        if (orgPeronsResponse != null && StringUtils2.isEmpty(orgPeronsResponse.getParentId())) {
            intent.putExtra("is_from_dept_setting_root_manager", true);
            SigninEventTracker.trackEvent("contact_set");
        } else {
            intent.putExtra("is_from_dept_setting_root_manager", false);
            SigninEventTracker.trackEvent("contact_dep_set");
        }

        intent.setClass(context, AddSonDepartmentActivity.class);
        ((Activity) context).startActivityForResult(intent, 5);
    }

    /**
     * The title is the root-settings text when the stored department has an empty parent id and
     * the department-settings text otherwise; nothing changes before getView or while no response
     * is set.
     */
    private void refreshSettingText() {
        if (viewHolder != null) {
            if (org != null) {
                if (StringUtils2.isEmpty(org.getParentId())) {
                    viewHolder.deptSettingText.setText(context.getString(R.string.org_dept_root_setting));
                } else {
                    viewHolder.deptSettingText.setText(context.getString(R.string.org_dept_setting));
                }
            }
        }
    }

    public View getView() {
        return createView();
    }

    /**
     * The response is stored first, and then admins are rebuilt from it and the label is
     * refreshed.
     */
    public void setOrg(OrgPeronsResponse org) {
        this.org = org;
        loadAdmins(org);
        refreshSettingText();
    }

    /**
     * Dispatches by view id to the matching action; the instrumentation enter and exit calls
     * bracket the handling.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_add_sondept:
                addSubDepartment();
                break;
            case R.id.tv_dept_setting:
                openDeptSetting(org);
                break;
            case R.id.tv_add_people:
                addMembers();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Holds the three text entries found in the inflated bottom-setting layout.
     */
    class SettingViewHolder {
        public TextView addPeopleText;
        public TextView addSubDeptText;
        public TextView deptSettingText;

        public SettingViewHolder(View contentView) {

            addPeopleText = (TextView) contentView.findViewById(R.id.tv_add_people);
            addSubDeptText = (TextView) contentView.findViewById(R.id.tv_add_sondept);
            deptSettingText = (TextView) contentView.findViewById(R.id.tv_dept_setting);

        }
    }


}
