package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TWiFiSwitchRestriction
   {
   WSRSTR_MONITOR_MODE (0),
   WSRSTR_SCREEN_OFF (1),
   WSRSTR_DISABLED_BY_SERVER (2),
   WSRSTR_DISABLED_BY_USER (3),
   WSRSTR_MOBILE_HOTSPOT_ACTICATED (4),
   WSRSTR_BATTERY_TOO_LOW (5),
   WSRSTR_AIRPLANE_MODE (6),
   WSRSTR_NO_LOCATION_IN_SCREEN_ON (7),
   WSRSTR_WIFI_SWITCHED_OFF_RECENTLY (8),
   WSRSTR_WIFI_SWITCHED_ON_RECENTLY (9),
   WSRSTR_SCREEN_SWITCHED_ON_RECENTLY (10),
   WSRSTR_CONNECTED_TO_WIFI (11),
   WSRSTR_SPOC_AVAILABLE (12),
   WSRSTR_UNKNOWN_LOCATION (13),
   WSRSTR_USER_FAVORITE_LOCATION (14),
   WSRSTR_EXTERNAL_POWER_SUPPLY (15),
   WSRSTR_EXTERNAL_PROFILE_AVAILABLE (16);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TWiFiSwitchRestriction FromIntToEnum (int id) throws WfException
      {
      for (TWiFiSwitchRestriction e : TWiFiSwitchRestriction.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TWiFiSwitchRestriction: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TWiFiSwitchRestriction (int id)
      {
      mId = id;
      }
   }
