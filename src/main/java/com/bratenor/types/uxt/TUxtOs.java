package com.bratenor.types.uxt;

import com.bratenor.util.lang.xcpt.WfException;

public enum TUxtOs
   {
   AMT_UNKNOWN (0),
   AMT_ANDROID (1),
   AMT_IOS (2),
   AMT_WINDOWS (3),
   AMT_WINDOWS_MOBILE (4);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TUxtOs FromIntToEnum (int id) throws WfException
      {
      for (TUxtOs e : TUxtOs.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TUxtOs: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TUxtOs (int id)
      {
      mId = id;
      }
   }
