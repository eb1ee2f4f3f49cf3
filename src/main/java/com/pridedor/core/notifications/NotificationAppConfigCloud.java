/*
 * Builds the email footer logo URL by appending a fixed image path, which already starts with a
 * slash, to the base URL given at construction.
 */
package com.pridedor.core.notifications;

import static com.pridedor.core.notifications.NotificationConstants.TEMPO_EMAIL_FOOTER_LOGO;

public class NotificationAppConfigCloud implements NotificationAppConfig
{
    private final String tempoUrl;

    public NotificationAppConfigCloud(String tempoUrl)
    {
        this.tempoUrl = tempoUrl;
    }

    @Override
    public String footerLogoUrl()
    {
        return tempoUrl.concat(TEMPO_EMAIL_FOOTER_LOGO);
    }
}
