package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TUgmChoice
   {
   UGC_BACK (0),
   UGC_CLEAR (1),
   UGC_HOME (2),
   UGC_WORK (3),
   UGC_PUBLIC (4),
   UGC_MOBILE_HOTSPOT (5),
   UGC_ONBOARD (6),
   UGC_OTHER (7);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TUgmChoice FromIntToEnum (int id) throws WfException
      {
      for (TUgmChoice e : TUgmChoice.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TUgmChoice: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TUgmChoice (int id)
      {
      mId = id;
      }
   }
