package com.bratenor.types.core;

import com.bratenor.util.lang.xcpt.WfException;

public enum TLanguage
   {
   UNKNOWN (0),
   ENGLISH (1),
   THAI (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TLanguage FromIntToEnum (int id) throws WfException
      {
      for (TLanguage e : TLanguage.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TLanguage: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TLanguage (int id)
      {
      mId = id;
      }
   }
