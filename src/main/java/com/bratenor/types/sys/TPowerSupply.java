package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TPowerSupply
   {
   PWS_DEVICE_BATTERY (0),
   PWS_EXTERNAL_SOURCE (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TPowerSupply FromIntToEnum (int id) throws WfException
      {
      for (TPowerSupply e : TPowerSupply.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TPowerSupply: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TPowerSupply (int id)
      {
      mId = id;
      }
   }
