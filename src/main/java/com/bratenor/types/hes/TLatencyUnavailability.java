package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

// Negative codes stored in place of a latency in ms; -1 is left to mean "no value".
public enum TLatencyUnavailability
   {
   LUAV_NOT_ALLOWED (-2),
   LUAV_SKT_ERR_GENERAL (-3);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TLatencyUnavailability FromIntToEnum (int id) throws WfException
      {
      for (TLatencyUnavailability e : TLatencyUnavailability.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TLatencyUnavailability: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TLatencyUnavailability (int id)
      {
      mId = id;
      }
   }
