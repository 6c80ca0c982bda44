package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TUgmType
   {
   UGM_TAG (0),
   UGM_RETAG (1),
   UGM_NOTIFICATION (2),
   UGM_POPUP (3);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TUgmType FromIntToEnum (int id) throws WfException
      {
      for (TUgmType e : TUgmType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TUgmType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TUgmType (int id)
      {
      mId = id;
      }
   }
