package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCellNetworkType
   {
   CNT_UNKNOWN (0),
   CNT_HOME_NETWORK (1),
   CNT_ROAMING_NATIONAL (2),
   CNT_ROAMING_INTERNATIONAL (3),
   CNT_ROAMING_UNKNOWN_TYPE (4);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TCellNetworkType FromIntToEnum (int id) throws WfException
      {
      for (TCellNetworkType e : TCellNetworkType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TCellNetworkType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TCellNetworkType (int id)
      {
      mId = id;
      }
   }
