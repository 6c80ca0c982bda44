package com.bratenor.net.fgate;

/**
 * How a network object takes part in the floodgate: not at all, counting its traffic only, or
 * counting and refusing to start once the limit is reached.
 */
public enum TFloodgation
{
    FGN_NONE,
    FGN_REPORT_ONLY,
    FGN_REPORT_AND_STOP_ON_LIMIT
}
