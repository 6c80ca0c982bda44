package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TConnType
   {
   CNT_NONE (0),
   CNT_WIFI (1),
   CNT_CELL (2),
   CNT_LAN (3),
   CNT_WIMAX (4);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TConnType FromIntToEnum (int id) throws WfException
      {
      for (TConnType e : TConnType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TConnType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TConnType (int id)
      {
      mId = id;
      }
   }
