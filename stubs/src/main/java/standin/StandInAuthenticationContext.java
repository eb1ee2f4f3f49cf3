// Stand-in Jira: the user of the request being served (set by the stand-in's Basic authentication) and the plugin's
// i18n bundles in that user's locale.
package standin;

import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StandInAuthenticationContext implements JiraAuthenticationContext {
    static final ThreadLocal<ApplicationUser> USER = new ThreadLocal<>();
    private final LocaleManager localeManager;
    private final List<String> bundleNames;

    StandInAuthenticationContext(LocaleManager localeManager, List<String> bundleNames) {
        this.localeManager = localeManager;
        this.bundleNames = bundleNames;
    }

    static void setUser(ApplicationUser user) {
        if (user == null) {
            USER.remove();
        } else {
            USER.set(user);
        }
    }

    @Override
    public ApplicationUser getLoggedInUser() {
        return USER.get();
    }

    @Override
    public boolean isLoggedInUser() {
        return USER.get() != null;
    }

    @Override
    public Locale getLocale() {
        ApplicationUser user = USER.get();
        // With no user this falls back to the JVM's default locale, whereas Jira uses its
        // configured default locale for anonymous users.
        return user != null ? localeManager.getLocaleFor(user) : Locale.getDefault();
    }

    @Override
    public I18nHelper getI18nHelper() {
        Locale locale = getLocale();
        return new I18nHelper() {
            @Override
            public String getText(String key) {
                for (String bundleName : bundleNames) {
                    try {
                        return ResourceBundle.getBundle(bundleName, locale).getString(key);
                    } catch (MissingResourceException e) {
                        // try the next bundle
                    }
                }
                return key;
            }

            @Override
            public String getText(String key, Object... args) {
                return new MessageFormat(getText(key), locale).format(args);
            }

            @Override
            public Locale getLocale() {
                return locale;
            }
        };
    }
}
