package com.bratenor.types.loc;

import com.bratenor.util.lang.xcpt.WfException;

public enum TLocationSource
   {
   LSC_GPS (0),
   LSC_SOME_NETWORK (1),
   LSC_CELLULAR (2),
   LSC_WIFI (3);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TLocationSource FromIntToEnum (int id) throws WfException
      {
      for (TLocationSource e : TLocationSource.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TLocationSource: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TLocationSource (int id)
      {
      mId = id;
      }
   }
