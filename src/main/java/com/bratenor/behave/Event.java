/*
 * Represents one stored event record with its local and server times, connection id, duration and
 * generic parameters. Reset refills it for a new event, Copy duplicates another, and ToHessian
 * turns it into an EventReq for sending. ToFile and FromFile keep the fields in one fixed binary
 * order, and FromFile fills in the server time when it was not stored.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.hes.TRecType;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.io.IOException;

import wefi.cl.EventReq;

class Event implements StorageItemItf
{
  private static final String module = "Event";

  // following fields are kept on file
  public int             recType = 0;
  public long            evTmLcl = 0;
  private long            evTmSrvr = 0;
  public long            connectionId = -1;
  public long            duration = 0;
  public long            clVer = 0;
  public long            cnr = 0;
  public String             ssid = "";
  public int             failReason = 0;
  public int             intParam1 = 0;
  public String strParam1 = WfStringUtils.NullString();
  
  /**
   * The constructor is private, so this factory is the only way to get an instance.
   */
  public static Event Create()
  {
    Event e = new Event();
    return e;
  }

  public void Copy(Event other)
  {
    recType       = other.recType;
    evTmLcl       = other.evTmLcl;
    evTmSrvr      = other.evTmSrvr;
    connectionId  = other.connectionId;
    duration      = other.duration;
    clVer         = other.clVer;
    cnr           = other.cnr;
    ssid          = other.ssid;
    failReason    = other.failReason;
    intParam1     = other.intParam1;
    strParam1     = other.strParam1;
  }
  
  /**
   * Every field is reset for a new event; the ones not passed in go back to their declared
   * defaults.
   */
  public void Reset(long evTmLcl, long evTmSrvr, TRecType recType,
                    long clVer, long connectionId)
  {
    this.recType       = recType.FromEnumToInt();
    this.evTmLcl       = evTmLcl;
    this.evTmSrvr      = evTmSrvr;
    this.connectionId  = connectionId;
    duration           = 0;
    this.clVer         = clVer;
    cnr                = 0;
    ssid               = "";
    failReason         = 0;
    intParam1          = 0;
    strParam1          = WfStringUtils.NullString();
  }
  
  public EventReq ToHessian()
  {
    EventReq e = new EventReq();
    e.setClVer(clVer);
    e.setCnr(cnr);
    // cnu has no field here and is always sent as -1.
    e.setCnu(-1);
    e.setConnectionId(connectionId);
    e.setDuration(duration);
    e.setEvTmLcl(evTmLcl);
    e.setEvTmSrvr(evTmSrvr);
    e.setFailReason(failReason);
    e.setIntParam1(intParam1);
    e.setRecType(recType);
    e.setSsid(ssid);
    e.setStrParam1(strParam1);
    // The log text is only built when the log level is 4 or higher, so the builder cost is skipped
    // otherwise.
    if (WfLog.mLevel >= 4) 
    WfLog.Debug(module, new StringBuilder("Event ToHessian : ")
                        .append("evTmLcl=").append(evTmLcl)
                        .append(",connId=").append(connectionId)
                        .append(",recType=").append(recType)
                        .append(",cnr=").append(cnr)
                        .append(",duration=").append(duration)
                        .append(",int1=").append(intParam1)
                        .append(",str1=").append(strParam1)
                        .append(",fail=").append(failReason));
    return e;
  }
  
  @Override
  public void FromFile(WfBinFileReader rFile, long startTime) throws IOException
  {
    // Read order and widths must match ToFile exactly: recType, failReason and intParam1 are
    // int32, the other numbers int64, and the two strings UTF-8.
    recType      = rFile.ReadInt32();
    evTmLcl      = rFile.ReadInt64();
    evTmSrvr     = rFile.ReadInt64();
    connectionId = rFile.ReadInt64();
    duration     = rFile.ReadInt64();
    clVer        = rFile.ReadInt64();
    cnr          = rFile.ReadInt64();
    ssid         = rFile.ReadUTF8();
    failReason   = rFile.ReadInt32();
    intParam1    = rFile.ReadInt32();
    strParam1    = rFile.ReadUTF8();
    // derive the server time from the local time when it was not stored
    if ((evTmSrvr <= 0) && (evTmLcl > 0)) 
    {
      // Example: evTmLcl 5000 with startTime 2000 and a stored server time of 0 gives evTmSrvr
      // 3000; a positive stored server time or a non-positive local time leaves the value as read.
      evTmSrvr = evTmLcl - startTime;
    }
  }

  @Override
  public void ToFile(WfBinFileWriter wFile) throws IOException
  {
    wFile.WriteInt32(recType);
    wFile.WriteInt64(evTmLcl);
    wFile.WriteInt64(evTmSrvr);
    wFile.WriteInt64(connectionId);
    wFile.WriteInt64(duration);
    wFile.WriteInt64(clVer);
    wFile.WriteInt64(cnr);
    // A null ssid is replaced by an empty string in the field itself before writing, so the object
    // changes as a side effect.
    if (ssid == null)
      ssid = "";
    wFile.WriteUTF8(ssid);
    wFile.WriteInt32(failReason);
    wFile.WriteInt32(intParam1);
    wFile.WriteUTF8(strParam1);
  }

  private Event()
  {
  }

  @Override
  public int GetStorageItemType()
  {
    // Storage type code for this item kind; CellMeasurement reports 3.
    return 2;
  }

}
