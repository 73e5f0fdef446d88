/*
 * Fixes the response format and tag handling once, when the writer is built from the request, and
 * then writes a data collection in that format.
 */
package com.draritra.clotho.server;

import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.protocol.DataSerializer;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletDataWriter extends ServletData {
    private final boolean fRequestJson;
    private final boolean fSerializeTags;

    public ServletDataWriter(HttpServletRequest request) {
        // A non-empty "Accept" query parameter wins over the Accept header, and an empty one falls
        // back to the header.
        String accept = request.getParameter(ClothoServlet.ACCEPT_HEADER);
        if(accept == null || accept.isEmpty())
            accept = request.getHeader(ClothoServlet.ACCEPT_HEADER);

        // JSON is chosen only on an exact, case-insensitive match, either in Accept or in the
        // request's own content type. So an Accept list such as "application/json, text/plain"
        // does not select it.
        fRequestJson = ClothoServlet.JSON_CONTENT_TYPE.equalsIgnoreCase(accept) || ClothoServlet.JSON_CONTENT_TYPE.equalsIgnoreCase(request.getContentType());
        fSerializeTags = serializeTags(request);
    }

    public void write(HttpServletResponse response, Collection<? extends Data> data) throws IOException {
        DataSerializer serializer = new DataSerializer(SeriesMapper.IDENTITY, fSerializeTags);
        if(fRequestJson) {
            response.setContentType(ClothoServlet.JSON_CONTENT_TYPE);
            serializer.serializeJson(response.getOutputStream(), data);
        }
        else {
            // On the non-JSON path no content type is set here.
            serializer.serialize(response.getOutputStream(), data);
        }
    }
}
