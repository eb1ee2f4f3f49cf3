package com.pridedor.platform.api.security;

import com.atlassian.jira.util.ErrorCollection;

/**
 * The licence and permission checks of the services; no errors when the check passes.
 */
public interface SecurityCheckService {

    ErrorCollection validateLicense();

    ErrorCollection validateTempoAdminPermission();
}
