package com.bratenor.offload;

import com.bratenor.offload.edr.Edr;

/**
 * Package-private contract for sending EDR records to the Offload server. sendEDR may throw any
 * Exception, so callers must handle send failures themselves.
 */
interface IOffloadSender {

    /**
     * start the event sender
     */
    public void startEventSender();

    /**
     * set the timeout configuration for the response time
     * @param responseTime response timeout
     */
    public void setResponseTime(int responseTime);

    /**
     * set the number of retries for reconnecting to the server if the connection failed
     * @param retries number of retries
     */
    public void setRequestRetries(int retries);

    /**
     * send EDR object to Offload server
     * @param edr EDR object to be sent.
     * @throws Exception
     */
    public void sendEDR(Edr edr) throws Exception;

    /**
     * build the request URL for the Offload server.
     * @param host
     * @param url
     * @param port
     * @param https
     * @return the built URL
     */
    public String buildUrl(String host, String url, int port,
                             boolean https);
}
