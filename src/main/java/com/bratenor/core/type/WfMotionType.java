/*
 * Motion states with integer codes, looked up through a static map filled once when the enum class
 * is initialized.
 */
package com.bratenor.core.type;

import com.bratenor.ext.util.base.BaseUtilExt;

import java.util.Map;

/** WeFi Motion Type */
public enum WfMotionType 
{
    MT_IN_VEHICLE(0), 
    MT_ON_BICYCLE(1), 
    MT_ON_FOOT(2), 
    MT_STILL(3), 
    MT_UNKNOWN(4), 
    MT_TILTING(5), 
    MT_WALKING(7), 
    MT_RUNNING(8);

	private int value;
    
    private static Map<Integer, WfMotionType> map = BaseUtilExt.createMap();

    WfMotionType(int value)
    {
      this.value = value;
    }

    /**
     * The map initializer on the previous field runs before this block, so the map exists when the
     * constants are put into it.
     */
    static 
    {
        for (WfMotionType type : WfMotionType.values()) 
        {
                map.put(type.value, type);
        }
    }

    /**
     * Returns null for a code no constant holds, such as 6, which the numbering skips.
     */
    public static WfMotionType valueOf(int eventType) 
    {
        return map.get(eventType);
    }

    public int getValue() 
    {
        return value;
    }
}
