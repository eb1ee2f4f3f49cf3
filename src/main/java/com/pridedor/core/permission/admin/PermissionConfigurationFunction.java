/*
 * Admin screen action for permission configuration: it adds a web resource when constructed, shows
 * a violation view unless the inherited check for permission 0 passes, and reports whether the
 * logged-in user holds Jira permission 27.
 */
package com.pridedor.core.permission.admin;

import com.atlassian.jira.security.PermissionManager;
import com.atlassian.plugin.webresource.WebResourceManager;
import com.pridedor.core.admin.TempoAdminFunction;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.UserAuthenticationContext;

public class PermissionConfigurationFunction extends TempoAdminFunction
{
	private final PermissionManager permissionManager;

	public PermissionConfigurationFunction(final  WebResourceManager webResourceManager, final PermissionManager permissionManager, final TempoPermissionManager tempoPermissionManager, final TempoAccessService tempoAccessService, final UserAuthenticationContext authenticationContext)
	{
		super(tempoPermissionManager, tempoAccessService, authenticationContext);
		this.permissionManager = permissionManager;
		// The resource is required in the constructor, so every page built from this action
		// includes it.
		webResourceManager.requireResource("com.pridedor.tempo-core:permission-resource");
	}

	@Override
	public String doDefault() throws Exception
	{
		// When the inherited check for permission 0 fails, it returns the "permissionviolation"
		// result instead of the parent's default handling.
		if (!isHasPermission(0))
		{
			return "permissionviolation";
		}
		else
		{
			return super.doDefault();
		}
	}

	@Override
	public String getWebItem()
	{
		return "tempo_admin_permissions";
	}

	@Override
	public String getWebItemName()
	{
		return "tempo-core.permission.header";
	}

	public boolean isCurrentUserCanBrowseUsers()
	{
		// The answer comes only from Jira's PermissionManager, checked for permission 27 against
		// the current logged-in user.
		return permissionManager.hasPermission(27, getLoggedInUser());
	}
}
