package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TBatteryChargingState
   {
   BCH_UNKNOWN (0),
   BCH_CHARGING (1),
   BCH_NOT_CHARGING (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TBatteryChargingState FromIntToEnum (int id) throws WfException
      {
      for (TBatteryChargingState e : TBatteryChargingState.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TBatteryChargingState: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TBatteryChargingState (int id)
      {
      mId = id;
      }
   }
