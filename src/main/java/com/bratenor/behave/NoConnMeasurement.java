package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;

import java.io.IOException;

import wefi.cl.NoConnSession;

/**
 * Measurement of a period without any connection. lastTimestamp is the last time the period was
 * seen going on (-1 when unknown); the duration runs from the creation time to it.
 */
class NoConnMeasurement extends MsrBase
{
  public long lastTimestamp = -1L;

  public static NoConnMeasurement Create()
  {
    NoConnMeasurement nm = new NoConnMeasurement();
    nm.Initialize();
    return nm;
  }

  private NoConnMeasurement()
  {
    mMeasurementName = "no connection";
  }

  public void Initialize()
  {
    super.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
    lastTimestamp = -1L;
  }

  public NoConnMeasurement Copy(NoConnMeasurement other)
  {
    super.Copy(other);
    lastTimestamp = other.lastTimestamp;
    return this;
  }

  public NoConnSession ToHessian()
  {
    NoConnSession ns = new NoConnSession();
    super.ToHessian(ns);
    return ns;
  }

  @Override
  public void FromFile(WfBinFileReader rFile, long startTime) throws IOException
  {
    super.FromFile(rFile, startTime);
    lastTimestamp = rFile.ReadInt64();
  }

  @Override
  public void ToFile(WfBinFileWriter wFile) throws IOException
  {
    super.ToFile(wFile);
    wFile.WriteInt64(lastTimestamp);
  }

  @Override
  public int GetStorageItemType()
  {
    return TStorageItemType.SIT_NO_CONN_MEASUREMENT;
  }
}
