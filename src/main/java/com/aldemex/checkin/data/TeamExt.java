/*
 * Serializable holder for a team's ID and name strings.
 */
package com.aldemex.checkin.data;

import java.io.Serializable;

public class TeamExt implements Serializable{
    /**
     * 团队ID
     */
    public String teamId;
    /**
     * 团队名字
     */
    public String teamName;
}
