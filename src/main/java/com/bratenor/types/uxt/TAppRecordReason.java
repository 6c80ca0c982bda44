package com.bratenor.types.uxt;

import com.bratenor.util.lang.xcpt.WfException;

public enum TAppRecordReason
   {
   NOT_VALID (0),
   NEW_GEO_FILE (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TAppRecordReason FromIntToEnum (int id) throws WfException
      {
      for (TAppRecordReason e : TAppRecordReason.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TAppRecordReason: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TAppRecordReason (int id)
      {
      mId = id;
      }
   }
