/*
 * Base for admin web actions that gates both entry points. doDefault and doExecute each return the
 * "permissionviolation" result unless isAllowedAccess passes, and only then delegate to the Jira
 * action support. Subclasses supply the web item id and name, while the section is fixed. The
 * nested helper gives templates a help-link prefix, a documentation version from BuildInfo, and a
 * URL encoder that tolerates null.
 */
package com.pridedor.core.admin;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.pridedor.core.buildinfo.BuildInfo;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract base class for admin actions
 * 
 */
public abstract class TempoAdminFunction extends JiraWebActionSupport {

    private static final Log log = LogFactory.getLog(TempoAdminFunction.class);

    private final TempoPermissionManager tempoPermissionManager;
    private final TempoAccessService tempoAccessService;
    private final UserAuthenticationContext authenticationContext;
    
	/**
	 * The three collaborators are final and set only here; the permission checks below read the
	 * current user through authenticationContext on every call.
	 */
	protected TempoAdminFunction(TempoPermissionManager tempoPermissionManager, TempoAccessService tempoAccessService, UserAuthenticationContext authenticationContext) {
		this.tempoAccessService = tempoAccessService;
		this.tempoPermissionManager = tempoPermissionManager;
	    this.authenticationContext = authenticationContext;
	}
    
    @Override
    public String doDefault() throws Exception {
    	if (!isAllowedAccess()) {
    	    return "permissionviolation";
            }
    
    	return super.doDefault();
    }

    @Override
    public String doExecute() throws Exception {
    	if (!isAllowedAccess()) {
        return "permissionviolation";
        }

    	return super.doExecute();
    }
    
    public String getWebItemSection() {
        return "tempo_core_admin";
    }

    public abstract String getWebItem();
    public abstract String getWebItemName();
    
    
    /**
     * Both conditions are required. Because of short-circuiting, the administrator permission
     * lookup happens only when product access is present.
     */
    protected boolean isAllowedAccess() {
    	return tempoAccessService.hasAnyTempoProductAccess() && isTempoAdmin();
    }

    /**
     * Not part of the access gate; the gate relies on isTempoAdmin alone.
     */
    public boolean isJiraAdmin() {
        return tempoPermissionManager.hasUserGlobalPermission(GlobalPermissionKey.ADMINISTER.getKey(),
            getLoggedInTempoUser());
    }

	public boolean isTempoAdmin() {
    	return tempoPermissionManager.hasUserGlobalPermission("GLOBAL_TEMPO_ADMINISTRATOR",
            getLoggedInTempoUser());
    }
	
	/**
	 * orNull turns an unauthenticated request into a null user, and that null is what the
	 * permission checks receive.
	 */
	protected TempoUser getLoggedInTempoUser(){
	    return authenticationContext.findAuthenticatedUser().orNull();
	}
    
	/**
	 * A new stateless helper is built on each call; nothing is cached between calls.
	 */
	public TempoHelper getTempoHelper() {
		return new TempoHelper();
	}
	
	public static class TempoHelper {
		public String getHelpTextPrefix() {
			return "https://help.example/wiki/display/" + BuildInfo.getDocumentSpace() + "/";
		}
		
		public String getHelpTextVersion() {
			return BuildInfo.getDocumentVersion();
		}

		/**
		 * Null in gives null out. URLEncoder does form encoding, so "a b&c" becomes "a+b%26c".
		 * UTF-8 is a charset every Java platform must support, so the catch is not expected to
		 * run; if it did, it would log the value and return it unencoded.
		 */
		public static String URLEncode(String toEncode) {
			if (toEncode == null) {
				return null;
			}
			
			try {
				return URLEncoder.encode(toEncode, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				log.error("Could not URL encode: " + toEncode);
				return toEncode;
			}
		}
	}
    

}
