package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCaptiveProtocolType
   {
   CPT_UNKNOWN (0),
   CPT_WISPR (1),
   CPT_FORM (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TCaptiveProtocolType FromIntToEnum (int id) throws WfException
      {
      for (TCaptiveProtocolType e : TCaptiveProtocolType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TCaptiveProtocolType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TCaptiveProtocolType (int id)
      {
      mId = id;
      }
   }
