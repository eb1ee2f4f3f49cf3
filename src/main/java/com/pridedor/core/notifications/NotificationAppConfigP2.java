/*
 * Supplies the email footer logo URL from the plugin's own static web resources, asking the
 * platform URL provider for the logo image inside the notification resource module.
 */
package com.pridedor.core.notifications;

import static com.pridedor.core.notifications.NotificationConstants.MODULE_COMPLETE_KEY;
import static com.pridedor.core.notifications.NotificationConstants.TEMPO_TEXT_LOGO;

import com.atlassian.plugin.webresource.UrlMode;
import com.atlassian.plugin.webresource.WebResourceUrlProvider;

public class NotificationAppConfigP2 implements NotificationAppConfig
{
    private final WebResourceUrlProvider webResourceUrlProvider;

    public NotificationAppConfigP2(WebResourceUrlProvider webResourceUrlProvider)
    {
        this.webResourceUrlProvider = webResourceUrlProvider;
    }

    @Override
    public String footerLogoUrl()
    {
        // ABSOLUTE mode returns a full URL, because a mail client has no base page to resolve a
        // relative link against.
        return webResourceUrlProvider.getStaticPluginResourceUrl(MODULE_COMPLETE_KEY, TEMPO_TEXT_LOGO, UrlMode.ABSOLUTE);
    }
}
