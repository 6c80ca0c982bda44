package com.bratenor.hessian;

import com.bratenor.types.TAffinity;
import com.bratenor.types.hes.TAffinityType;

/**
 * Conversions from the core's types to the values sent in Hessian packets.
 */
public class WfHesConvert
{
    /** the packet form of an access point's affinity; null gives AFT_NOT_ASSIGNED */
    public static TAffinityType TAffinity2TAffinityType(TAffinity affinity)
    {
        if (affinity == null)
            return TAffinityType.AFT_NOT_ASSIGNED;
        switch (affinity)
        {
            case APA_HOME_OR_FRIEND:
                return TAffinityType.AFT_RESIDENCE;
            case APA_WORKPLACE:
                return TAffinityType.AFT_OFFICE;
            case APA_MY_MOBILE_HOTSPOT:
                return TAffinityType.AFT_MY_MOBILE_HOTSPOT;
            case APA_LOCAL_OTHER:
                return TAffinityType.AFT_LOCAL_OTHER;
            default:
                return TAffinityType.AFT_NOT_ASSIGNED;
        }
    }
}
