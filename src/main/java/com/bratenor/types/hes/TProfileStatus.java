package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TProfileStatus
   {
   PFS_UNKNOWN (0),
   PFS_NO_PROFILE (1),
   PFS_HAS_PROFILE_CREATED_BY_WEFI (2),
   PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI (3),
   PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT (4);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TProfileStatus FromIntToEnum (int id) throws WfException
      {
      for (TProfileStatus e : TProfileStatus.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TProfileStatus: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TProfileStatus (int id)
      {
      mId = id;
      }
   }
