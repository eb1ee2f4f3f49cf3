package com.pridedor.core.activity.rest;

import javax.xml.bind.annotation.XmlElement;

/**
 * What the user may do with a time activity.
 */
public class IssueActivityActionsBean {

    @XmlElement(name = "canDelete")
    private boolean canDelete;

    @XmlElement(name = "canEdit")
    private boolean canEdit;

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
}
