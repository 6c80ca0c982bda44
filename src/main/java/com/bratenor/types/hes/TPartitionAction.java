package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TPartitionAction
   {
   PTA_KEEP (0),
   PTA_DOWNLOAD (1),
   PTA_REMOVE (2),
   PTA_EMPTY (3);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TPartitionAction FromIntToEnum (int id) throws WfException
      {
      for (TPartitionAction e : TPartitionAction.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TPartitionAction: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TPartitionAction (int id)
      {
      mId = id;
      }
   }
