/*
 * Links one member to one team space with their roles: a membership id, the team space record, the
 * member record and two role strings, teamRole and role, kept as separate values.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

import java.io.Serializable;

/**
 * <团队成员角色关系信息>. <br>
 */
public class TeamSpaceMemberShipsEntity implements Serializable {

    /** UID. */
    private static final long serialVersionUID = -8515136790700522157L;

    private String id;

    /**
     * Holds the full nested team space and member records rather than their ids, so a membership
     * carries that data with it.
     */
    private TeamSpaceEntity teamspace;

    private TeamSpaceMemberEntity member;

    /**
     * teamRole and role are separate strings; nothing here relates or checks one against the
     * other.
     */
    private String teamRole;

    private String role;

    public String getId() {
        return id;
    }

    public TeamSpaceMemberEntity getMember() {
        return member;
    }

    public String getRole() {
        return role;
    }

    public String getTeamRole() {
        return teamRole;
    }

    public TeamSpaceEntity getTeamspace() {
        return teamspace;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMember(TeamSpaceMemberEntity member) {
        this.member = member;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTeamRole(String teamRole) {
        this.teamRole = teamRole;
    }

    public void setTeamspace(TeamSpaceEntity teamspace) {
        this.teamspace = teamspace;
    }

    @Override
    public String toString() {
        // Concatenation calls toString on teamspace and member, so their own output is nested
        // here, and a missing one prints as null.
        return "TeamSpaceMemberShipsEntity [id=" + id + ", teamspace="
                + teamspace + ", member=" + member + ", teamRole=" + teamRole
                + ", role=" + role + "]";
    }

}
