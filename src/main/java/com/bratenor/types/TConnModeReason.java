package com.bratenor.types;

import com.bratenor.util.lang.xcpt.WfException;

public enum TConnModeReason
   {
   CMR_BY_BUILD (0),
   CMR_DECIDED_BY_SERVER (1),
   CMR_DECIDED_BY_USER (2),
   CMR_MULTIPLE_WEFI_INSTANCES (3),
   CMR_EXTERNAL_CONN_MGR (4);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TConnModeReason FromIntToEnum (int id) throws WfException
      {
      for (TConnModeReason e : TConnModeReason.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TConnModeReason: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TConnModeReason (int id)
      {
      mId = id;
      }
   }
