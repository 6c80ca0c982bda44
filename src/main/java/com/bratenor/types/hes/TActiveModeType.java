package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TActiveModeType
   {
   AMT_UNKNOWN (0),
   AMT_ACTIVE (1),
   AMT_STANDBY (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TActiveModeType FromIntToEnum (int id) throws WfException
      {
      for (TActiveModeType e : TActiveModeType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TActiveModeType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TActiveModeType (int id)
      {
      mId = id;
      }
   }
