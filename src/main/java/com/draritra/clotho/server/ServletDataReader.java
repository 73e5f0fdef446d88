/*
 * Reads an uploaded data collection from the request body. A content type that equals
 * "application/json" ignoring case goes to deserializeJson, while any other or missing type,
 * including one with a charset suffix, goes to deserialize. The User-Agent check in serializeTags
 * decides whether tags are handled.
 */
package com.draritra.clotho.server;

import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.protocol.DataSerializer;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class ServletDataReader extends ServletData {

    public Collection<Data> read(HttpServletRequest request) throws IOException {
        DataSerializer dataSerializer = new DataSerializer(SeriesMapper.IDENTITY, serializeTags(request));
        if(ClothoServlet.JSON_CONTENT_TYPE.equalsIgnoreCase(request.getContentType())) {
            return dataSerializer.deserializeJson(request.getInputStream());
        }
        else
            return dataSerializer.deserialize(request.getInputStream());
    }
}
