package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TAffinityType
   {
   AFT_NOT_ASSIGNED (0),
   AFT_RESIDENCE (1),
   AFT_OFFICE (2),
   AFT_MY_MOBILE_HOTSPOT (3),
   AFT_LOCAL_OTHER (4);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TAffinityType FromIntToEnum (int id) throws WfException
      {
      for (TAffinityType e : TAffinityType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TAffinityType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TAffinityType (int id)
      {
      mId = id;
      }
   }
