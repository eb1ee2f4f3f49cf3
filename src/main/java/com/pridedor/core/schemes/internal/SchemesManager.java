/*
 * Moves a member, identified by key, into a holiday scheme or a workload scheme chosen by id.
 */
package com.pridedor.core.schemes.internal;

public interface SchemesManager {

    void moveMemberToHolidayScheme(String memberKey, int schemeId);

    void moveMemberToWorkloadScheme(String memberKey, int schemeId);
}
