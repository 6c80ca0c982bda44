package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TWiFiCardState
   {
   WCD_SWITCHED_OFF (0),
   WCD_SWITCHED_ON (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TWiFiCardState FromIntToEnum (int id) throws WfException
      {
      for (TWiFiCardState e : TWiFiCardState.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TWiFiCardState: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TWiFiCardState (int id)
      {
      mId = id;
      }
   }
