package com.bratenor.core.impl;

// -------------------------------------------------------------------------------------------------------
// This class encapsulates members belonging to the Behavior Manager that are not accessed 
// from outside it.

public class WfApBehaviorMgrData
{
  //******************************************************************************************
  // Behavior Manager data
  private int mInternetTestFailures;
  private int mAssociateAndDhcpFailures;
  
  
  
  public static WfApBehaviorMgrData Create()
  {
    WfApBehaviorMgrData self = new WfApBehaviorMgrData();
    return self;
  }
  
  
  
  private WfApBehaviorMgrData()
  {
    mInternetTestFailures      = 0;
    mAssociateAndDhcpFailures  = 0;
  }
  
  
  
  public static WfApBehaviorMgrData Clone (WfApBehaviorMgrData other)
  {
    // A null source gives null, so holders of a clone must allow null behavior data.
    if (other == null)
      return null;
    
    // Both counters are copied, so later increments on the clone leave the source unchanged.
    WfApBehaviorMgrData self = new WfApBehaviorMgrData(other.mInternetTestFailures, other.mAssociateAndDhcpFailures);
    
    return self;
  }
  
  
  
  private WfApBehaviorMgrData (int internetTestFailures, int associateAndDhcpFailures)
  {
    mInternetTestFailures      = internetTestFailures;
    mAssociateAndDhcpFailures  = associateAndDhcpFailures;
  }
  
  
  
  /**
   * Resets all failure counters
   */
  public void ResetFailures()
  {
    // Sets both counters to 0 together.
    mInternetTestFailures = 0;
    mAssociateAndDhcpFailures = 0;
  }
  
  
  
  /**
   * Increases the Internet test failures counter
   * @return The new value of the failures counter
   */
  public int IncreaseInternetTestFailures()
  {
    // Pre-increment: the first failure after a reset returns 1.
    return ++mInternetTestFailures;
  }
  
  
  
  /**
   * @return The number of Internet test failures that occured in this access point, in the past
   */
  public int GetInternetTestFailures()
  {
    return mInternetTestFailures;
  }
  
  
  
  /**
   * Increases the associate + DHCP failures counter
   * @return The new value of the failures counter
   */
  public int IncreaseAssociateAndDhcpFailures()
  {
    return ++mAssociateAndDhcpFailures;
  }
  
  
  
  /**
   * @return The number of associate failures + DHCP failures that occured in this access point, in the past
   */
  public int GetAssociateAndDhcpFailures()
  {
    return mAssociateAndDhcpFailures;
  }
}
