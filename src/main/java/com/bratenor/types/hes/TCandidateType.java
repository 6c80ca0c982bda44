package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TCandidateType
   {
   CND_UNKNOWN (0),
   CND_WIFI (1),
   CND_CELL (2),
   CND_OTHER (3);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TCandidateType FromIntToEnum (int id) throws WfException
      {
      for (TCandidateType e : TCandidateType.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TCandidateType: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TCandidateType (int id)
      {
      mId = id;
      }
   }
