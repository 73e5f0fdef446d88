/*
 * Immutable holder of one replication link's state: an active flag, an endpoint and a status text.
 * The static constants serve both as JSON property names and as the streaming status value.
 */
package com.draritra.clotho.replication;

public class ReplicationStatus
{
    public static final String ACTIVE = "active";
    public static final String ENDPOINT = "endpoint";
    public static final String STATUS = "status";
    public static final String STREAMING = "streaming";
    
    private boolean fActive;
    private String fEndPoint;
    private String fStatus;
    
    public ReplicationStatus(boolean active, String endPoint, String status)
    {
        fActive=active;
        fEndPoint=endPoint;
        fStatus=status;
    }
    
    public boolean getActive()
    {
        return fActive;
    }
    
    public String getEndpoint()
    {
        return fEndPoint;
    }

    public String getStatus()
    {
        return fStatus;
    }
    
    public boolean isStreaming()
    {
        // Throws NullPointerException if the object was built with a null status.
        return fStatus.equals(STREAMING);
    }
}
