package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCaptiveLoginType
   {
   CLT_UNKNOWN (0),
   CLT_ACCEPT_TERMS (1),
   CLT_CREDENTIALS (2),
   CLT_FORM (3);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TCaptiveLoginType FromIntToEnum (int id) throws WfException
      {
      for (TCaptiveLoginType e : TCaptiveLoginType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TCaptiveLoginType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TCaptiveLoginType (int id)
      {
      mId = id;
      }
   }
