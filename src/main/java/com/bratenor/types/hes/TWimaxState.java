package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TWimaxState
   {
   WMS_NONE (0),
   WMS_WIMAX_NOT_SUPPORTED (1),
   WMS_WIMAX_DISABLED (2),
   WMS_WIMAX_ENABLED (3);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TWimaxState FromIntToEnum (int id) throws WfException
      {
      for (TWimaxState e : TWimaxState.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TWimaxState: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TWimaxState (int id)
      {
      mId = id;
      }
   }
