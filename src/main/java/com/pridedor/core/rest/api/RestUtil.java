/*
 * Deprecated subclass of the platform RestUtil that turns a ServiceResult's error collection into
 * an error Response, always with the VALIDATION_FAILED reason.
 */
package com.pridedor.core.rest.api;

import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;

import javax.ws.rs.core.Response;

/**
 * @deprecated Move to {@link com.pridedor.platform.api.service.RestUtil}
 */
@Deprecated
public class RestUtil extends com.pridedor.platform.api.service.RestUtil {

    @Deprecated
    public static Response createErrorResponse(ServiceResult serviceResult) {
        return createValidationErrorResponse(serviceResult);
    }

    private static Response createValidationErrorResponse(ServiceResult serviceResult) {
        // Delegates to the inherited two-argument overload with a fixed reason, so any error in
        // the result is reported as a validation failure.
        return createErrorResponse(serviceResult.getErrorCollection(), ErrorCollection.Reason.VALIDATION_FAILED);
    }
}
