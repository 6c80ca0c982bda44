package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCellAround
   {
   CAS_NO_CELL_AROUND (0),
   CAS_CELL_AROUND (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TCellAround FromIntToEnum (int id) throws WfException
      {
      for (TCellAround e : TCellAround.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TCellAround: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TCellAround (int id)
      {
      mId = id;
      }
   }
