package conf;

import com.bratenor.util.lang.xcpt.WfException;

public enum TConnFilterUser
   {
   CFU_NONE (0),
   CFU_SERVER (1);

   //------- Properties --------
   private int mId;

   //--------------------------------------------------------
   public static TConnFilterUser FromIntToEnum (int id) throws WfException
      {
      for (TConnFilterUser e : TConnFilterUser.values())
         {
         if (e.mId == id)
            return (e);
         }

      throw new WfException ("Illegal TConnFilterUser: " + id);
      }

   //--------------------------------------------------------
   public int FromEnumToInt ()
      {
      return (mId);
      }

   //--------------------------------------------------------
   private TConnFilterUser (int id)
      {
      mId = id;
      }
   }
