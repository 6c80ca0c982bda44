/*
 * Holds per-session cellular measurement state on top of the shared ConnMeasurement fields: the
 * current cell tech and sub tech, how often the tech changed, the mobile hotspot byte, the screen
 * state and a map of per-sub-tech records keyed by sub tech number. Create builds that map before
 * Initialize resets the fields, and OnCellTechChanged adds map entries as sub techs are seen. The
 * same state is written to and read from a binary file in a fixed order and rendered as CSV. It is
 * also turned into a CellSession whose sub-tech list keeps only entries with a positive duration.
 */
package com.bratenor.behave;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TMobileHs;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import wefi.cl.CellSession;
import wefi.cl.CellSubTechData;
import wefi.cl.CnrScan;
import wefi.cl.WeFiHesConv;

class CellMeasurement extends ConnMeasurement
{
  public TCellTech cellTech = TCellTech.CTC_UNKNOWN;
  public int /*TCellSubTech*/ cellSubTech = TCellSubTech.CST_UNKNOWN.FromEnumToInt();
  
  public int cellTechChanged = -1; // number of times the cell tech changed
  
  public byte mobileHs;
  public TScreenState screenState = TScreenState.SST_SCREEN_OFF;
  
  private CnrScan nullAp;               // no AP

  /**
   * Keyed by sub tech number; entries are added by GetCellSubTechData, and their durations can be
   * filled by CellSubTechThroughput.CopyResultsToCellSubTechDataMap, which only updates keys
   * already present.
   */
  public Map<Integer, CellSubTechData> cellSubTechDataMap;
  
  /**
   * Construct must run before Initialize, because Initialize clears cellSubTechDataMap and
   * Construct is what creates it.
   */
  public static CellMeasurement Create()
  {
    CellMeasurement cm = new CellMeasurement();
    cm.Construct();
    cm.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
    return cm;
  }
  private CellMeasurement()
  {
    mMeasurementName = "cell";
  }
  
  @Override
  public void Initialize(TVirtualSession vs)
  {
    super.Initialize(vs);
    // mobileHs is only reset for non-virtual sessions
    if (vs == TVirtualSession.VS_NON_VIRTUAL_SESSION){
      mobileHs = (byte) TMobileHs.MH_UNKNOWN.FromEnumToInt();
    }
    cellTech = TCellTech.CTC_UNKNOWN;
    cellSubTech = 0;
    cellTechChanged = -1;
    cellSubTechDataMap.clear();
    screenState = TScreenState.SST_SCREEN_OFF;
  }
  
  /**
   * Overwrites this object's fields with those of other and returns this for chaining; the map is
   * taken from BehaveUtils.CopyCellSubTechDataMap instead of being assigned from other directly.
   */
  public CellMeasurement Copy(CellMeasurement other)
  {
    cellTech = other.cellTech;
    cellSubTech = other.cellSubTech;
    cellTechChanged	= other.cellTechChanged;
    mobileHs = other.mobileHs;
    cellSubTechDataMap = BehaveUtils.CopyCellSubTechDataMap(other.cellSubTechDataMap);
    super.Copy(other);
    return this;
  }

  public CellSession ToHessian()
  {
    CellSession cm = new CellSession();
    super.ToHessian(cm, TConnType.CNT_CELL);
    
    cm.setCellTech(cellTech.FromEnumToInt());
    cm.setCellSubTech(cellSubTech);
    cm.setCellTechChanged(cellTechChanged);
    cm.setMobileHs(mobileHs);

    // These LTE, GSM and CDMA fields are read back from cm.getCellData(), so they carry whatever
    // cell data super.ToHessian left on the same session object, and they must stay after that
    // call.
    cm.setLteTac(cm.getCellData().getLteTac());
    cm.setLteCi(cm.getCellData().getLteCi());
    cm.setLteMcc(cm.getCellData().getLteMcc());
    cm.setLteMnc(cm.getCellData().getLteMnc());
    cm.setLtePci(cm.getCellData().getLtePci());
    cm.setLteRsrp(cm.getCellData().getLteRsrp());
    cm.setLteRsrq(cm.getCellData().getLteRsrq());
    cm.setLteRssnr(cm.getCellData().getLteRssnr());
    cm.setLteEarfcn(cm.getCellData().getLteEarfcn());
    
    cm.setGsmMcc(cm.getCellData().getGsmMcc());
    cm.setGsmMnc(cm.getCellData().getGsmMnc());
    cm.setGsmLac(cm.getCellData().getGsmLac());
    cm.setGsmCid(cm.getCellData().getGsmCid());
    cm.setGsmPsc(cm.getCellData().getGsmPsc());
    cm.setGsmArfcn(cm.getCellData().getGsmArfcn());
    cm.setGsmBsic(cm.getCellData().getGsmBsic());
    cm.setGsmMccString(cm.getCellData().getGsmMccString());
    cm.setGsmMncString(cm.getCellData().getGsmMncString());
    
    cm.setCdmaNetworkId(cm.getCellData().getCdmaNetworkId());
    cm.setCdmaSystemId(cm.getCellData().getCdmaSystemId());
    cm.setCdmaBasestationId(cm.getCellData().getCdmaBasestationId());
    cm.setCdmaLat(cm.getCellData().getCdmaLat());
    cm.setCdmaLong(cm.getCellData().getCdmaLong());
 
    // An empty map gives a null list and AllocArray then gives a null array; a map whose entries
    // all have zero duration gives an empty list and a zero-length array.
    ArrayList<CellSubTechData> list = CellSubTechDataListFromMap();
    cm.setCellSubTechDataList(WeFiHesConv.FromList(list, AllocArray(list)));

    return cm;
  }
  
  private ArrayList<CellSubTechData> CellSubTechDataListFromMap()
  {
    // Returns null rather than an empty list when there are no entries, which AllocArray and the
    // Hessian conversion receive as is.
    int numElements = cellSubTechDataMap.size();

    if (numElements == 0)
      return null;
    
    ArrayList<CellSubTechData> list = new ArrayList<CellSubTechData>(numElements);
    
    WfHashMapIterator<Integer, CellSubTechData> mapIterator = new WfHashMapIterator<Integer, CellSubTechData>(cellSubTechDataMap);
    while (mapIterator.hasNext())
    {
      Map.Entry<Integer, CellSubTechData> mapEntry = mapIterator.next();
      CellSubTechData val = mapEntry.getValue();
      // Only add entries with a positive duration to the list
      if (val.getDuration() > 0)
        list.add(val);
    }
    return list;
  }

  @Override
  public void FromFile(WfBinFileReader rFile, long startTime) throws IOException
  {
    super.FromFile(rFile, startTime);
    // Read order and widths must mirror ToFile: three int32 values, one int8 and then the map, all
    // after the parent's fields.
    int _cellTech = rFile.ReadInt32();
    int _cellSubTech = rFile.ReadInt32();
    cellTechChanged = rFile.ReadInt32();
    mobileHs = rFile.ReadInt8();
    cellSubTechDataMap = BehaveUtils.ReadCellSubTechDataMap(rFile);
    
    try
    {
      // Only the tech number goes through enum conversion; an unknown value raises WfException,
      // which is rethrown as IOException after the other fields have already been replaced.
      cellTech = TCellTech.FromIntToEnum(_cellTech);
      cellSubTech = _cellSubTech;
    }
    catch (WfException e)
    {
      throw new IOException("Bad value in measurement file: " + e.toString());
    }
  }

  @Override
  public void ToFile(WfBinFileWriter wFile) throws IOException
  {
    super.ToFile(wFile);
    wFile.WriteInt32(cellTech.FromEnumToInt());
    wFile.WriteInt32(cellSubTech);
    wFile.WriteInt32(cellTechChanged);
    wFile.WriteInt8(mobileHs);
    // The map is written last, so any new field must be added after it here and in FromFile to
    // keep existing files readable.
    BehaveUtils.WriteCellSubTechDataMap(wFile, cellSubTechDataMap);
  }
  
  // functions for initial build of the module
  private void Construct()
  {
    BuildNullAp();
    cellSubTechDataMap = BaseUtilExt.createMap();
  }

  private void BuildNullAp()
  {
    // Prepares nullAp as a scan record with an all-zero BSSID and a cnr of 0.
    nullAp = new CnrScan();
    Bssid zeroBssid = Bssid.FromString("00:00:00:00:00:00");
    nullAp.setBssid(WeFiHesConv.HessianValue(zeroBssid));
    nullAp.setCnr(0);
  }
  
  // events
  public void OnCellTechChanged(TCellTech cellTech, int /*TCellSubTech*/ cellSubtech, int finalSignal)
  {
    // The lock makes the first-call check and the counter increment one step with respect to other
    // code synchronizing on this measurement.
    synchronized (this)
    {
      // The first call after Initialize (counter at -1) takes the given tech and sub tech as the
      // starting ones and the increment brings the counter to 0, so it counts only later changes;
      // three calls leave it at 2.
      if (cellTechChanged == -1) // initialize
      {
        this.cellTech = cellTech;
        this.cellSubTech = cellSubtech;
      }
      cellTechChanged++;
      
      // finalSignal is narrowed to a byte, so values outside -128..127 wrap; for example 200
      // becomes -56.
      SetCellSubTechStartSignal(cellSubtech, (byte)finalSignal);
    }
  }

  // Set the starting signal strength for the cell sub tech, unless one is already set
  public void SetCellSubTechStartSignal(int cellSubtech, byte signal)
  {
    CellSubTechData cellSubTechData = GetCellSubTechData(cellSubtech);
    // Zero stands for no start signal, so a start signal of 0 leaves the slot open and a later
    // non-zero signal for the same sub tech will still be stored.
    if (cellSubTechData.getSignal() == 0)
      cellSubTechData.setSignal(signal);
  }
  
  /**
   * Creates and stores a record on first use of a sub tech, so callers never get null and each new
   * sub tech adds one map entry.
   */
  private CellSubTechData GetCellSubTechData(int cellSubTech)
  {
    Integer key = cellSubTech;
    CellSubTechData val = cellSubTechDataMap.get(key);
    if (val == null)
    {
      val = new CellSubTechData();
      val.setCellSubTech(cellSubTech);
      cellSubTechDataMap.put(key, val);
    }
    return val;
  }

  private static CellSubTechData[] AllocArray(ArrayList<CellSubTechData> list)
  {
    if (list == null)
      return null;
    else
      return new CellSubTechData[list.size()];
  }
  
  @Override
  public String GetHeadersCsvString()
  {
    StringBuilder sb = new StringBuilder(super.GetHeadersCsvString());
    // Column order must match ToCsvString, which appends the same four values after the parent's.
    sb.append(',').append("cellTech").append(',').append("cellSubTech").append(',').append("cellTechChanged").append(',').append("mobileHs");
    return sb.toString();
  }
  
  @Override
  public String ToCsvString()
  {
    StringBuilder sb = new StringBuilder(super.ToCsvString());
    // cellTech is appended through its toString form, while the other three are plain numbers.
    sb.append(',').append(cellTech).append(',').append(cellSubTech).append(',').append(cellTechChanged).append(',').append(mobileHs);
    
    return sb.toString();
  }

  /**
   * Storage type code for this item kind; Event reports 2.
   */
  @Override
  public int GetStorageItemType()
  {
    return 3;
  }
      
}
