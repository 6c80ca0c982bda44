package com.bratenor.types;

import com.bratenor.util.lang.xcpt.WfException;

// Affinity of an access point:
// Indicates whether the user is or isn't suppose to be connected 
// to this access point, and if so, in what capacity.
public enum TAffinity
   {
   /**
    * These ids are the int form of each value in both directions, so changing one changes how
    * stored or exchanged ints map back.
    */
   APA_NONE          (0),
   
   APA_HOME_OR_FRIEND(1),
   APA_WORKPLACE     (2),
   
   APA_MY_MOBILE_HOTSPOT(3),
   APA_LOCAL_OTHER (4);
   
   //------- Properties --------
   private int mId;
   
   //--------------------------------------------------------
   public static TAffinity FromIntToEnum (int id) throws WfException
      {
      // The first value whose id matches is returned, so ids must stay unique. An id with no match
      // throws WfException instead of returning null.
      for (TAffinity affinity : TAffinity.values())
         {
         if (affinity.mId == id)
            return (affinity);
         }
      
      throw new WfException ("Illegal TAffinity: " + id);
      }
   
   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }
   
   //--------------------------------------------------------
   private TAffinity (int id)
      {
      mId = id;
      }

   }
