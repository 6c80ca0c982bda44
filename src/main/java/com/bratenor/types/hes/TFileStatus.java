package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TFileStatus
   {
   FST_FILE_NOT_UPDATED (0),
   FST_FILE_UPDATED (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TFileStatus FromIntToEnum (int id) throws WfException
      {
      for (TFileStatus e : TFileStatus.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TFileStatus: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TFileStatus (int id)
      {
      mId = id;
      }
   }
