/*
 * Holds a titled list of PersonItem members for one leader group, along with whether more members
 * exist and whether the list is expanded. Members stay null until set and both flags start false.
 */
package com.galvonex.contact.xtuserinfo.model;

import com.melvenix.android.domain.PersonItem;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider;

import java.util.List;

public class LeaderListModel {
    private String title;
    private List<PersonItem> members;
    /**
     * hasMore and expanded are set separately, and nothing here ties them to the size of members.
     */
    private boolean hasMore;
    private boolean expanded;
    /**
     * Defaults to DEFAULT_LEADER, so a model has a leader type unless setLeaderType is given null.
     */
    private XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType = XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.DEFAULT_LEADER;

    public List<PersonItem> getMembers() {
        return members;
    }

    public String getTitle() {
        return title;
    }


    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setMembers(List<PersonItem> members) {
        this.members = members;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public XTUserInfoLeaderMoreThanOneViewProvider.LeaderType getLeaderType() {
        return leaderType;
    }

    public void setLeaderType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType) {
        this.leaderType = leaderType;
    }
}
