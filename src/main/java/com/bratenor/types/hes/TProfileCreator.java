package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TProfileCreator
   {
   PFC_UNKNOWN (0),
   PFC_WEFI_AUTOMATIC_PUBLIC (1),
   PFC_WEFI_AUTOMATIC_OPN (2),
   PFC_WEFI_AUTOMATIC_OTHER (3),
   PFC_FOREIGN (4),
   PFC_PROFILE_EXISTED_BEFORE_WEFI (5);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TProfileCreator FromIntToEnum (int id) throws WfException
      {
      for (TProfileCreator e : TProfileCreator.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TProfileCreator: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TProfileCreator (int id)
      {
      mId = id;
      }
   }
