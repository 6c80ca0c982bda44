package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TEncMode
   {
   ENC_UNKNOWN (0),
   ENC_NONE (1),
   ENC_WEP (2),
   ENC_WPA (3),
   ENC_WPA2 (4),
   ENC_WPA2_ENTERPRISE (5);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TEncMode FromIntToEnum (int id) throws WfException
      {
      for (TEncMode e : TEncMode.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TEncMode: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   public int fromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TEncMode (int id)
      {
      mId = id;
      }
   }
