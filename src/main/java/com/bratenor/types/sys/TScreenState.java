package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TScreenState
   {
   SST_SCREEN_OFF (0),
   SST_SCREEN_ON (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TScreenState FromIntToEnum (int id) throws WfException
      {
      for (TScreenState e : TScreenState.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TScreenState: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TScreenState (int id)
      {
      mId = id;
      }
   }
