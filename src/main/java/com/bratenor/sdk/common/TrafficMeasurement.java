/*
 * Holds one reading of received and transmitted byte counts, the time it was taken and an integer
 * tag for the API used. The counts start at -1 so an unset reading is reported invalid by isValid,
 * and the copy constructor duplicates all four fields.
 */
package com.bratenor.sdk.common;

public class TrafficMeasurement extends WeFiParcelable implements ITrafficMeasurement {
    /**
     * -1 means not measured; any count of 0 or more, including 0, passes isValid.
     */
    private long m_rxBytes = -1;
    private long m_txBytes = -1;
    private int m_usedApi=0;
    private long m_measureTimeMillis;

    public TrafficMeasurement(){
    }
    /**
     * A null ref leaves the defaults in place: both counts -1, time 0 and usedApi 0.
     */
    TrafficMeasurement(TrafficMeasurement ref){
        if (ref != null) {
            m_measureTimeMillis = ref.getMeasureTimeMillis();
            m_rxBytes = ref.getRxBytes();
            m_txBytes = ref.getTxBytes();
            m_usedApi = ref.getUsedApi();
        }
    }

    public boolean isValid(){
        return ((m_rxBytes >= 0) && (m_txBytes >= 0));
    }

    public void setTxBytes(long txBytes){ m_txBytes = txBytes; }
    public long getTxBytes(){ return m_txBytes; }

    public  void setRxBytes(long rxBytes){ m_rxBytes = rxBytes; }
    public long getRxBytes(){ return m_rxBytes; }

    public void setMeasureTimeMillis(long timeMillis){ m_measureTimeMillis = timeMillis; }
    public long getMeasureTimeMillis(){ return m_measureTimeMillis; }

    public void setUsedApi(int usedApi){ m_usedApi = usedApi; }
    public int getUsedApi(){ return m_usedApi; }


    //Overrides Object.toString
    public String toString() {
        return "TimeMillis=" + m_measureTimeMillis + ", Rx=" + m_rxBytes + ", Tx=" + m_txBytes + ", usedApi=" + m_usedApi;
    }

    /**
     * Compares only the two byte counts and ignores time and usedApi, so readings of Rx=100 and
     * Tx=50 taken at different times are equal.
     */
    public boolean equals(ITrafficMeasurement o) {
        if (o == null)
            return false;
        return (m_rxBytes == o.getRxBytes() &&
                m_txBytes == o.getTxBytes());
    }
}
