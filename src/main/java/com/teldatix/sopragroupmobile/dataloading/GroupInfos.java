/*
 * Holds the group and agency lists parsed from the group web service response or from bundled stub
 * JSON. Jackson fills it through the setters, so the JSON keys are groups and agencies.
 */
package com.teldatix.sopragroupmobile.dataloading;

import com.teldatix.sopragroupmobile.agencies.AgenciesWSResult;
import com.teldatix.sopragroupmobile.group.GroupWSResult;

import java.util.ArrayList;

public class GroupInfos {

    private ArrayList<GroupWSResult> groups;

    private ArrayList<AgenciesWSResult> agencies;

    public ArrayList<GroupWSResult> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<GroupWSResult> groups) {
        this.groups = groups;
    }

    public ArrayList<AgenciesWSResult> getAgencies() {
        return agencies;
    }

    public void setAgencies(ArrayList<AgenciesWSResult> agencies) {
        this.agencies = agencies;
    }

}
