package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCellCardState
   {
   CCS_SWITCHED_OFF (0),
   CCS_SWITCHED_ON (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TCellCardState FromIntToEnum (int id) throws WfException
      {
      for (TCellCardState e : TCellCardState.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TCellCardState: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TCellCardState (int id)
      {
      mId = id;
      }
   }
