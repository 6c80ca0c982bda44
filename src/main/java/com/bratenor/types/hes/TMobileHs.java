package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TMobileHs
   {
   MH_UNKNOWN (0),
   MH_ACTIVATED (1),
   MH_DEACTIVATED (2);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TMobileHs FromIntToEnum (int id) throws WfException
      {
      for (TMobileHs e : TMobileHs.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TMobileHs: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TMobileHs (int id)
      {
      mId = id;
      }
   }
