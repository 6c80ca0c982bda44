/*
 * Holds an activity name and the UTC millisecond time it was last opened. Identity is the name
 * alone: equals and hashCode ignore the time, and an instance also compares equal to a plain
 * String holding the same name.
 */
package com.bratenor.engine;

import com.bratenor.util.base.WeFiTimeType;

class ActivityDetails {
    private String m_name;
    private long m_lastOpenedTime;

    public ActivityDetails(){

    }

    public ActivityDetails(String name, long lastOpenedTime) {
        this.m_name = name;
        this.m_lastOpenedTime = lastOpenedTime;
    }

    public String getName() {
        return this.m_name;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public long getLastOpenedTime() {
        return this.m_lastOpenedTime;
    }

    public void setLastOpenedTime(long lastOpenedTime) {
        this.m_lastOpenedTime = lastOpenedTime;
    }

    @Override
    public boolean equals(Object other) {
        if (null == other) {
            return false;
        }
        // Two kinds of argument can match: another ActivityDetails with an equal name, or a String
        // equal to this name; anything else returns false.
        boolean isActivitySDKDetails = (other instanceof ActivityDetails);

        boolean isString = (other instanceof String);
        if (!isActivitySDKDetails && !isString) {
            return false;
        }
        if ((isActivitySDKDetails && (((ActivityDetails) other).m_name.equals(this.m_name)))) {
            return true;
        }
        if (other instanceof String) {
            String activityName  = (String)other;
            if (this.m_name.equals(activityName)) {
                return true;
            }
        }
        return false;

    }

    @Override
    public int hashCode() {
        // Hashing only the name keeps hashCode consistent with equals, which ignores the time.
        return this.m_name.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name:").append(this.m_name).append(",time:")
                .append(WeFiTimeType.Y_MONTH_DAY_TIME_MS.localTimeFromUtcMillis(this.m_lastOpenedTime));
        return sb.toString();
    }
}
