package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TScreenLock
   {
   SLK_SCREEN_UNLOCKED (0),
   SLK_SCREEN_LOCKED (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TScreenLock FromIntToEnum (int id) throws WfException
      {
      for (TScreenLock e : TScreenLock.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TScreenLock: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TScreenLock (int id)
      {
      mId = id;
      }
   }
