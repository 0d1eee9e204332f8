package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.RoleInfo;
import com.melvenix.android.domain.PhonePeople;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.melvenix.android.util.GlobalCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Writer t1b: picker operations: the page's call opens the picker, the picker's result comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class SelectorOperationsBTest {
    private Activity activity;
    private BridgeHarnessB page;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new BridgeHarnessB(activity);
    }

    /** Checks the picker screen opened, hands it the result and returns what the page got. */
    private String pick(String screen, Intent result, Intent[] sentOut) {
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker opened", sent);
        assertTrue(sent.intent.getComponent().getClassName(), sent.intent.getComponent().getClassName().endsWith("." + screen));
        if (sentOut != null) sentOut[0] = sent.intent;
        page.results.dispatchActivityResult(sent.requestCode, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return page.last();
    }

    private static OrgInfo org(String id, String name) {
        OrgInfo o = new OrgInfo();
        o.setId(id);
        o.setName(name);
        o.setPersonCount("12");
        return o;
    }

    @Test
    public void selectDeptsReturnsChosenDepartments() throws Exception {
        page.call("selectDepts", "{\"isMulti\":true,\"blacklist\":[\"d9\"]}");
        ArrayList<OrgInfo> chosen = new ArrayList<>();
        chosen.add(org("d1", "Sales"));
        Intent[] sent = new Intent[1];
        String r = pick("DepartmentSelectActivity", new Intent().putExtra("department_names_list", chosen), sent);
        assertTrue(sent[0].getBooleanExtra("is_multiple_choice", false));
        assertEquals("d9", sent[0].getStringArrayListExtra("extra_blacklist_lightapp").get(0));
        assertTrue(r, r.contains("\"orgId\":\"d1\"") && r.contains("\"name\":\"Sales\"") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void selectBusinessUnitsReturnsOrgs() throws Exception {
        page.call("selectBusinessUnits", "{\"isMulti\":false,\"selectBusinessUnits\":[{\"orgId\":\"u1\",\"orgName\":\"East\"}]}");
        ArrayList<OrgInfo> chosen = new ArrayList<>();
        chosen.add(org("u2", "West"));
        Intent[] sent = new Intent[1];
        String r = pick("DepartmentSelectActivity", new Intent().putExtra("intent_select_dept_list", chosen), sent);
        assertEquals("u1", ((List<?>) sent[0].getSerializableExtra("extra_whitelist_lightapp")).get(0));
        assertTrue(r, r.contains("\"orgId\":\"u2\"") && r.contains("\"orgName\":\"West\"") && r.contains("\"personCount\":\"12\""));
    }

    @Test
    public void selectOrgsReturnsOrgs() throws Exception {
        page.call("selectOrgs", "{\"selectedOrgs\":[{\"orgId\":\"o1\",\"orgName\":\"HQ\"}]}");
        ArrayList<OrgInfo> chosen = new ArrayList<>();
        chosen.add(org("o2", "Branch"));
        String r = pick("DepartmentSelectActivity", new Intent().putExtra("intent_select_dept_list", chosen), null);
        assertTrue(r, r.contains("\"orgId\":\"o2\"") && r.contains("\"orgName\":\"Branch\"") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void selectRolesReturnsRoles() throws Exception {
        page.call("selectRoles", "{\"isMulti\":true,\"selected\":[{\"roleId\":\"r0\",\"roleName\":\"Old\"}],\"ignore\":[]}");
        RoleInfo role = new RoleInfo();
        role.setId("r1");
        role.setRolename("Managers");
        role.setPersonCount("3");
        ArrayList<RoleInfo> chosen = new ArrayList<>();
        chosen.add(role);
        Intent[] sent = new Intent[1];
        String r = pick("RoleGroupsMainActivity", new Intent().putExtra("intent_selected_back", chosen), sent);
        assertEquals("r0", ((List<RoleInfo>) sent[0].getSerializableExtra("intent_white_list")).get(0).getId());
        assertTrue(r, r.contains("\"roleId\":\"r1\"") && r.contains("\"roleName\":\"Managers\"") && r.contains("\"personCount\":3"));
    }

    @Test
    public void selectMobileContactReturnsPhones() throws Exception {
        page.call("selectMobileContact", "{\"isMulti\":true,\"max\":5}");
        ArrayList<PhonePeople> chosen = new ArrayList<>();
        chosen.add(new PhonePeople(new JSONObject("{\"mobile\":\"13800000001\"}")));
        Intent[] sent = new Intent[1];
        String r = pick("LocalMobileContactActivty", new Intent().putExtra("select_mobile_contact_result", chosen), sent);
        assertEquals(5, sent[0].getIntExtra("req_select_mobile_contact_max", 0));
        assertTrue(r, r.contains("\"phone\":\"13800000001\"") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void setDepartmentHeaderReturnsHeaders() throws Exception {
        page.call("setDepartmentHeader", "{\"orgId\":\"d5\"}");
        PersonDetail head = new PersonDetail();
        head.id = "p1";
        head.name = "Lee";
        ArrayList<PersonDetail> chosen = new ArrayList<>();
        chosen.add(head);
        Intent back = new Intent().putExtra("req_set_deptheader_result", chosen)
                .putExtra("req_setdeptheader_orgid", "d5").putExtra("req_setdeptheader_deptname", "Ops");
        Intent[] sent = new Intent[1];
        String r = pick("OrganStructureActivity", back, sent);
        assertEquals("d5", sent[0].getStringExtra("intent_isfrom_lightapp_orgid"));
        assertTrue(r, r.contains("\"personId\":\"p1\"") && r.contains("\"orgName\":\"Ops\"") && r.contains("\"success\":\"true\""));
    }

    private static PersonDetail person(String id, String oid, String name) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.oid = oid;
        p.name = name;
        p.photoUrl = "https://img.test/" + id + ".png";
        return p;
    }

    @Test
    public void selectPersonReturnsPickedPeople() throws Exception {
        page.call("selectPerson", "{\"isMulti\":true}");
        GlobalCache.getInstance().setValue(Collections.singletonList(person("p2", "o2", "Kim")));
        String r = pick("PersonContactsSelectActivity", new Intent(), null);
        assertTrue(r, r.contains("\"personId\":\"p2\"") && r.contains("\"openId\":\"o2\"") && r.contains("\"personName\":\"Kim\""));
    }

    @Test
    public void selectPersonsInRoleReturnsPickedPeople() throws Exception {
        page.call("selectPersonsInRole", "{\"isMulti\":true,\"maxSelect\":4,\"appIds\":\"a1\"}");
        GlobalCache.getInstance().setValue(Collections.singletonList(person("p3", "o3", "Ray")));
        Intent[] sent = new Intent[1];
        String r = pick("RoleGroupsMainActivity", new Intent(), sent);
        assertEquals(4, sent[0].getIntExtra("intent_maxselect_person_count", 0));
        assertTrue(r, r.contains("\"openId\":\"o3\"") && r.contains("\"name\":\"Ray\"") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void selectCloudhubContactReturnsContacts() throws Exception {
        page.call("selectCloudhubContact", "{}");
        ArrayList<PersonDetail> chosen = new ArrayList<>();
        chosen.add(person("p4", "o4", "Zed"));
        String r = pick("CloudHubContactActivity", new Intent().putExtra("select_cloudhub_contact_result", chosen), null);
        assertTrue(r, r.contains("\"openId\":\"o4\"") && r.contains("\"name\":\"Zed\"") && r.contains("\"success\":\"true\""));
    }
}
