package com.bratenor.types.sys;

import com.bratenor.util.lang.xcpt.WfException;

public enum TMobileHotspotState
   {
   MHS_DEACTIVATED (0),
   MHS_ACTIVATED (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TMobileHotspotState FromIntToEnum (int id) throws WfException
      {
      for (TMobileHotspotState e : TMobileHotspotState.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TMobileHotspotState: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TMobileHotspotState (int id)
      {
      mId = id;
      }
   }
