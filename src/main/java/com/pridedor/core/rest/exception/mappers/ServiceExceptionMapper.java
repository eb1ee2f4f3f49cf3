/*
 * Passes a ServiceException's own error collection and reason straight to
 * RestUtil.createErrorResponse. The throwing service therefore decides both the messages and the
 * status, and nothing is translated here.
 */
package com.pridedor.core.rest.exception.mappers;

import com.pridedor.platform.api.service.RestUtil;
import com.pridedor.platform.api.service.ServiceException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ServiceExceptionMapper implements ExceptionMapper<ServiceException> {

    public ServiceExceptionMapper() {
    }

    @Override
    public Response toResponse(ServiceException e) {
        return RestUtil.createErrorResponse(e.getErrorCollection(), e.getReason());
    }
}
