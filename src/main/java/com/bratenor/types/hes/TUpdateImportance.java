package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TUpdateImportance
   {
   UPI_NO_UPDATE (0),
   UPI_NON_CRITICAL (1),
   UPI_CRITICAL (2),
   UPI_MARKET (3),
   UPI_SILENT (4);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TUpdateImportance FromIntToEnum (int id) throws WfException
      {
      for (TUpdateImportance e : TUpdateImportance.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TUpdateImportance: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TUpdateImportance (int id)
      {
      mId = id;
      }
   }
