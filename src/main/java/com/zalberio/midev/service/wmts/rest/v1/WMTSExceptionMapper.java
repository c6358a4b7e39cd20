/*
 * Jersey calls toResponse for every WMTSRuntimeException a resource throws, including its
 * subclasses.
 */
package com.zalberio.midev.service.wmts.rest.v1;

import com.zalberio.midev.wmts.exception.WMTSRuntimeException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

/**
 * Answers a WMTSRuntimeException with its HTTP code and an OWS 1.1 ExceptionReport.
 */
public final class WMTSExceptionMapper implements ExceptionMapper<WMTSRuntimeException> {

    @Override
    public Response toResponse(WMTSRuntimeException theException) {
        // The locator text closes the exceptionCode quote itself, so for InvalidParameterValue
        // with locator REQUEST the tag reads exceptionCode="InvalidParameterValue"
        // locator="REQUEST"; with no locator only the code appears.
        String locator = theException.getLocator() == null ? "" : "\" locator=\"" + theException.getLocator();
        // A null message becomes the text null, and & is replaced first so the &lt; and &gt; added
        // afterwards are not escaped again.
        String text = String.valueOf(theException.getMessage()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return Response.status(theException.getHttpCode().getHttpCode()).type(MediaType.TEXT_XML_TYPE)
                .entity("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ExceptionReport xmlns=\"http://www.opengis.net/ows/1.1\""
                        + " version=\"1.1.0\"><Exception exceptionCode=\"" + theException.getErrorCode() + locator
                        + "\"><ExceptionText>" + text + "</ExceptionText></Exception></ExceptionReport>").build();
    }
}
