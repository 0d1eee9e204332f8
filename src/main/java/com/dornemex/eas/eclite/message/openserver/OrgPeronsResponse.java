/*
 * Decodes one organization node: its id, name, parent, person counts, child orgs, persons split
 * into leaders and other members, unassigned persons and the list of parent orgs. Decoded leaders
 * and members are also written to the local person cache by a background task started during
 * decoding. Lists start empty and are only appended to, so decoding twice into one instance
 * duplicates entries. When the data text is "null", isOrgNull is set and the lists stay empty.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.utils.RxHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class OrgPeronsResponse extends BaseResponse2 implements Serializable{
    public String id;
    public String name;
    public String parentId;
    public ArrayList<OrgInfo> children = new ArrayList<OrgInfo>();
    public String personCountAll;

    public int firstTop;
    public int lastFirstPos;    
    
    public boolean isOrgNull = false;
    
    /**
     * Persons whose OrgInfo.isLeader() returns true.
     */
    public ArrayList<OrgInfo> adminPersons = new ArrayList<OrgInfo>();
    
    
    //部门中的成员不含管理员
    public ArrayList<OrgInfo> memberPersons = new ArrayList<OrgInfo>();
    
    /**
     * Leaders followed by members. Unassigned persons are not included.
     */
    public ArrayList<OrgInfo> allPersons = new ArrayList<OrgInfo>();
    /**
     * Read with optInt, so it is 0 when missing or not numeric.
     */
    public int unallotPersonCount = 0;
    //未分配部门人数（虚拟组织）
    public String unallotPersonCountVirtual;
    public ArrayList<OrgInfo> unallotPersons = new ArrayList<OrgInfo>();
    
    /**
     * Ancestor orgs in the order the server lists them, with only name and id set.
     */
    public ArrayList<OrgInfo> parentOrgList = new ArrayList<OrgInfo>();

    @Override
	protected void decodeBody(JSONObject bodyObj) throws Exception {
		// getJSONObject throws JSONException when data is missing or is not an object.
		JSONObject dataObject = bodyObj.getJSONObject("data");
		String jsonstr = null;
		if(dataObject instanceof JSONObject){
            jsonstr = NBSJSONObjectInstrumentation.toString(dataObject);
        }else{
            jsonstr = dataObject.toString();
        }
		// Decoding runs only when the data object's JSON text is not the word "null"; otherwise
		// the org is flagged as null.
		if(dataObject != null && !"null".equals(jsonstr))
        {
            
            id = dataObject.optString("id");
            name = dataObject.optString("name");
            parentId = dataObject.optString("parentId");
            // optString turns a JSON null parentId into the text "null", so it is mapped back to a
            // Java null here.
            if("null".equals(parentId)){
                parentId = null;
            }
            personCountAll = dataObject.optString("personCount");
            unallotPersonCount = dataObject.optInt("unallotPersonCount");
            unallotPersonCountVirtual = dataObject.optString("unallotPersonCountVirtual");
            // Each child org gets id, name, person count and parent id. Entries that are not
            // objects are skipped.
            JSONArray array = dataObject.optJSONArray("children");
            if(array != null){
                for(int i=0; i<array.length(); i++){
                    JSONObject obj = array.optJSONObject(i);
                    if(obj == null) continue;
                    OrgInfo org = new OrgInfo();
                    org.id = obj.optString("id");
                    org.name = obj.optString("name");
                    org.personCount = obj.optString("personCount");
                    org.parentId = obj.optString("parentId");
                    children.add(org);
                }
            }
            JSONArray personAry = dataObject.optJSONArray("person");
            if(personAry != null){
                for(int i=0; i<personAry.length(); i++){
                    JSONObject obj = personAry.optJSONObject(i);
                    if(obj == null) continue;
                    // OrgInfo(obj) parses the whole person entry, and isLeader picks the list.
                    // Example: three entries with one leader give one admin and two members.
                    OrgInfo person = new OrgInfo(obj);
                    if(person.isLeader()){
                        adminPersons.add(person);
                    }else{
                        memberPersons.add(person);
                    }
                }
            }

            //异步插入本地人员通讯录
            RxHelper.subscribeAndForget(new io.reactivex.ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
                    PersonCacheDao2.getInstance().saveOrgPersons(adminPersons);
                    PersonCacheDao2.getInstance().saveOrgPersons(memberPersons);
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            });
            // 直属组织下面数据
            allPersons.addAll(adminPersons);
            allPersons.addAll(memberPersons);
            JSONArray unallotPersonAry = dataObject.optJSONArray("unallotPersons");
            if(unallotPersonAry != null){
                for(int i=0; i<unallotPersonAry.length(); i++){
                    JSONObject obj = unallotPersonAry.optJSONObject(i);
                    if(obj == null) continue;
                    // Unassigned persons go only into unallotPersons; they are not cached above or
                    // added to allPersons.
                    OrgInfo person = new OrgInfo(obj);
                    unallotPersons.add(person);
                }
            }

            JSONArray arrayParentOrg = dataObject.optJSONArray("parentOrgList");
            if(arrayParentOrg != null && arrayParentOrg.length()>0){
                for(int i=0; i<arrayParentOrg.length(); i++){
                    JSONObject obj = arrayParentOrg.optJSONObject(i);
                    if(obj == null) continue;
                    OrgInfo org = new OrgInfo();
                    org.name = obj.optString("name");
                    org.id = obj.optString("id");
                    parentOrgList.add(org);
                }
            }

        }
        else
        {
            isOrgNull = true;
        }
	}
    
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getParentId() {
		return parentId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

    /**
     * True only when there are no child orgs and no leaders or members; unassigned persons do not
     * count.
     */
    public boolean isOrgEmpty(){
        return children.isEmpty() && allPersons.isEmpty();
    }

    /**
     * True when there are no child orgs and at least one non-leader member, whether or not there
     * are leaders.
     */
    public boolean isOnlyMember(){
        return children.isEmpty() && !memberPersons.isEmpty();
    }

    public boolean isOrgNull()
    {
        return isOrgNull;
    }

    public void setOrgNull(boolean isOrgNull)
    {
        this.isOrgNull = isOrgNull;
    }

}
