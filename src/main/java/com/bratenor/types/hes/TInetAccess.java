package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TInetAccess
   {
   INA_UNKNOWN (0),
   INA_INTERNET_VERIFIED (1),
   INA_NO_INTERNET (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TInetAccess FromIntToEnum (int id) throws WfException
      {
      for (TInetAccess e : TInetAccess.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TInetAccess: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TInetAccess (int id)
      {
      mId = id;
      }
   }
