/*
 * Builds JSON error responses from ErrorCollections, and every overload ends in the one that takes
 * an HTTP status. That overload puts errorMessages and then errors into an ordered map. The other
 * overloads only choose the status: from a Reason, from a ServiceResult's worst reason, as a
 * server error for an exception, or from an explicit status carrying one translated field error.
 */
package com.pridedor.platform.api.service;

import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.platform.api.i18n.I18nResources;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Error responses in the host's shape: {"errorMessages":[...],"errors":{"field":"message"}}.
 */
public class RestUtil {

    public static Response createErrorResponse(ErrorCollection errorCollection, ErrorCollection.Reason reason) {
        return createErrorResponse(errorCollection, reason.getHttpStatusCode());
    }

    public static Response createErrorResponse(ErrorCollection errorCollection, int httpStatus) {
        // LinkedHashMap keeps errorMessages ahead of errors in the serialized body.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errorMessages", errorCollection.getErrorMessages());
        body.put("errors", errorCollection.getErrors());
        return Response.status(httpStatus).entity(body).type(MediaType.APPLICATION_JSON_TYPE).build();
    }

    public static Response createErrorResponse(ServiceResult result) {
        ErrorCollection errorCollection = result.getErrorCollection();
        ErrorCollection.Reason reason = ErrorCollection.Reason.getWorstReason(errorCollection.getReasons());
        // When the collection records no reasons, getWorstReason gives null, and the response
        // falls back to VALIDATION_FAILED, which is status 400.
        return createErrorResponse(errorCollection, reason != null ? reason : ErrorCollection.Reason.VALIDATION_FAILED);
    }

    public static Response createErrorResponse(Exception e) {
        ErrorCollection errorCollection = ErrorCollectionUtils.noErrors();
        // The exception's message becomes the only error message, and SERVER_ERROR gives status
        // 500.
        errorCollection.addErrorMessage(e.getMessage());
        return createErrorResponse(errorCollection, ErrorCollection.Reason.SERVER_ERROR);
    }

    public static Response error(I18nResources i18n, Response.Status status, String field, String i18nKey) {
        ErrorCollection errorCollection = ErrorCollectionUtils.noErrors();
        // The text is looked up for i18nKey in the current user's language and stored in errors
        // under field, for example {"name":"translated text"}.
        errorCollection.addError(field, i18n.getText(i18nKey));
        return createErrorResponse(errorCollection, status.getStatusCode());
    }
}
