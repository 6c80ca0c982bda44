package com.bratenor.types.uxt;

import com.bratenor.util.lang.xcpt.WfException;

public enum TUxtConnType
   {
   UCT_NO_CONNECTION (0),
   UCT_3GPP (1),
   UCT_3GPP2 (2),
   UCT_UNKNOWN_CELL (3);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TUxtConnType FromIntToEnum (int id) throws WfException
      {
      for (TUxtConnType e : TUxtConnType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TUxtConnType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TUxtConnType (int id)
      {
      mId = id;
      }
   }
