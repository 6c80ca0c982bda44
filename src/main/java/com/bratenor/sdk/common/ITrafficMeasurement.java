package com.bratenor.sdk.common;

/**
 * Bytes received and sent, as measured at one time.
 */
public interface ITrafficMeasurement {

    long getRxBytes();

    long getTxBytes();
}
