package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCellDataState
   {
   CLS_CELL_DATA_DISABLED (0),
   CLS_CELL_DATA_ENABLED (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TCellDataState FromIntToEnum (int id) throws WfException
      {
      for (TCellDataState e : TCellDataState.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TCellDataState: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TCellDataState (int id)
      {
      mId = id;
      }
   }
