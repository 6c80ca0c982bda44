package com.bratenor.types;

import com.bratenor.util.lang.xcpt.WfException;

public enum TStayConnectedEvent
   {
   SCE_START (0),
   SCE_END (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TStayConnectedEvent FromIntToEnum (int id) throws WfException
      {
      for (TStayConnectedEvent e : TStayConnectedEvent.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TStayConnectedEvent: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TStayConnectedEvent (int id)
      {
      mId = id;
      }
   }
