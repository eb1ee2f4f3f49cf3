/*
 * Implements SchemesManager by handing each move to the matching AO service, one for holiday
 * schemes and one for workload schemes. Apart from the two services it holds no state. Nothing
 * here removes the member from an earlier scheme, so whether a move replaces an existing
 * membership is left to the AO services.
 */
package com.pridedor.core.schemes.service;

import com.pridedor.core.holiday.ao.HolidaySchemeAOService;
import com.pridedor.core.schemes.internal.SchemesManager;
import com.pridedor.core.workload.ao.WorkloadSchemeAOService;

public class SchemesManagerImpl implements SchemesManager {

    private final HolidaySchemeAOService holidaySchemeAOService;

    private final WorkloadSchemeAOService workloadSchemeAOService;

    public SchemesManagerImpl(HolidaySchemeAOService holidaySchemeAOService,
                              WorkloadSchemeAOService workloadSchemeAOService) {
        this.holidaySchemeAOService = holidaySchemeAOService;
        this.workloadSchemeAOService = workloadSchemeAOService;
    }

    @Override
    public void moveMemberToHolidayScheme(String memberKey, int schemeId) {
        // The holiday service takes the member key first and the scheme id second.
        holidaySchemeAOService.addMemberToScheme(memberKey, schemeId);
    }

    @Override
    public void moveMemberToWorkloadScheme(String memberKey, int schemeId) {
        // The argument order is reversed for the workload service: scheme id first, member key
        // second.
        workloadSchemeAOService.addMember(schemeId, memberKey);
    }
}
