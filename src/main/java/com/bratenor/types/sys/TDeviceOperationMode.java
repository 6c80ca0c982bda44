package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TDeviceOperationMode
   {
   DOM_NORMAL_MODE (0),
   DOM_AIRPLANE_MODE (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TDeviceOperationMode FromIntToEnum (int id) throws WfException
      {
      for (TDeviceOperationMode e : TDeviceOperationMode.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TDeviceOperationMode: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TDeviceOperationMode (int id)
      {
      mId = id;
      }
   }
