/*
 * Holds one snapshot of a cellular cell's readings (main data, technology, GSM/WCDMA, CDMA and LTE
 * values) behind WfCellItf. Instances are built only through CopyInterface, which reads each
 * getter of a source WfCellItf, passes the values through the private Create into the private
 * constructor, and then adds the OPN data, the 3rd party info and the priority grade that the
 * constructor doesn't take. After that, the OPN, priority rank and grade, data availability and
 * reselect count can still be changed through setters, while the other fields keep the copied
 * values. The connection type isn't stored: every instance reports CNT_CELL.
 */
package com.bratenor.types;

import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.WfOpnCellItf;

//-----------------------------------------------------
public class WfCell implements WfCellItf
   {
   //-----------------------------------------------------
   // Creates a cell from all of its properties
   
   private static WfCell Create (
         
      //+==========================================================================
      // Main data
      String            apn,
      String            subscriberId,
      String            name,
      TCellNetworkType  networkType,
      
      int               rssi_dBm,
      boolean           isDataAvailable,
      boolean           isCellAround,
      
      //+========================================================================
      // Type of technology 
      TCellTech         tech,              // Technology 
      
      int               subTech,           // Subtechnology
      
      //+========================================================================
      // GSM specific, plus Wcdma + Hspa
      
      int               gsmPlmn,        // PLMN
      int               gsmLac,         // LAC
      int               gsmCid,         // CID
      int               gsmMcc,         // MCC
      int               gsmMnc,         // MNC
      int               gsmPsc,         // PSC
      int               gsmArfcn,       // ARFCN
      int               gsmBsic,        // BSIC

      String            gsmMccString,    // MCC string like “310” 
      String            gsmMncString,    // MNC string like "410" 

      //+========================================================================
      // CDMA, EVDO, EVDO-b specific
      int               cdmaSid,
      int               cdmaNid,
      int               cdmaBsid,
      int               cdmaLat,
      int               cdmaLong,
      
      //+========================================================================
      // LTE specific
      int               ltePlmn,
      int               lteTac,
      int               lteCid,
      int               lteMcc,
      int               lteMnc,
      int               ltePci,
      int               lteRsrp,
      int               lteRsrq,
      int               lteRssnr,
      
      int               lteEarfcn)

         {
         // Forwards its thirty-four arguments in the same order to the private constructor. Many
         // neighbouring parameters are plain ints, so a swapped pair still compiles and silently
         // stores values in the wrong fields; keep this list, the constructor's list and the call
         // in CopyInterface aligned.
         return (new WfCell (
            apn, subscriberId, name, networkType, rssi_dBm, isDataAvailable, isCellAround, 
               tech, subTech, gsmPlmn, gsmLac, gsmCid,gsmMcc,gsmMnc, gsmPsc, gsmArfcn,gsmBsic, gsmMccString, gsmMncString,
               cdmaSid,cdmaNid,cdmaBsid, cdmaLat, cdmaLong,
               ltePlmn, lteTac, lteCid, lteMcc, lteMnc, ltePci, lteRsrp, lteRsrq, lteRssnr, lteEarfcn
               ));
         }
      
   //-----------------------------------------------------
   public static WfCellItf CopyInterface (WfCellItf cell)
      {
      // A null source gives null, so callers may pass an absent cell without checking first.
      if (cell == null)
         return (cell);
      
      // Each getter's value goes to the parameter at the same position in Create, so the order
      // here must match that parameter list exactly; for example GetGsmMcc must come before
      // GetGsmMnc, since both are ints and a swap would not be caught.
      WfCell c = WfCell.Create (
         cell.GetApn(),
         cell.GetSubscriberId(),
         
         cell.GetName(),
         cell.GetNetworkType(),
         
         cell.GetRssi_dBm(),
         cell.IsDataAvailable(),
         cell.IsCellAround(),
         
         cell.GetTech(),
         cell.GetSubTech(),
         
         cell.GetGsmPlmn(),
         cell.GetGsmLac(),
         cell.GetGsmCid(),
         cell.GetGsmMcc(),
         cell.GetGsmMnc(),
         cell.GetGsmPsc(),
         cell.GetGsmArfcn(),
         cell.GetGsmBsic(),
         
         cell.GetGsmMccString(),
         cell.GetGsmMncString(),
         
         cell.GetCdmaSid(),
         cell.GetCdmaNid(),
         cell.GetCdmaBsid(),
         cell.GetCdmaLat(),
         cell.GetCdmaLong(),
         
         cell.GetLtePlmn(),
         
         cell.GetLteTac(),
         cell.GetLteCid(),
         cell.GetLteMcc(),
         cell.GetLteMnc(),
         cell.GetLtePci(),
         cell.GetLteRsrp(),
         cell.GetLteRsrq(),
         cell.GetLteRssnr(),
         
         cell.GetLteEarfcn()
         
         );
      
      // The copy stores the result of the source OPN's Clone() rather than the source's own
      // reference; a null OPN leaves mOpn at its null default.
      WfOpnCellItf opn = cell.GetOpn();
      if (opn != null)
         c.mOpn = opn.Clone();
      
      // Set3rdPartyInfo is called even when the source has no 3rd party info, so the field is
      // always assigned from whatever Wf3rdPartyInfo.CloneInterface returns for that input.
      c.Set3rdPartyInfo (cell.Get3rdPartyInfo());
      
      // Only the grade is carried over: the copy's priority index and reselect count stay at their
      // field defaults, -1 and 0, whatever the source holds.
      c.SetPriorityGrade (cell.GetPriorityGrade());
      
      return (c);
      }
   
   //-----------------------------------------------------
   public static WfCell UpCast(WfCellItf cell)
      {
      // A plain cast with no check: a null argument returns null, and a WfCellItf implemented by
      // any other class throws ClassCastException.
      return ((WfCell)cell);
      }

   //------------------- WfCellItf --------------------------------
   
   //--------------------------------------------------------
   public String GetApn ()
      {
      return (mApn);
      }
   
   //--------------------------------------------------------
   public String GetSubscriberId ()
      {
      return (mSubscriberId);
      }

   //--------------------------------------------------------
   public String GetName ()
      {
      return (mName);
      }

   //--------------------------------------------------------
   public TCellNetworkType GetNetworkType ()
      {
      return (mNetworkType);
      }
   
   //--------------------------------------------------------
   public int GetRssi_dBm ()
      {
      // The signal level is kept in mSignal_dBm; the getter keeps the interface's name for it.
      return (mSignal_dBm);
      }
   
   //--------------------------------------------------------
   public boolean IsDataAvailable ()
      {
      return (mIsDataAvailable);
      }
   
   //-----------------------------------------------------
   // Constructor used from the Create function
   private WfCell (
      // Main data
      String            apn,
      String            subscriberId,
      String            name,
      TCellNetworkType  networkType,
                                       
      int               rssi_dBm,
      boolean           isDataAvailable,
      boolean           isCellAround,
      
      //-- Type of technology 
      TCellTech         tech,              // Technology 
      
      int               subTech,           // Subtechnology
      
      //-- GSM specific, plus Wcdma + Hspa
      int               gsmPlmn,        // PLMN
      int               gsmLac,         // LAC
      int               gsmCid,         // CID
      int               gsmMcc,         // MCC
      int               gsmMnc,         // MNC
      int               gsmPsc,         // PSC
      int               gsmArfcn,       // ARFCN
      int               gsmBsic,        // BSIC

      String            gsmMccString,    // MCC string like “310” 
      String            gsmMncString,    // MNC string like "410" 

      int               cdmaSid,
      int               cdmaNid,
      int               cdmaBsid,
      int               cdmaLat,
      int               cdmaLong,

      // LTE specific
      int               lte_plmn,
      int               lte_tac,
      int               lte_cid,
      int               lte_mcc,
      int               lte_mnc,
      int               lte_pci,
      int               lte_rsrp,
      int               lte_rsrq,
      int               lte_rssnr,
      int               lteEarfcn
      )
      
      {
      // Stores each argument as given, with String and enum values kept by reference. The OPN, 3rd
      // party info and priority fields are not set here; CopyInterface fills them afterwards, or
      // they keep their defaults.
      mApn = apn;
      mSubscriberId = subscriberId;
      mName = name;
      mNetworkType = networkType;
      
      mSignal_dBm = rssi_dBm;
      mIsDataAvailable = isDataAvailable ;
      mIsCellAround = isCellAround;
      
      mTech = tech;
      mSubTech = subTech;

      mGsmPlmn = gsmPlmn;
      mGsmLac  = gsmLac;
      mGsmCid  = gsmCid;
      mGsmMcc  = gsmMcc;
      mGsmMnc  = gsmMnc;
      mGsmPsc  = gsmPsc;
      mGsmArfcn = gsmArfcn;
      mGsmBsic = gsmBsic;
      
      mGsmMccString = gsmMccString;
      mGsmMncString = gsmMncString;

      mCdmaSid = cdmaSid;
      mCdmaNid = cdmaNid;
      mCdmaBsid = cdmaBsid;
      mCdmaLat = cdmaLat;
      mCdmaLong = cdmaLong;
      
      mLtePlmn = lte_plmn;
      mLteTac = lte_tac;
      mLteCid = lte_cid;
      mLteMcc = lte_mcc;
      mLteMnc = lte_mnc;
      mLtePci = lte_pci;
      mLteRsrp = lte_rsrp;
      mLteRsrq = lte_rsrq;
      mLteRssnr = lte_rssnr;
      mLteEarfcn = lteEarfcn;
      }
   
   //--------------------------------------------------------
   public boolean IsCellAround ()
      {
      return (mIsCellAround);
      }

   //--------------------------------------------------------
   public TCellTech GetTech ()
      {
      return (mTech);
      }
      
   //--------------------------------------------------------
   public int GetSubTech ()
      {
      // The sub-technology is a plain int with no range check; it comes straight from the source's
      // GetSubTech.
      return (mSubTech);
      }

   //--------------------------------------------------------
   public int GetGsmPlmn ()
      {
      return (mGsmPlmn);
      }
   
   //--------------------------------------------------------
   public int GetGsmLac ()
      {
      return (mGsmLac);
      }
   
   //--------------------------------------------------------
   public int GetGsmCid ()
      {
      return (mGsmCid);
      }
   
   //--------------------------------------------------------
   public int GetGsmMcc ()
      {
      return (mGsmMcc);
      }
   
   //--------------------------------------------------------
   public int GetGsmMnc ()
      {
      return (mGsmMnc);
      }
   
   //--------------------------------------------------------
   public int GetGsmPsc ()
      {
      return (mGsmPsc);
      }
   
   //--------------------------------------------------------
   public int GetGsmArfcn ()
      {
      return (mGsmArfcn);
      }
   
   //--------------------------------------------------------
   public int GetGsmBsic ()
      {
      return (mGsmBsic);
      }
   
   //-----------------------------------------------------
   public String GetGsmMccString ()
      {
      return (mGsmMccString); 
      }

   //-----------------------------------------------------
   public String GetGsmMncString ()
      {
      return (mGsmMncString);
      }

   //--------------------------------------------------------
   public int GetCdmaSid ()
      {
      // The CDMA values are returned as stored; none of these getters looks at GetTech(), so a
      // cell of another technology returns whatever the source reported for them.
      return (mCdmaSid);
      }

   //--------------------------------------------------------
   public int GetCdmaNid ()
      {
      return (mCdmaNid);
      }

   //--------------------------------------------------------
   public int GetCdmaBsid ()
      {
      return (mCdmaBsid);
      }

   //--------------------------------------------------------
   public int GetCdmaLat ()
      {
      return (mCdmaLat);
      }

   //--------------------------------------------------------
   public int GetCdmaLong ()
      {
      return (mCdmaLong);
      }
   
   //--------------------------------------------------------
   public WfOpnCellItf GetOpn ()
      {
      return (mOpn);
      }
   
   //--------------------------------------------------------
   public void SetOpn (WfOpnCellItf opn)
      {
      // A null argument clears the OPN; otherwise the cell keeps what the argument's Clone()
      // returns instead of the caller's reference, the same way CopyInterface handles it.
      if (opn == null)
         mOpn = null;
      else
         mOpn = opn.Clone();
      }

   //--------------------------------------------------------
   // Interface can be null
   public Wf3rdPartyInfoItf Get3rdPartyInfo ()
      {
      return (m3rdPartyInfo);
      }

   //--------------------------------------------------------
   private void Set3rdPartyInfo (Wf3rdPartyInfoItf info)
      {
      // Copy EVEN if info is NULL so we destroy any prior value.
      
      m3rdPartyInfo = Wf3rdPartyInfo.CloneInterface (info);
      }
   
   //--------------------------------------------------------
   public int GetPriorityIndex ()
      {
      // Returns the value written by SetPriorityRank; it is -1 until that setter runs, which
      // includes every fresh copy made by CopyInterface.
      return (mPriorityIndex);
      }

   //--------------------------------------------------------
   public void SetPriorityRank (int rank)
      {
      // Rank and index name the same field, mPriorityIndex; no range is checked.
      mPriorityIndex = rank;
      }

   //--------------------------------------------------------
   public int GetPriorityGrade ()
      {
      return (mPriorityGrade);
      }

   //--------------------------------------------------------
   public void SetPriorityGrade (int grade)
      {
      mPriorityGrade = grade;
      }

   //--------------------------------------------------------
   public void SetDataAvailable (boolean isDataAvailable)
      {
      // Data availability is the only main-data field with a setter; calling it replaces the value
      // the copy received from its source.
      mIsDataAvailable = isDataAvailable ;
      }
   
   //--------------------------------------------------------
   public int GetNumReselectRecommendations ()
      {
      // Returns the count written by SetNumSubstantiallyBetterNetworks; the two names refer to the
      // same field, which starts at 0.
      return (mNumReselectRecommendations);
      }

   //--------------------------------------------------------
   public void SetNumSubstantiallyBetterNetworks (int num)
      {
      mNumReselectRecommendations = num;
      }  

   //--------------------------------------------------------
   public TConnType GetConnType ()
      {
      // The type is a constant rather than a field, so every cell reports CNT_CELL.
      return (TConnType.CNT_CELL);
      }  

   //--------------------------------------------------------
   // LTE specific
   
   @Override
   public int GetLtePlmn()
      {
      // Each LTE value comes back exactly as copied; these getters do not consult GetTech(), so a
      // non-LTE cell returns whatever its source reported here.
      return (mLtePlmn);
      }

   @Override
   public int GetLteTac()
      {
      return (mLteTac);
      }

   @Override
   public int GetLteCid()
      {
      return (mLteCid);
      }

   @Override
   public int GetLteMcc()
      {
      return (mLteMcc);
      }

   @Override
   public int GetLteMnc()
      {
      return (mLteMnc);
      }

   @Override
   public int GetLtePci()
      {
      return (mLtePci);
      }

   @Override
   public int GetLteRsrp()
      {
      return (mLteRsrp);
      }

   @Override
   public int GetLteRsrq()
      {
      return (mLteRsrq);
      }

   @Override
   public int GetLteRssnr()
      {
      return (mLteRssnr);
      }

   @Override
   public int GetLteEarfcn()
      {
      return (mLteEarfcn);
      }

   
   //------- Properties --------

   // Cell main Data
   private String mApn;
   private String mSubscriberId;
   
   private String mName;
   private TCellNetworkType mNetworkType;
   
   /**
    * Backs GetRssi_dBm and is filled from the rssi_dBm argument.
    */
   private int mSignal_dBm;
   private boolean mIsDataAvailable;
   private boolean mIsCellAround;
   
   // Type of technology 
   private TCellTech mTech;
   private int mSubTech;
      
   // GSM specific,
   private int mGsmPlmn;
   private int mGsmLac;
   private int mGsmCid;
   private int mGsmMcc;
   private int mGsmMnc;
   private int mGsmPsc;
   private int mGsmArfcn;
   private int mGsmBsic;

   /**
    * Text forms of the MCC and MNC, held next to the int fields mGsmMcc and mGsmMnc; each is
    * copied from the source on its own.
    */
   private String mGsmMccString;
   private String mGsmMncString;

   // CDMA, EVDO, EVDO-b specific
   private int mCdmaSid;
   private int mCdmaNid;
   private int mCdmaBsid;
   private int mCdmaLat;
   private int mCdmaLong;
   
   // LTE specific
   private int mLtePlmn;
   private int mLteTac;
   private int mLteCid;
   private int mLteMcc;
   private int mLteMnc;
   private int mLtePci;
   private int mLteRsrp;
   private int mLteRsrq;
   private int mLteRssnr;
   private int mLteEarfcn;
   
   // Opn data
   private WfOpnCellItf mOpn;
   
   // 3rd party info
   private Wf3rdPartyInfoItf m3rdPartyInfo;

   // Indices (rank)
   private int mPriorityGrade = -1;
   /**
    * Both priority fields start at -1; CopyInterface copies the grade but leaves this index at -1.
    */
   private int mPriorityIndex = -1;
   
   // Misc information
   private int mNumReselectRecommendations = 0;

   }
