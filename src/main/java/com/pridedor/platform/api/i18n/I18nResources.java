package com.pridedor.platform.api.i18n;

import java.util.Locale;

public interface I18nResources {

    String getText(String key);

    /**
     * @param args MessageFormat arguments for {0}, {1}...; may be null
     */
    String getText(String key, Object... args);

    Locale getLocale();
}
