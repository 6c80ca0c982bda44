package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TWiFiStateType
   {
   WST_UNKNOWN (0),
   WST_WIFI_OFF (1),
   WST_WIFI_ON (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TWiFiStateType FromIntToEnum (int id) throws WfException
      {
      for (TWiFiStateType e : TWiFiStateType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TWiFiStateType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TWiFiStateType (int id)
      {
      mId = id;
      }
   }
