package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import java.io.IOException;

import wefi.cl.WeFiHesConv;
import wefi.cl.WifiSession;

/**
 * Measurement of a Wi-Fi connection: the spot (cnr, BSSID, SSID, encryption), its profile status,
 * the association time, the devices seen on the network and the Passpoint names.
 */
class WifiMeasurement extends ConnMeasurement
{
  private long mCnr;
  private Bssid mBssid;
  private Ssid mSsid;
  private TEncMode mEncMode = TEncMode.ENC_NONE;
  private boolean mConnected;

  /** TProfileStatus code. */
  public byte profileStatus;
  /** ms from the start of the access point connection to the connection, 0 when unknown. */
  public long apConnTm;
  /** Number of connected devices; -1 failed or missing peer list, -2 list too long. */
  public int connDev;
  /** Bit per device (low byte of its MAC). */
  public long connDevMask;
  public boolean internetFailure;
  public boolean internetFailureReported;
  public String venueName;
  public String operatorFriendlyName;

  public static WifiMeasurement Create()
  {
    WifiMeasurement wm = new WifiMeasurement();
    wm.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
    return wm;
  }

  private WifiMeasurement()
  {
    mMeasurementName = "wifi";
  }

  @Override
  public void Initialize(TVirtualSession vs)
  {
    super.Initialize(vs);
    // A virtual session continues the same spot, so the spot stays.
    if (vs == TVirtualSession.VS_NON_VIRTUAL_SESSION)
    {
      mCnr = 0;
      mBssid = null;
      mSsid = null;
      mEncMode = TEncMode.ENC_NONE;
      mConnected = false;
      profileStatus = (byte) TProfileStatus.PFS_UNKNOWN.FromEnumToInt();
      venueName = null;
      operatorFriendlyName = null;
    }
    apConnTm = 0;
    connDev = 0;
    connDevMask = 0;
    internetFailure = false;
    internetFailureReported = false;
  }

  public WifiMeasurement Copy(WifiMeasurement other)
  {
    mCnr = other.mCnr;
    mBssid = other.mBssid;
    mSsid = other.mSsid;
    mEncMode = other.mEncMode;
    mConnected = other.mConnected;
    profileStatus = other.profileStatus;
    apConnTm = other.apConnTm;
    connDev = other.connDev;
    connDevMask = other.connDevMask;
    internetFailure = other.internetFailure;
    internetFailureReported = other.internetFailureReported;
    venueName = other.venueName;
    operatorFriendlyName = other.operatorFriendlyName;
    super.Copy(other);
    return this;
  }

  /** Starts the connected part of the measurement on the given spot. */
  public void SetConnected(long startTime, long cnr, Bssid bssid, Ssid ssid, TEncMode encMode)
  {
    mConnected = true;
    mCnr = cnr;
    mBssid = bssid;
    mSsid = ssid;
    mEncMode = (encMode != null) ? encMode : TEncMode.ENC_NONE;
    if (crTmLcl <= 0)
    {
      crTmLcl = startTime;
    }
  }

  public boolean IsConnected()
  {
    return mConnected && InMeasurement();
  }

  /** The server renamed the spot; only the connected BSSID takes the new cnr. */
  public void OnCnrChange(long cnr, Bssid bssid)
  {
    if (mBssid != null && bssid != null && mBssid.equals(bssid))
    {
      mCnr = cnr;
    }
  }

  public long GetCnr()
  {
    return mCnr;
  }

  public Bssid GetBssid()
  {
    return mBssid;
  }

  public Ssid GetSsid()
  {
    return mSsid;
  }

  public String GetSsidString()
  {
    return (mSsid == null) ? "" : mSsid.toString();
  }

  public TEncMode GetEncMode()
  {
    return mEncMode;
  }

  public TProfileStatus ProfileStatus()
  {
    try
    {
      return TProfileStatus.FromIntToEnum(profileStatus);
    }
    catch (WfException e)
    {
      return TProfileStatus.PFS_UNKNOWN;
    }
  }

  public WifiSession ToHessian()
  {
    WifiSession ws = new WifiSession();
    super.ToHessian(ws, TConnType.CNT_WIFI);
    ws.setCnr(mCnr);
    if (mBssid != null)
      ws.setBssid(WeFiHesConv.HessianValue(mBssid));
    ws.setSsid(GetSsidString());
    ws.setEncType((byte) mEncMode.FromEnumToInt());
    ws.setConnDev(connDev);
    ws.setConnDevBitmask(connDevMask);
    ws.setVenueName(venueName);
    ws.setOperatorFriendlyName(operatorFriendlyName);
    return ws;
  }

  @Override
  public void FromFile(WfBinFileReader rFile, long startTime) throws IOException
  {
    // Field order must match ToFile.
    super.FromFile(rFile, startTime);
    mCnr = rFile.ReadInt64();
    String bssid = rFile.ReadUTF8();
    mBssid = (bssid.length() == 0) ? null : Bssid.FromString(bssid);
    String ssid = rFile.ReadUTF8();
    mSsid = (ssid.length() == 0) ? null : Ssid.FromString(ssid);
    int enc = rFile.ReadInt32();
    mConnected = rFile.ReadBoolean();
    profileStatus = rFile.ReadInt8();
    apConnTm = rFile.ReadInt64();
    connDev = rFile.ReadInt32();
    connDevMask = rFile.ReadInt64();
    internetFailure = rFile.ReadBoolean();
    internetFailureReported = rFile.ReadBoolean();
    venueName = rFile.ReadUTF8();
    operatorFriendlyName = rFile.ReadUTF8();
    try
    {
      mEncMode = TEncMode.FromIntToEnum(enc);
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
    wFile.WriteInt64(mCnr);
    wFile.WriteUTF8(mBssid == null ? "" : mBssid.toString());
    wFile.WriteUTF8(GetSsidString());
    wFile.WriteInt32(mEncMode.FromEnumToInt());
    wFile.WriteBoolean(mConnected);
    wFile.WriteInt8(profileStatus);
    wFile.WriteInt64(apConnTm);
    wFile.WriteInt32(connDev);
    wFile.WriteInt64(connDevMask);
    wFile.WriteBoolean(internetFailure);
    wFile.WriteBoolean(internetFailureReported);
    wFile.WriteUTF8(venueName == null ? "" : venueName);
    wFile.WriteUTF8(operatorFriendlyName == null ? "" : operatorFriendlyName);
  }

  @Override
  public String GetHeadersCsvString()
  {
    return super.GetHeadersCsvString() + ",cnr,bssid,ssid,enc,profileStatus,apConnTm,connDev";
  }

  @Override
  public String ToCsvString()
  {
    return super.ToCsvString() + ',' + mCnr + ',' + mBssid + ',' + GetSsidString() + ',' + mEncMode + ',' + profileStatus
        + ',' + apConnTm + ',' + connDev;
  }

  @Override
  public int GetStorageItemType()
  {
    return TStorageItemType.SIT_WIFI_MEASUREMENT;
  }
}
