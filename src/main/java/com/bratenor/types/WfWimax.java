/*
 * Holds one WiMAX reading: the BSID, NAP and NSP values, a state and a signal level. Instances
 * come only from CopyInterface, which copies the five values of any WfWimaxItf, and a null source
 * gives null. There are no setters, so a copy keeps its values from then on.
 */
package com.bratenor.types;

import com.bratenor.types.hes.TWimaxState;

public class WfWimax implements WfWimaxItf
   {

   //--------------------------------------------------------
   private static WfWimax Create (int bsid, int nap, int nsp, TWimaxState wimaxState, int rssi_dBm)
      {
      return (new WfWimax (bsid, nap, nsp, wimaxState, rssi_dBm));
      }

   //--------------------------------------------------------
   public static WfWimaxItf CopyInterface (WfWimaxItf  wimax)
      {
      if (wimax == null)
         return (null);
      
      // Values go to Create by position; bsid, nap and nsp are all ints, so their order here must
      // follow the constructor's parameter list or they land in the wrong fields.
      return (Create (wimax.GetBsid(), wimax.GetNap(), wimax.GetNsp(), wimax.GetWimaxState(), wimax.GetRssi_dBm()));
      }
         
   //--------------------------------------------------------
   public int GetBsid ()
      {
      return (mBsid);
      }

   //--------------------------------------------------------
   public int GetNap ()
      {
      return (mNap);
      }
   
   //--------------------------------------------------------
   public int GetNsp ()
      {
      return (mNsp);
      }
   
   //--------------------------------------------------------
   public TWimaxState GetWimaxState ()
      {
      return (mWimaxState);
      }
   
   //--------------------------------------------------------
   public int GetRssi_dBm ()
      {
      return (mRssi_dBm);
      }
   
   //--------------------------------------------------------
   private WfWimax (int bsid, int nap, int nsp, TWimaxState wimaxState, int rssi_dBm)
      {
      this.mBsid = bsid;
      this.mNap = nap;
      this.mNsp = nsp;
      this.mWimaxState = wimaxState;
      this.mRssi_dBm = rssi_dBm;
      }
   
   //PROPERTIES
   private int mBsid;
   private int mNap;
   private int mNsp;
   private TWimaxState mWimaxState;
   private int mRssi_dBm;
   }
