/*
 * Reads a ReplicationStatus from a JSON byte stream using a Gson instance with
 * ReplicationStatusTypeAdapter registered, so fields map through that adapter.
 */
package com.draritra.clotho.replication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class ReplicationStatusDeserializer
{
    private Gson getGson()
    {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ReplicationStatus.class, new ReplicationStatusTypeAdapter());
        
        return builder.create();
    }
    
    public ReplicationStatus deserialize(InputStream in)
    {
        // InputStreamReader decodes with the platform default charset.
        Reader reader = new InputStreamReader(in);
        
        return getGson().fromJson(reader, ReplicationStatus.class);
    }
}
