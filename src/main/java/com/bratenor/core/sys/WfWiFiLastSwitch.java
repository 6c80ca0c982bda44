package com.bratenor.core.sys;

import com.bratenor.types.loc.WfCoordinates;

/** The last Wi-Fi on/off switch: manual or automatic, where, how long ago, and the suspension after it. */
public class WfWiFiLastSwitch implements WfWiFiLastSwitchItf
{
   private final boolean mManual;
   private final WfCoordinates mLocation;
   private final int mAccuracyMeters;
   private final long mMillisecondsSince;
   private final long mSuspendMilliseconds;

   private WfWiFiLastSwitch(boolean manual, WfCoordinates location, int accuracyMeters, long millisecondsSince, long suspendMilliseconds)
   {
      mManual = manual;
      mLocation = location;
      mAccuracyMeters = accuracyMeters;
      mMillisecondsSince = millisecondsSince;
      mSuspendMilliseconds = suspendMilliseconds;
   }

   public static WfWiFiLastSwitch Create(boolean manual, WfCoordinates location, int accuracyMeters, long millisecondsSince, long suspendMilliseconds)
   {
      return new WfWiFiLastSwitch(manual, location, accuracyMeters, millisecondsSince, suspendMilliseconds);
   }

   @Override public boolean WasManual() { return mManual; }

   @Override public WfCoordinates Location() { return mLocation; }

   @Override public int AccuracyMeters() { return mAccuracyMeters; }

   @Override public long MillisecondsSince() { return mMillisecondsSince; }

   @Override public long SuspendMilliseconds() { return mSuspendMilliseconds; }

   @Override
   public String toString()
   {
      return "last switch: manual=" + mManual + ", " + mMillisecondsSince + " ms ago, suspend " + mSuspendMilliseconds + " ms";
   }
}
