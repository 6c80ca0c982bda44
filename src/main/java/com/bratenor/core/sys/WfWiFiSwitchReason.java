package com.bratenor.core.sys;

import com.bratenor.types.hes.TWiFiSwitchReason;

/** One reason found for switching Wi-Fi on or off. */
public class WfWiFiSwitchReason implements WfWiFiSwitchReasonItf
{
   private final TWiFiSwitchReason mType;

   private WfWiFiSwitchReason(TWiFiSwitchReason type)
   {
      mType = type;
   }

   public static WfWiFiSwitchReason Create(TWiFiSwitchReason type)
   {
      return new WfWiFiSwitchReason(type);
   }

   @Override
   public TWiFiSwitchReason Type()
   {
      return mType;
   }

   /** The bit of the reason in a reason bit field. */
   public int Bit()
   {
      return 1 << mType.FromEnumToInt();
   }

   @Override
   public String toString()
   {
      return String.valueOf(mType);
   }
}
