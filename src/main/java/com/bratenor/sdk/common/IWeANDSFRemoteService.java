/*
 * Defines a Binder contract of 44 calls, each taking a callback and a client identity and
 * returning a WeANDSFResults, together with the Stub and Proxy that carry those calls between
 * processes. A client obtains an IWeANDSFRemoteService from Stub.asInterface. Inside the service's
 * own process that is the Stub subclass itself, and calls are plain Java calls. Otherwise it is a
 * Proxy, which packs the arguments into a Parcel, sends it with transact under a numeric code and
 * unpacks the reply. On the service side Binder hands that Parcel to Stub.onTransact, which checks
 * the interface token, reads the arguments in the same order, calls the abstract method and writes
 * the result back; the write order, codes and descriptor text must match on both sides.
 */
package com.bratenor.sdk.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method takes an IWeANDSFCallback first and a WeFiSdkClientIdentity second, and returns a
 * WeANDSFResults that may be null. Through a Proxy the caller's thread blocks until the service
 * has run the method and replied. RemoteException reports a transport failure or an exception
 * passed back in the reply. In the service's own process the implementation receives the caller's
 * own argument objects, since no parceling takes place.
 */
public abstract interface IWeANDSFRemoteService
  extends IInterface
{
  /**
   * Over Binder the arguments go out as the interface token, the callback's binder, then identity
   * and apInfo, each led by a presence int. A null for either therefore reaches the implementation
   * as null rather than failing on the way.
   */
  public abstract WeANDSFResults connect(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiAPInfo apInfo)
    throws RemoteException;
  
  /**
   * Same layout as connect, with password appended as a string. writeString and readString carry
   * null as null, and an empty string arrives as an empty string.
   */
  public abstract WeANDSFResults connectWithPassword(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiAPInfo apInfo, String password)
    throws RemoteException;
  
  /**
   * scanList travels as a typed list. A null list arrives as null, an empty list as an empty
   * ArrayList, and a null element keeps its position as null, because Parcel marks each element's
   * presence separately.
   */
  public abstract WeANDSFResults filterWeFiScanList(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, List<WeFiAPInfo> scanList)
    throws RemoteException;
  
  public abstract WeANDSFResults forceServerTalk(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  /**
   * Shares connect's argument layout exactly, so on the wire only the transaction code tells the
   * two calls apart.
   */
  public abstract WeANDSFResults forgetAp(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiAPInfo apInfo)
    throws RemoteException;
  
  /**
   * flag crosses as an int, 1 for true and 0 for false, and the service treats any nonzero value
   * as true.
   */
  public abstract WeANDSFResults getInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean flag)
    throws RemoteException;
  
  /**
   * Carries only the callback and identity. Fifteen calls in this interface have this shape and
   * differ only by transaction code, so a mismatched code runs a different method without any
   * parsing error to reveal it.
   */
  public abstract WeANDSFResults getWeFiBasicState(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults getWeFiExtendedState(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  /**
   * cmds is rebuilt through WeFiInternalCmds.CREATOR, so its writeToParcel and CREATOR must agree
   * field for field for the parcel to be read correctly.
   */
  public abstract WeANDSFResults internalCmd(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiInternalCmds cmds)
    throws RemoteException;
  
  public abstract WeANDSFResults killWeFiProcess(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults measurementRequest(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults notifySpocClicked(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiSpocButton button)
    throws RemoteException;
  
  /**
   * path goes before flag. The service reads a string and then an int, so swapping their write
   * order would misread both.
   */
  public abstract WeANDSFResults openFile(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String path, boolean flag)
    throws RemoteException;
  
  /**
   * A typed list like scanList, but of WeANDSFNetworkInfo. Element order is kept across the call
   * because the list is written and rebuilt in iteration order.
   */
  public abstract WeANDSFResults prioritizeNetworks(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, List<WeANDSFNetworkInfo> networks)
    throws RemoteException;
  
  public abstract WeANDSFResults quitWeFi(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults releaseInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean flag)
    throws RemoteException;
  
  public abstract WeANDSFResults removeProfiles(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, RemoveProfilesType type)
    throws RemoteException;
  
  public abstract WeANDSFResults resetWefiCache(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean flag)
    throws RemoteException;
  
  public abstract WeANDSFResults retrieveNetworkInfo(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeANDSFWifiInfoRequest request)
    throws RemoteException;
  
  /**
   * The three strings are positional. The service reads them back as value1, value2, value3, and
   * nothing in the parcel tags which is which, so exchanging two at a call site goes undetected.
   */
  public abstract WeANDSFResults saveRealmCredentials(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String value1, String value2, String value3, boolean flag)
    throws RemoteException;
  
  public abstract WeANDSFResults scanRefresh(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults searchNetworksInVicinity(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeANDSFSearchFilter filter, boolean flag)
    throws RemoteException;
  
  public abstract WeANDSFResults sendAllErrors(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults sendLogFile(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults sendStatisticsEvent(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiStatEventsITF event)
    throws RemoteException;
  
  public abstract WeANDSFResults setAcceptTermsAutoLoginCallable(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String value, boolean flag)
    throws RemoteException;
  
  public abstract WeANDSFResults setAdId(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String adId)
    throws RemoteException;
  
  /**
   * Two independent parcelables, each with its own presence int, so either may be null while the
   * other is present. WeFiSettingsData is read right after SettingsProperties ends, so a
   * SettingsProperties writer and reader that disagree in length corrupt it.
   */
  public abstract WeANDSFResults setClientProperty(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, SettingsProperties property, WeFiSettingsData settingsData)
    throws RemoteException;
  
  /**
   * level is sent as a raw int with no range check in this layer. Every int value, negative ones
   * included, reaches the implementation unchanged.
   */
  public abstract WeANDSFResults setDcLevel(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, int level)
    throws RemoteException;
  
  public abstract WeANDSFResults setIsCollectEncrypted(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean encrypted)
    throws RemoteException;
  
  public abstract WeANDSFResults setMockCellLocation(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiLocation location)
    throws RemoteException;
  
  public abstract WeANDSFResults setOperationMode(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, ProvisionClientMode mode)
    throws RemoteException;
  
  public abstract WeANDSFResults setStayConnectedStatus(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean stayConnected)
    throws RemoteException;
  
  public abstract WeANDSFResults setSubscriberType(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String subscriberType)
    throws RemoteException;
  
  public abstract WeANDSFResults setUserPreference(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiSpotPreference preference)
    throws RemoteException;
  
  public abstract WeANDSFResults turnAutoModeOff(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults turnAutoModeOn(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults turnWiFiOff(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  public abstract WeANDSFResults turnWiFiOn(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  /**
   * The widest call: four parcelables after identity, each framed by its own presence int, so the
   * implementation may see any subset of them as null.
   */
  public abstract WeANDSFResults ugmWebVenueUpdate(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeANDSFWifiInfoRequest request, WeFiApAffinity affinity, WeANDSFUgmCategory category, UgmDialogType dialogType)
    throws RemoteException;
  
  public abstract WeANDSFResults unregisterCallback(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  /**
   * count crosses as a 64-bit long, written with writeLong and read with readLong. Values beyond
   * the int range survive intact, for example 5000000000.
   */
  public abstract WeANDSFResults updateDataCount(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String value1, String value2, long count)
    throws RemoteException;
  
  public abstract WeANDSFResults weFiSdkServiceVersion(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
    throws RemoteException;
  
  /**
   * The string value sits between identity and version in the parcel, and flag comes last. Both
   * the Proxy writer and the service reader follow exactly this declaration order.
   */
  public abstract WeANDSFResults wefiInit(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String value, WeFiSdkClientVersion version, WeANDSFCallingAppInfo appInfo, boolean flag)
    throws RemoteException;
  
  /**
   * Service-side base class. A subclass implements the abstract methods, and Binder hands each
   * transaction aimed at the instance to onTransact, which unpacks it and calls them. Remote calls
   * run on Binder threads of the service process, so calls from several clients can overlap.
   */
  public static abstract class Stub
    extends Binder
    implements IWeANDSFRemoteService
  {
    /**
     * Interface token text. The same literal is registered by the constructor, looked up by
     * asInterface, written first by every Proxy call, checked by each enforceInterface and
     * returned for INTERFACE_TRANSACTION. If the copies disagree, calls fail with
     * SecurityException, or in-process callers fall back to a Proxy.
     */
    private static final String DESCRIPTOR = "com.bratenor.sdk.common.IWeANDSFRemoteService";
    /**
     * These codes identify each method on the wire. The case labels in onTransact and the codes
     * passed to transact() in Proxy are these constants, and no two may be equal. A caller and a
     * service built with different numbering would run the wrong method and misread its arguments.
     */
    static final int TRANSACTION_connect = 11;
    /**
     * The constants are listed alphabetically but their values are not in that order;
     * connectWithPassword has 9 and connect has 11. The switch in onTransact lists its cases in
     * ascending code order instead.
     */
    static final int TRANSACTION_connectWithPassword = 9;
    static final int TRANSACTION_filterWeFiScanList = 27;
    static final int TRANSACTION_forceServerTalk = 19;
    static final int TRANSACTION_forgetAp = 17;
    static final int TRANSACTION_getInternetOverWiFi = 3;
    static final int TRANSACTION_getWeFiBasicState = 12;
    static final int TRANSACTION_getWeFiExtendedState = 14;
    static final int TRANSACTION_internalCmd = 22;
    static final int TRANSACTION_killWeFiProcess = 21;
    static final int TRANSACTION_measurementRequest = 15;
    static final int TRANSACTION_notifySpocClicked = 38;
    static final int TRANSACTION_openFile = 18;
    static final int TRANSACTION_prioritizeNetworks = 33;
    static final int TRANSACTION_quitWeFi = 20;
    static final int TRANSACTION_releaseInternetOverWiFi = 4;
    static final int TRANSACTION_removeProfiles = 16;
    static final int TRANSACTION_resetWefiCache = 28;
    static final int TRANSACTION_retrieveNetworkInfo = 31;
    static final int TRANSACTION_saveRealmCredentials = 29;
    static final int TRANSACTION_scanRefresh = 10;
    static final int TRANSACTION_searchNetworksInVicinity = 32;
    static final int TRANSACTION_sendAllErrors = 36;
    static final int TRANSACTION_sendLogFile = 25;
    static final int TRANSACTION_sendStatisticsEvent = 24;
    static final int TRANSACTION_setAcceptTermsAutoLoginCallable = 39;
    static final int TRANSACTION_setAdId = 40;
    static final int TRANSACTION_setClientProperty = 26;
    static final int TRANSACTION_setDcLevel = 41;
    static final int TRANSACTION_setIsCollectEncrypted = 42;
    static final int TRANSACTION_setMockCellLocation = 35;
    static final int TRANSACTION_setOperationMode = 30;
    static final int TRANSACTION_setStayConnectedStatus = 43;
    /**
     * Highest code in use. The codes run from 1 to 44 without gaps, so a new method needs 45, and
     * it must be added to both sides.
     */
    static final int TRANSACTION_setSubscriberType = 44;
    static final int TRANSACTION_setUserPreference = 37;
    static final int TRANSACTION_turnAutoModeOff = 8;
    static final int TRANSACTION_turnAutoModeOn = 7;
    static final int TRANSACTION_turnWiFiOff = 6;
    static final int TRANSACTION_turnWiFiOn = 5;
    static final int TRANSACTION_ugmWebVenueUpdate = 23;
    static final int TRANSACTION_unregisterCallback = 2;
    static final int TRANSACTION_updateDataCount = 34;
    static final int TRANSACTION_weFiSdkServiceVersion = 13;
    /**
     * wefiInit takes 1, the value of IBinder.FIRST_CALL_TRANSACTION. System codes such as
     * INTERFACE_TRANSACTION lie far above 44, so they never clash with these.
     */
    static final int TRANSACTION_wefiInit = 1;
    
    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface
      // returns it for callers in the same process. Without it, even local callers would go
      // through a Proxy and full parceling.
      attachInterface(this, "com.bratenor.sdk.common.IWeANDSFRemoteService");
    }
    
    /**
     * Returns null for a null binder. It returns the object itself when the binder belongs to a
     * Stub in this process, and otherwise a new Proxy around the binder. Callers can use either
     * non-null result the same way.
     */
    public static IWeANDSFRemoteService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // queryLocalInterface finds the object that attachInterface registered under this
      // descriptor. For a binder belonging to another process it returns null.
      IInterface localInterface = binder.queryLocalInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
      // A local object registered under this descriptor that does not implement the interface
      // fails the instanceof test. It then falls through to a Proxy instead of causing a
      // ClassCastException.
      if ((localInterface != null) && ((localInterface instanceof IWeANDSFRemoteService))) {
        return (IWeANDSFRemoteService)localInterface;
      }
      // A new Proxy is made on every call, so two calls with the same binder give two distinct
      // wrappers over one remote object. Compare such handles by asBinder(), not by reference.
      return new Proxy(binder);
    }
    
    /**
     * The Stub is its own Binder, so the binder handed out to clients and this object are one and
     * the same.
     */
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Binder calls this with the request in data and an empty reply to fill. Returning true tells
     * Binder that the code was handled and that reply should go back to the caller. Each method
     * case follows one pattern: check the token, read the arguments in Proxy's write order, run
     * the method, write the no-exception header, then write a presence int and the result.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Shared by all method cases. Each case assigns it before reading it, so no value carries
      // over from one call to the next.
      WeANDSFResults result;
      switch (code)
      {
      // Codes this switch does not list go to Binder's own handler, which serves its built-in
      // codes and returns false for any other. A code above 44 therefore fails as a transaction
      // rather than running some method.
      default: 
        return super.onTransact(code, data, reply, flags);
      // Answers the descriptor query sent by IBinder.getInterfaceDescriptor. It reads nothing from
      // data and does not call enforceInterface, because the query asks which interface this is.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.bratenor.sdk.common.IWeANDSFRemoteService");
        return true;
      // For wefiInit the reads run callback, identity, value, version, appInfo, flag. Java
      // evaluates call arguments left to right, so the nested reads consume the parcel in exactly
      // that order. Moving one read into an earlier statement would shift every read after it.
      case TRANSACTION_wefiInit: 
        // Reads the token that Proxy wrote first and throws SecurityException if it is not this
        // descriptor, before any argument is read.
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // Example: identity present, version null, appInfo present and flag true. The presence
        // ints read are 1, 0 and 1 and the flag int is 1, so version arrives as null and flag as
        // true.
        result = wefiInit(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readString(), data.readInt() != 0 ? WeFiSdkClientVersion.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeANDSFCallingAppInfo.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
        // Written only after the method returns normally. Proxy's readException consumes this
        // header before it reads the result. If the implementation throws, this line is skipped,
        // and the Binder framework decides what the caller sees.
        reply.writeNoException();
        // A null result is allowed. It goes back as a single 0, which Proxy turns into a null
        // return value.
        if (result != null)
        {
          reply.writeInt(1);
          // The flag marks this as a return value. Request arguments are written with 0.
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      // Binder maps a given callback object to one IBinder in this process across calls. The
      // binder read here can therefore be matched against one received in an earlier call.
      case TRANSACTION_unregisterCallback: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = unregisterCallback(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      // The final readInt() != 0 rebuilds the boolean. Proxy writes only 1 or 0, but any other
      // nonzero int would also read as true.
      case TRANSACTION_getInternetOverWiFi: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = getInternetOverWiFi(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      // Same layout as getInternetOverWiFi. Only code 4 instead of 3 selects
      // releaseInternetOverWiFi.
      case TRANSACTION_releaseInternetOverWiFi: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = releaseInternetOverWiFi(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      // Reads only the callback and identity. Anything after identity in data would simply be left
      // unread.
      case TRANSACTION_turnWiFiOn: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = turnWiFiOn(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_turnWiFiOff: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = turnWiFiOff(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_turnAutoModeOn: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = turnAutoModeOn(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_turnAutoModeOff: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = turnAutoModeOff(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      // Example: identity present and apInfo null. The case reads 1, then the identity fields,
      // then 0, then the password string, so apInfo arrives as null and password still lines up.
      case TRANSACTION_connectWithPassword: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = connectWithPassword(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiAPInfo.CREATOR.createFromParcel(data) : null, data.readString());
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_scanRefresh: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = scanRefresh(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      // connect reads one parcelable fewer than connectWithPassword and no trailing string. Each
      // case must read exactly its own layout, so the two cases cannot share code.
      case TRANSACTION_connect: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = connect(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiAPInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_getWeFiBasicState: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = getWeFiBasicState(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      // Has the same two-argument shape as the other version and state queries. The value it
      // returns comes entirely from the implementation.
      case TRANSACTION_weFiSdkServiceVersion: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = weFiSdkServiceVersion(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_getWeFiExtendedState: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = getWeFiExtendedState(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_measurementRequest: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = measurementRequest(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      // RemoveProfilesType is framed and rebuilt like any other parcelable argument, through its
      // CREATOR, and a 0 marker makes the argument null.
      case TRANSACTION_removeProfiles: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = removeProfiles(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? RemoveProfilesType.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_forgetAp: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = forgetAp(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiAPInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_openFile: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // readString is evaluated before the flag's readInt, matching Proxy's writeString followed
        // by writeInt.
        result = openFile(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readString(), data.readInt() != 0);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_forceServerTalk: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = forceServerTalk(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_quitWeFi: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = quitWeFi(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_killWeFiProcess: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = killWeFiProcess(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_internalCmd: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // WeFiInternalCmds.CREATOR is used only when the presence int is nonzero. A 0 skips it
        // entirely and passes null.
        result = internalCmd(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiInternalCmds.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_ugmWebVenueUpdate: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // Five presence checks follow in a row: identity, request, affinity, category, dialogType.
        // Each createFromParcel must consume exactly what the matching writeToParcel wrote, or the
        // next presence int is read from the middle of an object.
        result = ugmWebVenueUpdate(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeANDSFWifiInfoRequest.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiApAffinity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeANDSFUgmCategory.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? UgmDialogType.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_sendStatisticsEvent: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = sendStatisticsEvent(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiStatEventsITF.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_sendLogFile: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = sendLogFile(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setClientProperty: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // The second parcelable is read only after SettingsProperties.CREATOR has consumed the
        // first, so the two reads cannot be reordered.
        result = setClientProperty(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? SettingsProperties.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiSettingsData.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_filterWeFiScanList: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // createTypedArrayList reads the count that writeTypedList wrote: -1 gives null, 0 gives
        // an empty list. Each present element is rebuilt through WeFiAPInfo.CREATOR.
        result = filterWeFiScanList(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.createTypedArrayList(WeFiAPInfo.CREATOR));
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_resetWefiCache: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // resetWefiCache carries its boolean in the same slot as getInternetOverWiFi, directly
        // after identity.
        result = resetWefiCache(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_saveRealmCredentials: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // The three readString calls in one argument list bind to value1, value2 and value3 by
        // position, mirroring Proxy's three writeString calls.
        result = saveRealmCredentials(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readString(), data.readString(), data.readString(), data.readInt() != 0);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setOperationMode: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = setOperationMode(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ProvisionClientMode.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_retrieveNetworkInfo: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // retrieveNetworkInfo reads the same WeANDSFWifiInfoRequest type that ugmWebVenueUpdate
        // reads first after identity. Both rely on one writeToParcel and CREATOR pair.
        result = retrieveNetworkInfo(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeANDSFWifiInfoRequest.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_searchNetworksInVicinity: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // Reads the filter's presence int, then the filter when it is present, then the flag int.
        // The flag is read even when the filter is null.
        result = searchNetworksInVicinity(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeANDSFSearchFilter.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_prioritizeNetworks: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // Same list handling as filterWeFiScanList, but through WeANDSFNetworkInfo.CREATOR. The
        // parcel carries no element type name, so the CREATOR used here must match the type Proxy
        // wrote.
        result = prioritizeNetworks(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.createTypedArrayList(WeANDSFNetworkInfo.CREATOR));
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_updateDataCount: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // readLong must match Proxy's writeLong. A readInt here would take only four of the eight
        // bytes, and the result would be wrong.
        result = updateDataCount(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readString(), data.readString(), data.readLong());
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setMockCellLocation: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = setMockCellLocation(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiLocation.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_sendAllErrors: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = sendAllErrors(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setUserPreference: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // setUserPreference and notifySpocClicked each read one framed parcelable after identity.
        // They differ in the CREATOR used and in the code.
        result = setUserPreference(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiSpotPreference.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_notifySpocClicked: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = notifySpocClicked(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WeFiSpocButton.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setAcceptTermsAutoLoginCallable: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // A string then a boolean, the same layout as openFile. Codes 39 and 18 are what keep the
        // two apart.
        result = setAcceptTermsAutoLoginCallable(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readString(), data.readInt() != 0);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setAdId: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = setAdId(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readString());
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setDcLevel: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // This plain readInt is the level itself, not a presence marker. Zero is therefore an
        // ordinary level value here and does not mean null.
        result = setDcLevel(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt());
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setIsCollectEncrypted: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // readInt() != 0 turns the int back into the encrypted boolean.
        result = setIsCollectEncrypted(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setStayConnectedStatus: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        result = setStayConnectedStatus(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case TRANSACTION_setSubscriberType: 
        data.enforceInterface("com.bratenor.sdk.common.IWeANDSFRemoteService");
        // setSubscriberType has the same shape as setAdId: a single string after identity, and
        // null survives as null.
        result = setSubscriberType(IWeANDSFCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WeFiSdkClientIdentity.CREATOR.createFromParcel(data) : null, data.readString());
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      }
    }
    
    /**
     * Client-side implementation used when the service lives in another process. Each method packs
     * its arguments into a Parcel, sends it with transact under its code and unpacks the reply,
     * all on the calling thread.
     */
    private static class Proxy
      implements IWeANDSFRemoteService
    {
      /**
       * Binder of the remote Stub. Every transaction goes through it, and it is assigned only in
       * the constructor.
       */
      private IBinder mRemote;
      
      /**
       * Created by asInterface, which passes a binder it has already checked is non-null.
       */
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      /**
       * Returns the remote binder, not this wrapper, so two Proxies over one service return the
       * same asBinder().
       */
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      /**
       * Pattern for every Proxy method: write the token, the callback binder, then each argument
       * with its framing. Then transact with flags 0, so the thread waits for the service, rethrow
       * any remote exception, read the presence int and result, and recycle both parcels in
       * finally.
       */
      public WeANDSFResults connect(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiAPInfo apInfo)
        throws RemoteException
      {
        // Stays null when the reply's presence int is 0, which is how a null service result comes
        // back.
        WeANDSFResults result = null;
        // Both parcels come from Parcel's pool and must be returned through recycle exactly once.
        // The finally block does that on every path.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // Must be written first, because the service's enforceInterface reads it before any
          // argument.
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          // A null callback is sent as a null binder. A non-null one is sent as its binder, which
          // Binder turns into a handle the service can call back through.
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          // Parcelable arguments are framed by an int: 1 followed by the object's own fields, or
          // just 0 for null. The service reads that int with readInt() != 0 before it calls
          // CREATOR.
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (apInfo != null)
          {
            data.writeInt(1);
            apInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Blocks until the service's onTransact returns. Flags 0 makes this a two-way call, so
          // reply is filled in before transact returns. If the service process has died, this
          // throws DeadObjectException, a RemoteException.
          this.mRemote.transact(TRANSACTION_connect, data, reply, 0);
          // Must come before the result is read. It consumes the header written by
          // writeNoException, or rethrows the exception recorded in its place.
          reply.readException();
          // Mirrors the Stub's writeInt(1) or writeInt(0) for the result. A 0 leaves result null
          // and reads nothing further.
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          // The result is fully built from reply before finally recycles it, so the returned
          // object does not depend on the recycled parcel.
          return result;
        }
        finally
        {
          // Recycles even when transact or readException threw, so a failed call does not lose
          // pooled parcels. Neither parcel may be used after these lines.
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Like connect, with the password written last. Example: connect(cb, id, null) and
       * connectWithPassword(cb, id, null, "x") differ on the wire only in the code and the
       * trailing string.
       */
      public WeANDSFResults connectWithPassword(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiAPInfo apInfo, String password)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (apInfo != null)
          {
            data.writeInt(1);
            apInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Written after apInfo's framing, into the slot that the service's final readString
          // reads.
          data.writeString(password);
          this.mRemote.transact(TRANSACTION_connectWithPassword, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * The list is written whole into the request parcel, so a very large scanList makes a
       * correspondingly large transaction.
       */
      public WeANDSFResults filterWeFiScanList(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, List<WeFiAPInfo> scanList)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // writeTypedList writes the size, or -1 for a null list, then each element with its own
          // presence int and fields.
          data.writeTypedList(scanList);
          this.mRemote.transact(TRANSACTION_filterWeFiScanList, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Has no argument after identity. The reply handling is the same as in connect.
       */
      public WeANDSFResults forceServerTalk(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_forceServerTalk, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes the same bytes connect would for the same arguments. Only the code differs, 17
       * instead of 11.
       */
      public WeANDSFResults forgetAp(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiAPInfo apInfo)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (apInfo != null)
          {
            data.writeInt(1);
            apInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_forgetAp, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * getInternetOverWiFi and releaseInternetOverWiFi build identical parcels for equal
       * arguments and differ only in code, 3 versus 4.
       */
      public WeANDSFResults getInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean flag)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The boolean is sent as the int 1 or 0, which the service turns back into a boolean
          // with readInt() != 0.
          data.writeInt(flag ? 1 : 0);
          this.mRemote.transact(TRANSACTION_getInternetOverWiFi, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Sends only the token, callback binder and identity. All answer data comes back in the
       * WeANDSFResults read from reply.
       */
      public WeANDSFResults getWeFiBasicState(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_getWeFiBasicState, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Same shape as getWeFiBasicState. Code 14 instead of 12 selects getWeFiExtendedState on the
       * service side.
       */
      public WeANDSFResults getWeFiExtendedState(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_getWeFiExtendedState, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Answers locally from the constant, without a transaction. Stub's INTERFACE_TRANSACTION
       * case returns the same text when a caller asks the remote binder itself.
       */
      public String getInterfaceDescriptor()
      {
        return "com.bratenor.sdk.common.IWeANDSFRemoteService";
      }
      
      /**
       * The cmds argument is framed like the other parcelables. Nothing follows it in the request.
       */
      public WeANDSFResults internalCmd(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiInternalCmds cmds)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (cmds != null)
          {
            data.writeInt(1);
            cmds.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_internalCmd, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * If the service process dies before replying, transact throws DeadObjectException, and no
       * result is read.
       */
      public WeANDSFResults killWeFiProcess(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_killWeFiProcess, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * No argument beyond identity. What is requested is chosen by code 15 alone.
       */
      public WeANDSFResults measurementRequest(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_measurementRequest, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * button follows identity with its own presence int. A null button sends 0, and the service
       * receives null.
       */
      public WeANDSFResults notifySpocClicked(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiSpocButton button)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (button != null)
          {
            data.writeInt(1);
            button.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_notifySpocClicked, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes path and then the flag as an int, the same order in which Stub reads them.
       */
      public WeANDSFResults openFile(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String path, boolean flag)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // A null path is written as a null string, so the service's readString returns null
          // rather than an empty string.
          data.writeString(path);
          data.writeInt(flag ? 1 : 0);
          this.mRemote.transact(TRANSACTION_openFile, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Same request layout as filterWeFiScanList, with WeANDSFNetworkInfo elements. The service
       * must rebuild them with the matching CREATOR.
       */
      public WeANDSFResults prioritizeNetworks(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, List<WeANDSFNetworkInfo> networks)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Each list element is written with its own presence int, so null entries inside
          // networks keep their position.
          data.writeTypedList(networks);
          this.mRemote.transact(TRANSACTION_prioritizeNetworks, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Carries only the callback and identity. The call still waits for a reply like every other
       * method here.
       */
      public WeANDSFResults quitWeFi(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_quitWeFi, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * The flag is the only argument after identity. It is encoded the same way as in
       * getInternetOverWiFi.
       */
      public WeANDSFResults releaseInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean flag)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(flag ? 1 : 0);
          this.mRemote.transact(TRANSACTION_releaseInternetOverWiFi, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * type is framed with a presence int. A null type arrives on the service side as null.
       */
      public WeANDSFResults removeProfiles(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, RemoveProfilesType type)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (type != null)
          {
            data.writeInt(1);
            type.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_removeProfiles, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * The flag is written as 1 or 0 after identity, the position the Stub case for code 28
       * reads.
       */
      public WeANDSFResults resetWefiCache(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean flag)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(flag ? 1 : 0);
          this.mRemote.transact(TRANSACTION_resetWefiCache, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * request is framed with a presence int and read back through
       * WeANDSFWifiInfoRequest.CREATOR.
       */
      public WeANDSFResults retrieveNetworkInfo(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeANDSFWifiInfoRequest request)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (request != null)
          {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_retrieveNetworkInfo, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * The three strings are written in parameter order and the flag last; the Stub binds them
       * back by position.
       */
      public WeANDSFResults saveRealmCredentials(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String value1, String value2, String value3, boolean flag)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // A null string here is written as null and read back as null, so value1 through value3
          // can each be absent independently.
          data.writeString(value1);
          data.writeString(value2);
          data.writeString(value3);
          data.writeInt(flag ? 1 : 0);
          this.mRemote.transact(TRANSACTION_saveRealmCredentials, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Has the same shape as the other calls that take only a callback and identity; code 10
       * picks scanRefresh.
       */
      public WeANDSFResults scanRefresh(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_scanRefresh, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * filter is framed and may be null. The flag follows it as an int, so the service reads a
       * presence int, then the filter when present, then the flag.
       */
      public WeANDSFResults searchNetworksInVicinity(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeANDSFSearchFilter filter, boolean flag)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (filter != null)
          {
            data.writeInt(1);
            filter.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(flag ? 1 : 0);
          this.mRemote.transact(TRANSACTION_searchNetworksInVicinity, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * sendAllErrors and sendLogFile send identical bytes. Codes 36 and 25 alone decide which one
       * runs.
       */
      public WeANDSFResults sendAllErrors(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_sendAllErrors, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Like every Proxy method, returns only after the service has replied. Any result data comes
       * back in the WeANDSFResults.
       */
      public WeANDSFResults sendLogFile(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_sendLogFile, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * event is framed with a presence int and rebuilt through WeFiStatEventsITF.CREATOR on the
       * service side.
       */
      public WeANDSFResults sendStatisticsEvent(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiStatEventsITF event)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (event != null)
          {
            data.writeInt(1);
            event.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_sendStatisticsEvent, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * A string then a boolean, like openFile. The two calls share a layout and are told apart
       * only by code, 39 versus 18.
       */
      public WeANDSFResults setAcceptTermsAutoLoginCallable(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String value, boolean flag)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeString(value);
          data.writeInt(flag ? 1 : 0);
          this.mRemote.transact(TRANSACTION_setAcceptTermsAutoLoginCallable, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * adId goes as a string. Passing null sends a null string, which the service reads back as
       * null.
       */
      public WeANDSFResults setAdId(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String adId)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeString(adId);
          this.mRemote.transact(TRANSACTION_setAdId, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes two framed parcelables in order. The Stub reads SettingsProperties first and
       * WeFiSettingsData second, so their order here must not change.
       */
      public WeANDSFResults setClientProperty(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, SettingsProperties property, WeFiSettingsData settingsData)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (property != null)
          {
            data.writeInt(1);
            property.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (settingsData != null)
          {
            data.writeInt(1);
            settingsData.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_setClientProperty, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * The only method whose extra argument is a plain int value, written as is.
       */
      public WeANDSFResults setDcLevel(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, int level)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Unframed: the level is written directly with no presence int, because an int cannot be
          // null.
          data.writeInt(level);
          this.mRemote.transact(TRANSACTION_setDcLevel, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * encrypted is written as 1 or 0 after identity, in the slot the Stub reads with readInt()
       * != 0.
       */
      public WeANDSFResults setIsCollectEncrypted(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean encrypted)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(encrypted ? 1 : 0);
          this.mRemote.transact(TRANSACTION_setIsCollectEncrypted, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * location is framed and read through WeFiLocation.CREATOR. A null location is sent as a
       * single 0.
       */
      public WeANDSFResults setMockCellLocation(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiLocation location)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (location != null)
          {
            data.writeInt(1);
            location.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_setMockCellLocation, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * mode is framed with a presence int like the other parcelable arguments. Code 30 selects
       * setOperationMode.
       */
      public WeANDSFResults setOperationMode(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, ProvisionClientMode mode)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (mode != null)
          {
            data.writeInt(1);
            mode.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_setOperationMode, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * stayConnected is written as 1 or 0 after identity, matching the Stub's boolean read for
       * code 43.
       */
      public WeANDSFResults setStayConnectedStatus(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, boolean stayConnected)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(stayConnected ? 1 : 0);
          this.mRemote.transact(TRANSACTION_setStayConnectedStatus, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * subscriberType is written as a string after identity. Code 44, the highest in use, selects
       * this method.
       */
      public WeANDSFResults setSubscriberType(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String subscriberType)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeString(subscriberType);
          this.mRemote.transact(TRANSACTION_setSubscriberType, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * preference is framed and may be null. The service rebuilds it through
       * WeFiSpotPreference.CREATOR.
       */
      public WeANDSFResults setUserPreference(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeFiSpotPreference preference)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (preference != null)
          {
            data.writeInt(1);
            preference.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_setUserPreference, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * turnAutoModeOff and turnAutoModeOn send identical bytes. Only codes 8 and 7 choose which
       * one runs, so changing those constants on one side alone swaps the two.
       */
      public WeANDSFResults turnAutoModeOff(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_turnAutoModeOff, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Same request as turnAutoModeOff. The selecting code here is 7.
       */
      public WeANDSFResults turnAutoModeOn(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_turnAutoModeOn, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * turnWiFiOff and turnWiFiOn likewise differ only in code, 6 versus 5.
       */
      public WeANDSFResults turnWiFiOff(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_turnWiFiOff, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Same request as turnWiFiOff. The selecting code here is 5.
       */
      public WeANDSFResults turnWiFiOn(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_turnWiFiOn, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes four framed parcelables after identity in the order request, affinity, category,
       * dialogType, which is the order the Stub reads them.
       */
      public WeANDSFResults ugmWebVenueUpdate(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, WeANDSFWifiInfoRequest request, WeFiApAffinity affinity, WeANDSFUgmCategory category, UgmDialogType dialogType)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (request != null)
          {
            data.writeInt(1);
            request.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (affinity != null)
          {
            data.writeInt(1);
            affinity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (category != null)
          {
            data.writeInt(1);
            category.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (dialogType != null)
          {
            data.writeInt(1);
            dialogType.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_ugmWebVenueUpdate, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * The callback is sent by its binder, just as in the other calls. The service can therefore
       * recognise it as the one passed earlier in this process.
       */
      public WeANDSFResults unregisterCallback(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes two strings and then the count as a long.
       */
      public WeANDSFResults updateDataCount(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String value1, String value2, long count)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeString(value1);
          data.writeString(value2);
          // writeLong keeps all 64 bits of count. The Stub must read it with readLong for the
          // reply to stay in step.
          data.writeLong(count);
          this.mRemote.transact(TRANSACTION_updateDataCount, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Carries only the callback and identity. The version information is whatever the service
       * places in the returned WeANDSFResults.
       */
      public WeANDSFResults weFiSdkServiceVersion(IWeANDSFCallback callback, WeFiSdkClientIdentity identity)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_weFiSdkServiceVersion, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Writes identity, value, version, appInfo and flag in that order, matching the
       * left-to-right reads in the Stub case for code 1.
       */
      public WeANDSFResults wefiInit(IWeANDSFCallback callback, WeFiSdkClientIdentity identity, String value, WeFiSdkClientVersion version, WeANDSFCallingAppInfo appInfo, boolean flag)
        throws RemoteException
      {
        WeANDSFResults result = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFRemoteService");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          if (identity != null)
          {
            data.writeInt(1);
            identity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The string is written unframed between identity's framing and version's presence int,
          // so both sides must keep it in this exact slot.
          data.writeString(value);
          if (version != null)
          {
            data.writeInt(1);
            version.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (appInfo != null)
          {
            data.writeInt(1);
            appInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The flag is written last, as 1 or 0. The Stub reads it last with readInt() != 0.
          data.writeInt(flag ? 1 : 0);
          this.mRemote.transact(TRANSACTION_wefiInit, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0) {
            result = WeANDSFResults.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
