/*
 * One page of team spaces: the entries, plus the total count and the offset and limit that place
 * this page within the whole list.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

import java.util.List;

/**
 * <团队空间列表>. <br>
 */
public class TeamSpaceListResourse {

    private int totalCount;

    /**
     * offset is a long while limit and totalCount are ints; all three read 0 when never set.
     */
    private long offset;

    private int limit;

    /**
     * Null until set; the list reference is stored as given.
     */
    private List<TeamSpaceEntity> teamspaces;

    public int getLimit() {
        return limit;
    }

    public long getOffset() {
        return offset;
    }

    public List<TeamSpaceEntity> getTeamspaces() {
        return teamspaces;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setTeamspaces(List<TeamSpaceEntity> teamspaces) {
        this.teamspaces = teamspaces;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // The list is printed through its toString, so each TeamSpaceEntity element adds its full
        // field dump.
        return "TeamSpaceListResourse [totalCount=" + totalCount + ", offset="
                + offset + ", limit=" + limit + ", teamspaces=" + teamspaces
                + "]";
    }

}
