/*
 * URL-reading web resource condition. addToUrl records, as a query parameter, whether any product
 * license is valid. shouldDisplay later decides from that parameter alone instead of asking the
 * license service again.
 */
package com.pridedor.core.conditions;

import com.atlassian.plugin.webresource.QueryParams;
import com.atlassian.plugin.webresource.condition.UrlReadingCondition;
import com.atlassian.plugin.webresource.url.UrlBuilder;
import com.pridedor.core.license.api.TempoCoreLicenseService;

import java.util.Map;

public class IsAnyTempoProductLicensedUrlReadingCondition implements UrlReadingCondition {

    private final TempoCoreLicenseService licenseService;
    private static final String QUERY_PARAM_KEY = "tempo_is_tempo_core_licensed";

    public IsAnyTempoProductLicensedUrlReadingCondition(TempoCoreLicenseService licenseService) {
        this.licenseService = licenseService;
    }

    @Override
    public void init(Map<String, String> params) {
    }

    @Override
    public void addToUrl(UrlBuilder urlBuilder) {
        urlBuilder.addToQueryString(QUERY_PARAM_KEY, String.valueOf(licenseService.hasAnyTempoProductValidLicense()));
    }

    @Override
    public boolean shouldDisplay(QueryParams queryParams) {
        // Boolean.valueOf yields true only for the text true in any letter case, so a missing
        // parameter gives false.
        return Boolean.valueOf(queryParams.get(QUERY_PARAM_KEY));
    }
}
