/*
 * Keeps a short rolling history of traffic measurements as a list that holds at most five entries
 * when filled through add. The newest entry sits at the end, where getLastMeasurement reads it.
 */
package com.bratenor.engine;

import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;

public class TrafficData extends ArrayList<TrafficMeasurement> {

    private static final int m_trafficHistoryLength = 5;
    private static final long serialVersionUID = 7010872814825448326L;

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    public TrafficData() {
        // Presizes the backing array to the history length so it never has to grow.
        super(m_trafficHistoryLength);
    }

    @Override
    public void clear(){
        LOG.d("TrafficData.clear()");
        super.clear();
    }
    
    @Override
    public boolean add(TrafficMeasurement object) {
      // When five entries are already held, the oldest at index 0 is dropped first. For example,
      // after adding m1 to m6 the list holds m2 to m6.
      if (this.size() == m_trafficHistoryLength) {
        this.remove(0);
      }
      return super.add(object);
    }
    
    public TrafficMeasurement getLastMeasurement(){
        // Returns null on an empty list instead of letting get throw.
        if (this.size() <= 0){
            return null;
        }
        return this.get(this.size()-1);
    }

}
