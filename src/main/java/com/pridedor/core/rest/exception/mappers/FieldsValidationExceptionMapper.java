/*
 * Converts a FieldsValidationException, which carries several per-field results, into a single
 * REST error response. Each result's error key is translated through I18nResources and added under
 * its field, so the client gets every failed field in one reply.
 */
package com.pridedor.core.rest.exception.mappers;

import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.core.validation.FieldValidationResult;
import com.pridedor.core.validation.FieldsValidationException;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.service.ErrorCollectionUtils;
import com.pridedor.platform.api.service.RestUtil;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

@Provider
public class FieldsValidationExceptionMapper implements ExceptionMapper<FieldsValidationException> {

    private static final int BAD_REQUEST = 400;

    private final I18nResources i18nResources;

    @Autowired
    public FieldsValidationExceptionMapper(I18nResources i18nResources) {
        this.i18nResources = i18nResources;
    }

    @Override
    public Response toResponse(FieldsValidationException e) {
        ErrorCollection errorCollection = ErrorCollectionUtils.noErrors();

        // Results are added in the order the exception returns them. An empty result list still
        // produces a 400 response whose collection holds no errors.
        for (FieldValidationResult fieldValidationResult : e.getFieldValidationResults()) {
            errorCollection.addError(fieldValidationResult.getErrorField(), i18nResources.getText(fieldValidationResult.getErrorKey()));
        }

        // The status is always 400, whatever the results contain. The single-field mapper instead
        // derives its status from the exception's reason.
        return RestUtil.createErrorResponse(errorCollection, BAD_REQUEST);
    }
}
