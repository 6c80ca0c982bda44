package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TTrafficLimit
   {
   TTL_CACHE_DNLD_CELL (0),
   TTL_CACHE_DNLD_WIFI (1),
   TTL_PACKET_CELL (2),
   TTL_PACKET_WIFI (3),
   TTL_BW_CELL (4);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TTrafficLimit FromIntToEnum (int id) throws WfException
      {
      for (TTrafficLimit e : TTrafficLimit.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TTrafficLimit: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TTrafficLimit (int id)
      {
      mId = id;
      }
   }
