package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCrashState
   {
   CRS_UNKNOWN (0),
   CRS_NO_CRASH (1),
   CRS_CRASH (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TCrashState FromIntToEnum (int id) throws WfException
      {
      for (TCrashState e : TCrashState.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TCrashState: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TCrashState (int id)
      {
      mId = id;
      }
   }
