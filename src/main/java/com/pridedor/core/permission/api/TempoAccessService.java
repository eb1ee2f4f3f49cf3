package com.pridedor.core.permission.api;

/**
 * Whether the current user may use a Tempo product: the product is licensed and the user logged in.
 */
public interface TempoAccessService {

    boolean hasAnyTempoProductAccess();

    boolean hasTimesheetsAccess();

    boolean hasPlannerAccess();

    boolean hasBudgetsAccess();
}
