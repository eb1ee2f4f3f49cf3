/*
 * Declares per-activity checks on whether deleting or editing is allowed.
 */
package com.pridedor.core.activity.api;

public interface IssueActivityActionPolicy {

    boolean canDelete(IssueActivity activity);

    boolean canEdit(IssueActivity activity);
}
