/*
 * JAX-RS provider that turns an IllegalArgumentException reaching it into an error response whose
 * only error message is the exception's message.
 */
package com.pridedor.core.validation;

import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.platform.api.service.ErrorCollectionUtils;
import com.pridedor.platform.api.service.RestUtil;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class IllegalArgumentExceptionMapper implements ExceptionMapper<IllegalArgumentException> {
    @Override
    public Response toResponse(IllegalArgumentException e) {
        return toErrorResponse(e);
    }

    private Response toErrorResponse(IllegalArgumentException e) {
        // Starts from an empty collection, so the response holds exactly this one message.
        ErrorCollection errorCollection = ErrorCollectionUtils.noErrors();
        errorCollection.addErrorMessage(e.getMessage());
        return RestUtil.createErrorResponse(errorCollection, getHttpStatusCode(e));
    }

    /**
     * The exception is not inspected, and every case maps to HTTP 400 Bad Request.
     */
    private int getHttpStatusCode(IllegalArgumentException e) {
        return HttpServletResponse.SC_BAD_REQUEST;
    }
}
