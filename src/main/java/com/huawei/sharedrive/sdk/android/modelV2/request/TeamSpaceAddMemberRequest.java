package com.huawei.sharedrive.sdk.android.modelV2.request;

/**
 * Adds a member to a team space; the path names the team, the body the member.
 */
public class TeamSpaceAddMemberRequest {

    /** The user added, by id. */
    public static class Member {

        private String id;

        public Member() {
        }

        public Member(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    private String teamId;

    private Member member;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }
}
