/*
 * Wraps the team-space REST endpoints. Each public method puts the caller's token in an
 * Authorization header, builds a path under /api/v2/teamspaces with buildRequestPath, serializes
 * the request object with JSONUtil and sends it through HttpManager.execute with the "ufm"
 * argument. Replies are parsed into response classes with JSONUtil.stringToObject, except in the
 * two delete methods, which return the HTTP status string. Several methods copy ids from the
 * request object into the path and then null them on that same object, so the path must be built
 * first, and the caller's request is changed by the call. A single eager instance is shared
 * through getInstance.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import android.util.Log;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.modelV2.request.AllTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.CreateTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.GetTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.MyTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.TeamSpaceAddMemberRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.TeamSpaceMemberListRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.TeamSpaceMemberMessageRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.UpdataTeamSpaceMemberRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.UpdataTeamSpaceRequest;
import com.huawei.sharedrive.sdk.android.modelV2.response.TeamSpaceEntity;
import com.huawei.sharedrive.sdk.android.modelV2.response.TeamSpaceListResourse;
import com.huawei.sharedrive.sdk.android.modelV2.response.TeamSpaceMemberListResourse;
import com.huawei.sharedrive.sdk.android.modelV2.response.TeamSpaceMemberShipsEntity;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.HashMap;

/**
 * URL: /api/v2/teamspaces
 */
public class TeamClient {
    /**
     * Created when the class loads, so getInstance needs no null check.
     */
    private static TeamClient instance = new TeamClient();

    private TeamClient() {
    }

    /**
     * Joins the given path segments with "/".
     */
    private String buildRequestPath(String... path) {
        // Starts from the first segment and adds "/" before each later one: ("/api/v2/teamspaces",
        // "42", "memberships") gives "/api/v2/teamspaces/42/memberships". Calling with no segments
        // throws ArrayIndexOutOfBoundsException, and a null segment is appended as the text
        // "null".
        StringBuilder requetsPath = new StringBuilder(path[0]);
        for (int i = 1; i < path.length; i++) {
            requetsPath.append("/").append(path[i]);
        }
        return requetsPath.toString();
    }

    public static TeamClient getInstance() {
        return instance;
    }

    /** 
    * POST/api/v2/teamspaces/{teamSpaceId}/memberships
    * @throws ClientException 
    */
    public TeamSpaceMemberShipsEntity addTeamSpaceMember(String token, TeamSpaceAddMemberRequest addMemberRequst) throws ClientException {
        // The path must be built before the id is cleared on the next line, because both steps
        // read the same request object.
        String requestPath = buildRequestPath("/api/v2/teamspaces",addMemberRequst.getTeamId(),"memberships");
        // Clearing the team id keeps its value out of the JSON body. The caller's object loses the
        // id, so it must be set again before the request is reused.
        addMemberRequst.setTeamId(null);
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);
        return JSONUtil.stringToObject(HttpManager.execute(1,
                requestPath, requestParamMap, JSONUtil.toJson(addMemberRequst), null, "ufm").getResponseBody(),
                TeamSpaceMemberShipsEntity.class);
    }

    /** 
    * 创建团队空间
    */
    public TeamSpaceEntity createTeamSpace(String token, CreateTeamSpaceRequest teamSpaceRequest) throws ClientException {
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);   
        // No path segments are added; the team space is described by the posted body alone. The
        // first argument is 1, the same value used by the methods whose comments name POST.
        return JSONUtil.stringToObject(HttpManager.execute(1, "/api/v2/teamspaces", requestParamMap, 
                JSONUtil.toJson(teamSpaceRequest), null, "ufm").getResponseBody(), TeamSpaceEntity.class);
    }

    /**
    * DELETE/api/v2/teamspaces/{id}
    * @throws ClientException 
    */
    public String deleteTeamSpace(String token, GetTeamSpaceRequest getTeamSpaceRequest) throws ClientException {
        String requestPath = buildRequestPath("/api/v2/teamspaces",getTeamSpaceRequest.getTeamId());
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);   
        // Returns only the HTTP status string of the reply, not a parsed body. The request object,
        // team id included, is still serialized and sent as the body.
        return HttpManager.execute(3, requestPath, requestParamMap, 
                JSONUtil.toJson(getTeamSpaceRequest), null, "ufm").getHttpStatus();
    }

    /**
    * DELETE/api/v2/teamspaces/{teamSpaceId}/memberships/{membershipId}
    * @throws ClientException 
    */
    public String deleteTeamSpaceMember(String token, TeamSpaceMemberMessageRequest messageRequest) throws ClientException {
        // Both the team id and the membership id go into the path, and neither is cleared, so both
        // also stay in the body.
        String requestPath = buildRequestPath("/api/v2/teamspaces",messageRequest.getTeamId(), "memberships", messageRequest.getId());
        
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);   
        return HttpManager.execute(3, requestPath, requestParamMap, 
                JSONUtil.toJson(messageRequest), null, "ufm").getHttpStatus();
    }

    /** 
    * POST/api/v2/teamspaces/all
     * @throws ClientException 
    */
    public TeamSpaceListResourse getAllTeamSpacesList(String token, AllTeamSpaceRequest allTeamSpaceRequest) throws ClientException {
        String requestPath = buildRequestPath("/api/v2/teamspaces","all");
        
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);        
        // A null request is replaced by an empty AllTeamSpaceRequest, so JSONUtil.toJson always
        // has an object to serialize.
        if (allTeamSpaceRequest == null) {
            allTeamSpaceRequest = new AllTeamSpaceRequest();
        }
        String content = HttpManager.execute(1, requestPath, requestParamMap, 
                JSONUtil.toJson(allTeamSpaceRequest), null, "ufm").getResponseBody(); 
        // The raw body is logged before parsing, so the reply stays visible in the log even if
        // parsing fails.
        Log.i("TeamClient", content);
        return JSONUtil.stringToObject(content, TeamSpaceListResourse.class);   
    }

    /** 
     * POST/api/v2/teamspaces/items
     * 
     */
    public TeamSpaceMemberListResourse getMyTeamSpacesList(String token, MyTeamSpaceRequest myTeamSpaceRequest) throws ClientException {
        // Unlike getAllTeamSpacesList, this method does not replace a null request, so
        // myTeamSpaceRequest goes to JSONUtil.toJson as given. The reply is parsed as the member
        // list resource, not the team space list resource.
        String requestPath = buildRequestPath("/api/v2/teamspaces","items");
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);        
        String content = HttpManager.execute(1, requestPath, requestParamMap, 
                JSONUtil.toJson(myTeamSpaceRequest), null, "ufm").getResponseBody(); 
        Log.i("TeamClient", content);
        return JSONUtil.stringToObject(content , TeamSpaceMemberListResourse.class);        
    }

    /** 
     * POST/api/v2/teamspaces/{teamSpaceId}/memberships/items
     * 
     */
    public TeamSpaceMemberListResourse getTeamSpaceMemberList(String token, TeamSpaceMemberListRequest memberListRequest) throws ClientException {
        // Builds {teamId}/memberships/items and then clears the team id on the caller's object, so
        // the remaining fields form the body.
        String requestPath = buildRequestPath("/api/v2/teamspaces",memberListRequest.getTeamId(), "memberships","items");
        memberListRequest.setTeamId(null);        
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);
        
        String content = HttpManager.execute(1, requestPath, requestParamMap, 
                JSONUtil.toJson(memberListRequest), null, "ufm").getResponseBody(); 
        Log.i("TeamClient", content);        
        return JSONUtil.stringToObject(content, TeamSpaceMemberListResourse.class);     
        
    }

    /** 
     * GET/api/v2/teamspaces/{teamSpaceId}/memberships/{membershipId}
     * 
     */
    public TeamSpaceMemberShipsEntity getTeamSpaceMemberMessage(String token, TeamSpaceMemberMessageRequest memberMessageRequest) throws ClientException {
        // Uses first argument 0, as the other GET endpoint in this class does. The request object
        // is still serialized as a body even though its ids are already in the path.
        String requestPath = buildRequestPath("/api/v2/teamspaces",memberMessageRequest.getTeamId(), "memberships",memberMessageRequest.getId());
                
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);   
        return JSONUtil.stringToObject(HttpManager.execute(0, requestPath, requestParamMap, 
                JSONUtil.toJson(memberMessageRequest), null, "ufm").getResponseBody(), TeamSpaceMemberShipsEntity.class);    
    }

    /** 
     * GET/api/v2/teamspaces/{id}
     */
    public TeamSpaceEntity getTeamSpaceMessage(String token, GetTeamSpaceRequest getTeamSpaceRequest) throws ClientException {
        String requestPath = buildRequestPath("/api/v2/teamspaces",getTeamSpaceRequest.getTeamId());
        
        // Cleared after the path is built, as in addTeamSpaceMember, so the serialized body no
        // longer carries the id.
        getTeamSpaceRequest.setTeamId(null);
      
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);         
        return JSONUtil.stringToObject(HttpManager.execute(0, requestPath,requestParamMap,  
                JSONUtil.toJson(getTeamSpaceRequest), null, "ufm").getResponseBody(), TeamSpaceEntity.class);    
    }

    /** 
* PUT/api/v2/teamspaces/{id}
    */
    public TeamSpaceEntity updataTeamSpace(String token, UpdataTeamSpaceRequest updataTeamSpaceRequest) throws ClientException {
        // The team id travels only in the path; the remaining fields of updataTeamSpaceRequest
        // form the body of the update.
        String requestPath = buildRequestPath("/api/v2/teamspaces",updataTeamSpaceRequest.getTeamId());
        updataTeamSpaceRequest.setTeamId(null);
 
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token); 
        return JSONUtil.stringToObject(HttpManager.execute(2, requestPath, requestParamMap, 
                JSONUtil.toJson(updataTeamSpaceRequest), null, "ufm").getResponseBody(), TeamSpaceEntity.class);
    }

    /** 
     * PUT/api/v2/teamspaces/{teamSpaceId}/memberships/{membershipId}
     *  
     */
    public TeamSpaceMemberShipsEntity updataTeamSpaceMemberMessage(String token, UpdataTeamSpaceMemberRequest updataTeamSpaceMemberRequest) throws ClientException {
        String requestPath = buildRequestPath("/api/v2/teamspaces",updataTeamSpaceMemberRequest.getTeamId(), "memberships", updataTeamSpaceMemberRequest.getId());
        // Both ids are cleared after they are placed in the path, leaving only the other fields in
        // the body. Afterwards both ids are null on the caller's request.
        updataTeamSpaceMemberRequest.setTeamId(null);
        updataTeamSpaceMemberRequest.setId(null);
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);  

        return JSONUtil.stringToObject(HttpManager.execute(2, requestPath,requestParamMap, 
                JSONUtil.toJson(updataTeamSpaceMemberRequest), null, "ufm").getResponseBody(), TeamSpaceMemberShipsEntity.class);
    }

}
