/*
 * Exposes a fixed, unmodifiable list of three user-key strings as a shared constant for other code
 * to read.
 */
package com.pridedor.core.users.keys;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class UserKeyConstants
{
    public static final Collection<String> ADDON_USER_KEYS = ImmutableList.of(
        "addon_io.tempo.jira",
        "addon_is.origo.jira.tempo-plugin",
        "addon_com.pridedor.tempo-planner"
    );
}
