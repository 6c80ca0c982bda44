package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TBeaconType
   {
   WF_BEACON_UNKNOWN (0),
   WF_BEACON_INFRASTRUCTRE (1),
   WF_BEACON_AD_HOC (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TBeaconType FromIntToEnum (int id) throws WfException
      {
      for (TBeaconType e : TBeaconType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TBeaconType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TBeaconType (int id)
      {
      mId = id;
      }
   }
