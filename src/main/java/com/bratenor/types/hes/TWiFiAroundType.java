package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TWiFiAroundType
   {
   WAT_UNKNOWN (0),
   WAT_WIFI_AROUND (1),
   WAT_NO_WIFI_AROUND (2),
   WAT_WIFI_AROUND_2_MIN (3),
   WAT_NO_WIFI_AROUND_2_MIN (4);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TWiFiAroundType FromIntToEnum (int id) throws WfException
      {
      for (TWiFiAroundType e : TWiFiAroundType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TWiFiAroundType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TWiFiAroundType (int id)
      {
      mId = id;
      }
   }
