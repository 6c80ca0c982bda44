package com.bratenor.core.sys;

import com.bratenor.types.sys.TWiFiSwitchRestriction;

/** One restriction that blocked switching Wi-Fi on or off. */
public class WfWiFiSwitchRestriction implements WfWiFiSwitchRestrictionItf
{
   private final TWiFiSwitchRestriction mType;

   private WfWiFiSwitchRestriction(TWiFiSwitchRestriction type)
   {
      mType = type;
   }

   public static WfWiFiSwitchRestriction Create(TWiFiSwitchRestriction type)
   {
      return new WfWiFiSwitchRestriction(type);
   }

   @Override
   public TWiFiSwitchRestriction Type()
   {
      return mType;
   }

   @Override
   public String toString()
   {
      return String.valueOf(mType);
   }
}
