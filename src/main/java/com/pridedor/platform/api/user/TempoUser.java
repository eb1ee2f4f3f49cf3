package com.pridedor.platform.api.user;

import java.util.Locale;

/**
 * A user of the host as Tempo sees it. Two users are equal when their keys are.
 */
public interface TempoUser {

    String getKey();

    String getUsername();

    String getDisplayName();

    String getEmail();

    Locale getLocale();
}
