package com.bratenor.types;

import com.bratenor.util.lang.xcpt.WfException;

public enum TVoipCallEvent
   {
   VCE_START (0),
   VCE_END (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TVoipCallEvent FromIntToEnum (int id) throws WfException
      {
      for (TVoipCallEvent e : TVoipCallEvent.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TVoipCallEvent: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TVoipCallEvent (int id)
      {
      mId = id;
      }
   }
