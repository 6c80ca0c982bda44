/*
 * Keeps one disconnect record for an access point and its connection end time, whose reason can
 * only be raised to a higher priority as events arrive. A record starts at DSR_UNKNOWN with end
 * time -1, which isMatch treats as matching any end time, and a null access point is shown by
 * toString as a cell disconnect.
 */
package com.bratenor.engine.statistics;

import com.bratenor.behave.WfDisconnectReason;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Represents a disconnect reason data holder.
 * 
 */
class DisconnectReasonHolder {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Statistics);
	
    private WfDisconnectReason m_reason;
    private WeFiAPInfo m_ap;
    /**
     * Set once at construction; the manager measures a holder's age from this value, not from the
     * connection end time.
     */
    private long m_creationTm;

    public DisconnectReasonHolder(int connType, WeFiAPInfo ap) {
        m_reason = new WfDisconnectReason(-1L, TDisconnectReason.DSR_UNKNOWN, connType);
        m_ap = ap;
        m_creationTm = WeFiTimeType.currentTimeMillis();
    }

    public long getCreationTime() {
        return m_creationTm;
    }

    /**
     * Two null APs match each other, while a null and a non-null AP never do. After that, -1 on
     * either side acts as a wildcard for the end time, so a holder with end 5000 matches queries
     * with 5000 or -1 but not 6000.
     */
    public boolean isMatch(WeFiAPInfo ap, long tmConnEnd) {
        boolean result = false;
        if (m_ap == null && ap == null)
            result = true;
        else if (m_ap != null && ap != null) {
            result = m_ap.equals(ap);
        }
        if (result) {
            long lastTime = m_reason.GetLocalTmConnEnd();
            if (lastTime == -1L || tmConnEnd == -1L || lastTime == tmConnEnd) {
                result = true;
            }
            else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Keeps the highest-priority reason: with DSR_LOW_SIGNAL (20) stored, DSR_FOUND_BETTER_QUALITY
     * (10) is ignored and DSR_MANUAL_DISCONNECT (80) replaces it. Ties keep the first, so
     * DSR_WIFI_DISABLED and then DSR_CELL_DATA_DISABLED (both 50) leaves DSR_WIFI_DISABLED. The ap
     * argument is only logged.
     */
    public void setDisconnectReason(TDisconnectReason reason, WeFiAPInfo ap) {
        TDisconnectReason last = m_reason.GetDisconnectReason();
        if (compare(last, reason)) {
        	LOG.d("DisconnectReason: set: newReason=", reason, ", oldReason=", last, ", time=", m_reason.GetLocalTmConnEnd(), ", AP=", ap);
        	m_reason.SetDisconnectReason(reason);
        }
    }

    /**
     * True only when the new priority is strictly above the old one; a reason missing from the
     * table maps to -1 and so cannot replace even DSR_UNKNOWN (0).
     */
    private boolean compare(TDisconnectReason lastReason, TDisconnectReason newReason) {
        boolean result = true;
        int lastPriority = fromDisconnectReasonToPriorityInt(lastReason);
        int newPriority = fromDisconnectReasonToPriorityInt(newReason);
        if (lastPriority < newPriority) {
            result = true;
        }
        else if (lastPriority >= newPriority) {
            result = false;
        }
        return result;
    }

    public void setLocalTmConnEnd(long timeDisconnect) {
        m_reason.SetLocalTmConnEnd(timeDisconnect);
    }

    /**
     * Returns the held object itself, so later setters still change what a caller already got.
     */
    public WfDisconnectReason getWfDisconnectReason() {
        return m_reason;
    }
    
    @Override
    public String toString() {
    	String s = m_reason.toString();
    	StringBuilder sb = new StringBuilder(s);
    	if (m_ap != null) {
    		sb.append(" Disconnect from WiFi - Ap Info: ");
    		sb.append(m_ap.getSSID());
    		sb.append(", ");
    		sb.append(m_ap.getBSSIDAsString());
    	}
    	else {
    		sb.append(" Disconnect from Cell");
    	}
    	
    	return sb.toString();
    }

    /**
     * reason must be non-null, since a switch on a null enum throws NullPointerException.
     */
    private int fromDisconnectReasonToPriorityInt(TDisconnectReason reason) {
        int priority = -1;
        switch (reason) {
            case DSR_UNKNOWN:
                priority = 0;
                break;
            case DSR_FOUND_BETTER_QUALITY:
                priority = 10;
                break;
            case DSR_LOW_SIGNAL:
                priority = 20;
                break;
            case DSR_BAD_INTERNET_RESULT:
                priority = 30;
                break;
            case DSR_SERVICE_DEGRADATION:
                priority = 40;
                break;
            case DSR_WIFI_DISABLED:
            case DSR_CELL_DATA_DISABLED:
                priority = 50;
                break;
            case DSR_AIRPLANE_MODE:
                priority = 60;
                break;
            case DSR_MANUAL_CONNECT_TO_ANOTHER:
                priority = 70;
                break;
            case DSR_MANUAL_DISCONNECT:
                priority = 80;
                break;
            default:
                break;
        }
        return priority;
    }
}
