/*
 * Turns a FieldValidationException into a REST error response. The exception's message key is
 * resolved to localized text through I18nResources and filed under the exception's field in a
 * fresh ErrorCollection. The HTTP status is chosen from the exception's reason. As a JAX-RS
 * @Provider, this mapper is used whenever a resource throws this exception type.
 */
package com.pridedor.core.rest.exception.mappers;

import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.core.validation.FieldValidationException;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.service.ErrorCollectionUtils;
import com.pridedor.platform.api.service.RestUtil;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

@Provider
public class FieldValidationExceptionMapper implements ExceptionMapper<FieldValidationException> {

    private final I18nResources i18nResources;

    @Autowired
    public FieldValidationExceptionMapper(I18nResources i18nResources) {
        this.i18nResources = i18nResources;
    }

    public Response toResponse(FieldValidationException e) {
        return toErrorResponse(e);
    }

    private Response toErrorResponse(FieldValidationException fieldValidationException) {
        ErrorCollection errorCollection = ErrorCollectionUtils.noErrors();

        // Only one entry is ever added, because the exception carries a single field and a single
        // key.
        errorCollection.addError(fieldValidationException.getField(), i18nResources.getText(fieldValidationException.getKey()));

        return RestUtil.createErrorResponse(errorCollection, getHttpStatusCode(fieldValidationException));
    }

    private int getHttpStatusCode(FieldValidationException fieldValidationException) {
        // The reason maps to a status: BAD_REQUEST gives 400, NOT_FOUND gives 404 and CONFLICT
        // gives 409. Any other reason falls through to 500, so a new reason value needs a case
        // here to get its own status.
        switch (fieldValidationException.getReason()) {
            case BAD_REQUEST:
                return 400;
            case NOT_FOUND:
                return 404;
            case CONFLICT:
                return 409;
            default:
                return 500;
        }
    }
}
