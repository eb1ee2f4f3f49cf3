/*
 * Maps a PermissionException to an error response. The exception's reason supplies the HTTP status
 * and its error key supplies the message, which RestUtil.error resolves with I18nResources under
 * the field name "permission".
 */
package com.pridedor.core.rest.exception.mappers;

import com.pridedor.core.permission.PermissionException;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.service.RestUtil;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;

@Provider
public class PermissionExceptionMapper implements ExceptionMapper<PermissionException> {

    private final I18nResources i18nResources;

    @Autowired
    public PermissionExceptionMapper(I18nResources i18nResources) {
        this.i18nResources = i18nResources;
    }

    @Override
    public Response toResponse(PermissionException e) {
        // Response.Status.fromStatusCode returns null for any code that has no Status constant.
        return RestUtil.error(i18nResources, Response.Status.fromStatusCode(e.getReason().getHttpStatusCode()), "permission", e.getErrorKey());
    }
}
