package com.bratenor.types;

import com.bratenor.util.lang.xcpt.WfException;

public enum TConnMode
   {
   WCM_MONITOR_MODE (0),
   WCM_AUTOMATIC (1),
   WCM_MANUAL (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TConnMode FromIntToEnum (int id) throws WfException
      {
      for (TConnMode e : TConnMode.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TConnMode: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TConnMode (int id)
      {
      mId = id;
      }
   }
