package com.teldatix.sopragroupmobile.group;

/**
 * The different type of groups infos for the grouplist
 */
public enum GroupInfosType {
    /**
     * GROUP_DESCRIPTION opens a description screen; AGENCIES opens the agencies screen.
     */
    GROUP_DESCRIPTION, AGENCIES,
}
