/*
 * Tracks time and throughput per cellular sub tech, with one ThroughputCalculator per sub tech
 * number in a map. SetCellSubTech closes the period of the current sub tech by adding its elapsed
 * time to that sub tech's calculator and then switches, while SetThroughput hands samples to the
 * current sub tech's calculator; an unknown sub tech has no calculator, and both calls skip it.
 * CopyResultsToCellSubTechDataMap moves the totals into existing CellSubTechData entries, and
 * ToFile and FromFile store the current sub tech and every calculator.
 */
package com.bratenor.behave;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.hes.TCellSubTech;

import java.io.IOException;
import java.util.Map;

import wefi.cl.CellSubTechData;

public class CellSubTechThroughput {
  private static final String module = "BehaviorMgr";
  
  private int /*TCellSubTech*/       mCurrentCellSubTech =
      TCellSubTech.CST_UNKNOWN.FromEnumToInt();  // current sub tech of connection
  private Map<Integer, ThroughputCalculator> mCellSubTechThroughput;
  /**
   * Time at which the current sub tech period began; each SetCellSubTech call sets it, and it is
   * not part of the file record.
   */
  private long                 mCellSubTechStartTime;

  public static CellSubTechThroughput Create()
  {
    CellSubTechThroughput ii = new CellSubTechThroughput(); 
    ii.Construct();
    return ii;
  }

  private CellSubTechThroughput()
  {
  }

  private void Construct()
  {
    mCellSubTechThroughput = BaseUtilExt.createMap();
  }

  public void ToFile(WfBinFileWriter outputFile) throws IOException
  {
    // The current sub tech and the entry count are each stored as a single byte, so values above
    // 127 wrap; a count of 130 is written as -126, and FromFile would then read no entries.
    byte subtech = (byte)mCurrentCellSubTech;
    byte size = (byte)mCellSubTechThroughput.size();
    WfLog.Noise(module, new StringBuilder("CellSubTechThroughput.ToFile, cur subtech=").append(subtech).append(", count=").append(size));
    outputFile.WriteInt8(subtech);
    outputFile.WriteInt8(size);
    
    // Write entries for each cell sub tech
    WfHashMapIterator<Integer, ThroughputCalculator> mapIterator = 
      new WfHashMapIterator<Integer, ThroughputCalculator>(mCellSubTechThroughput);
    // Each entry is a one-byte key followed by the calculator's own record, which FromFile reads
    // back in the same order.
    while (mapIterator.hasNext())
    {
      Map.Entry<Integer, ThroughputCalculator> mapEntry = 
          mapIterator.next();
      subtech = mapEntry.getKey().byteValue();
      outputFile.WriteInt8(subtech);
      ThroughputCalculator throughputCalculator = mapEntry.getValue();
      throughputCalculator.ToFile(outputFile);
    }
  }

  public void FromFile(WfBinFileReader inputFile) throws IOException
  {
    //  cellSubTech is a byte
    mCurrentCellSubTech = inputFile.ReadInt8();
    byte size = inputFile.ReadInt8();
    WfLog.Noise(module, new StringBuilder("CellSubTechThroughput.FromFile, subtech count=").append(size));
    
    // The map is emptied first, so only entries present in the file remain, and keys are
    // sign-extended from byte to int.
    mCellSubTechThroughput.clear();
    for (short subTech=0; subTech < size; subTech++)
    {
      byte subTechByte = inputFile.ReadInt8();
      Integer key = (int)subTechByte;
      ThroughputCalculator val = ThroughputCalculator.Create("subTech");
      val.FromFile(inputFile);
      mCellSubTechThroughput.put(key, val);
    }
  }

  public void StartMeasuringThroughput()
  {
    ClearThroughput();
  }

  public void ClearThroughput()
  {
    // Each calculator is reset but its map entry kept, so a new measurement starts from empty
    // totals for every sub tech already seen, and the current sub tech drops to 0.
    WfHashMapIterator<Integer, ThroughputCalculator> mapIterator = 
        new WfHashMapIterator<Integer, ThroughputCalculator>(mCellSubTechThroughput);
    while (mapIterator.hasNext())
    {
      Map.Entry<Integer, ThroughputCalculator> mapEntry = 
          mapIterator.next();
      ThroughputCalculator throughputCalculator = mapEntry.getValue();
      throughputCalculator.ClearThroughput();
    }
    
    mCurrentCellSubTech = 0;
  }

  public void SetThroughput( 
    long currentWeightedRxPer, long currentWeightedTxPer, 
    long weightedAvgRxThrpt, long weightedAvgTxThrpt,
    long currentRxBytes, long currentTxBytes )
  {
    // Samples that arrive while the sub tech is unknown are dropped.
    ThroughputCalculator throughputCalculator = CurrentCellSubTechThroughputCalculator();
    if (throughputCalculator != null)
    {
      throughputCalculator.SetThroughput(currentWeightedRxPer, currentWeightedTxPer, 
          weightedAvgRxThrpt, weightedAvgTxThrpt, 
          currentRxBytes, currentTxBytes);
    }
  }

  // find object for current cell sub tech (create if first time)
  private ThroughputCalculator CurrentCellSubTechThroughputCalculator()
  {
    // The unknown sub tech never gets a calculator, so time and samples under it are not
    // accounted.
    if (mCurrentCellSubTech == TCellSubTech.CST_UNKNOWN.FromEnumToInt())
      return null;
    
    ThroughputCalculator throughputCalculator = null;
    Integer key = mCurrentCellSubTech;
    throughputCalculator = mCellSubTechThroughput.get(key);
    if (throughputCalculator == null)
    {
      throughputCalculator = ThroughputCalculator.Create("subTech");
      mCellSubTechThroughput.put(key, throughputCalculator);
    }
    return throughputCalculator;
  }
  
  public void SetCellSubTech(int /*TCellSubTech*/ cellSubtech, long currentTime)
  {
    // The calculator found here belongs to the outgoing sub tech, since mCurrentCellSubTech is
    // only replaced after it.
    ThroughputCalculator throughputCalculator = CurrentCellSubTechThroughputCalculator();
    if (throughputCalculator != null)
    {
      // Example: a period started at 1000 and ending at 4000 adds 3000 to the outgoing sub tech; a
      // negative span is only logged, and in both cases the start time and sub tech move on to the
      // new values.
      long periodDuration = currentTime - mCellSubTechStartTime;
      if (periodDuration >= 0)
        throughputCalculator.AddDuration(periodDuration);
      else
        WfLog.Warn(module, new StringBuilder("negative cell sub tech period: start=").append(mCellSubTechStartTime).append(", end=").append(currentTime));
    }
    
    mCellSubTechStartTime = currentTime;
    mCurrentCellSubTech = cellSubtech;
  }
  
  public int /*TCellSubTech*/ GetCellSubTech() 
  { 
    return mCurrentCellSubTech; 
  }

  
  /**
   * Only calculators with a positive duration are copied, and only into entries already in the
   * map, for example those CellMeasurement creates when a sub tech's start signal is set; a
   * missing entry is logged and skipped, and existing duration, traffic and average values are
   * overwritten.
   */
  public void CopyResultsToCellSubTechDataMap(Map<Integer, CellSubTechData> mCellSubTechDataMap)
  {
    WfHashMapIterator<Integer, ThroughputCalculator> mapIterator = 
        new WfHashMapIterator<Integer, ThroughputCalculator>(mCellSubTechThroughput);
    while (mapIterator.hasNext())
    {
      Map.Entry<Integer, ThroughputCalculator> mapEntry = mapIterator.next();
      ThroughputCalculator throughputCalculator = mapEntry.getValue();
      long calculatorDuration = throughputCalculator.Duration();
      if (calculatorDuration > 0)
      {
        Integer key = mapEntry.getKey();
        CellSubTechData hessianStruct = mCellSubTechDataMap.get(key);
        if (hessianStruct != null)
        {
          hessianStruct.setDuration(calculatorDuration);
          hessianStruct.setRx(throughputCalculator.Rx());
          hessianStruct.setTx(throughputCalculator.Tx());
          hessianStruct.setWAvgRxThrpt(throughputCalculator.WAvgRxThrpt());
          hessianStruct.setWAvgTxThrpt(throughputCalculator.WAvgTxThrpt());
        }
        else
          WfLog.Err(module, new StringBuilder("Missing CellSubTechData entry for ").append(key.intValue()));
      }
      
    }
  }

}
