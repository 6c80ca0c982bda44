package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TSpocButton
   {
   SPB_YES (0),
   SPB_NO (1),
   SPB_LATER (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TSpocButton FromIntToEnum (int id) throws WfException
      {
      for (TSpocButton e : TSpocButton.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TSpocButton: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TSpocButton (int id)
      {
      mId = id;
      }
   }
