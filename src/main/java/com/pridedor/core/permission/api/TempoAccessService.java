package com.pridedor.core.permission.api;

import com.pridedor.platform.api.user.TempoUser;

/**
 * Whether the current user may use a Tempo product: the product is licensed and the user logged in.
 */
public interface TempoAccessService {

    boolean hasAnyTempoProductAccess();

    boolean hasAnyTempoProductAccess(TempoUser user);

    boolean hasTimesheetsAccess();

    boolean hasPlannerAccess();

    boolean hasBudgetsAccess();

    boolean hasTimesheetsAccess(TempoUser user);

    boolean hasPlannerAccess(TempoUser user);

    boolean hasBudgetsAccess(TempoUser user);
}
