package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TWifiControllerCustomization
   {
   WCC_NONE (0),
   WCC_AIS (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TWifiControllerCustomization FromIntToEnum (int id) throws WfException
      {
      for (TWifiControllerCustomization e : TWifiControllerCustomization.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TWifiControllerCustomization: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TWifiControllerCustomization (int id)
      {
      mId = id;
      }
   }
