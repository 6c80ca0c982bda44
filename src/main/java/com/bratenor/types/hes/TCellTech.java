package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCellTech
   {
   CTC_UNKNOWN (0),
   CTC_GSM (1),
   CTC_CDMA (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TCellTech FromIntToEnum (int id) throws WfException
      {
      for (TCellTech e : TCellTech.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TCellTech: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TCellTech (int id)
      {
      mId = id;
      }
   }
