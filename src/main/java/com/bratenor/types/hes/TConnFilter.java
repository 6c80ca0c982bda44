package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TConnFilter
   {
   CFR_NONE (0),
   CFR_WESPOT (1),
   CFR_OPN (2),
   CFR_FAVORITE (3);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TConnFilter FromIntToEnum (int id) throws WfException
      {
      for (TConnFilter e : TConnFilter.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TConnFilter: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TConnFilter (int id)
      {
      mId = id;
      }
   }
