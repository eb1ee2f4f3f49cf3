/*
 * Checks through TempoPermissionManager whether a user holds the GLOBAL_TEMPO_ADMINISTRATOR global
 * permission. It reports the outcome as an ErrorCollection rather than as a boolean.
 */
package com.pridedor.platform.jira.core.security;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.pridedor.core.holiday.impl.HolidayAccessManager;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.user.TempoUser;

/**
 * Holiday schemes are managed by Tempo administrators.
 */
public class JiraHolidayAccessManager implements HolidayAccessManager {
    private final TempoPermissionManager tempoPermissionManager;
    private final I18nResources i18nResources;

    public JiraHolidayAccessManager(final TempoPermissionManager tempoPermissionManager, final I18nResources i18nResources) {
        this.tempoPermissionManager = tempoPermissionManager;
        this.i18nResources = i18nResources;
    }

    @Override
    public ErrorCollection canUserManageHolidaySchemes(final TempoUser user) {
        // A new collection is made on each call, and an empty one means the user may manage
        // holiday schemes.
        final ErrorCollection errorCollection = new SimpleErrorCollection();
        // A null user fails the check, because hasUserGlobalPermission returns false for null.
        if (!this.tempoPermissionManager.hasUserGlobalPermission("GLOBAL_TEMPO_ADMINISTRATOR", user)) {
            // The single error goes under the field "permission" with reason FORBIDDEN, so
            // RestUtil's worst-reason lookup turns it into a 403 response.
            errorCollection.addError("permission", this.i18nResources.getText("tempo-core.admin.holiday.scheme.service.no.permission"), ErrorCollection.Reason.FORBIDDEN);
        }
        return errorCollection;
    }
}
