/*
 * Carries one-way callbacks between processes over Android Binder. A sender gets an instance from
 * Stub.asInterface, which returns the receiver object itself when it lives in the same process and
 * a Proxy otherwise. Each Proxy method writes the interface token and then its arguments in a
 * fixed order into a Parcel, and sends it with FLAG_ONEWAY under that method's transaction code.
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * receiver's implementation. The two sides share only the descriptor string, the codes and that
 * argument order, so each must change on both sides together.
 */
package com.bratenor.sdk.common;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Contract that a receiving process implements by extending Stub and that a sending process calls,
 * usually through a Proxy. Every method returns void, and the Proxy sends every one of them
 * one-way, so no method can hand a value back to the caller. Results travel the other way only as
 * further calls. A RemoteException thrown on the sending side means the transaction could not be
 * delivered. It does not mean the receiver's code failed, because failures inside a one-way call
 * stay in the receiving process.
 */
public interface IWeANDSFCallback extends IInterface
{

    /**
     * Sent under code 1 as two optional parcelables, each preceded by a presence flag. A null
     * argument on the sending side arrives as null on the receiving side rather than as an empty
     * object, so implementations must check both parameters.
     */
    public abstract void onRequestStatusChanged(WeFiRequests weFiRequests, WeANDSFResults ranResults)
        throws RemoteException;

    /**
     * Code 2. One optional parcelable with a presence flag; when the sender passes null, the
     * receiver gets null.
     */
    public abstract void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion ranVersion)
        throws RemoteException;

    /**
     * Code 3. Single optional WeFiBasicState, encoded the same way as the version argument of code
     * 2.
     */
    public abstract void onWeFiAutoModeChangedBasic(WeFiBasicState ranResult)
        throws RemoteException;

    /**
     * Code 4. Three optional parcelables travel in the order identity, results, basic state.
     * Reordering the parameters here without also reordering the reads in onTransact would make
     * the receiver parse one type's bytes with another type's CREATOR.
     */
    public abstract void onInitReplyBasic(WeFiSdkClientIdentity ranIdentity, WeANDSFResults ranResult, WeFiBasicState ranBasicState)
        throws RemoteException;

    /**
     * Code 5. Reason first, then state, each with its own presence flag, so either one alone can
     * be null.
     */
    public abstract void onInternetSearchEndedBasic(WeFiSearchEndReason ranReason, WeFiBasicState ranBasicState)
        throws RemoteException;

    /**
     * Code 6. Same wire layout as code 3: one flag and, when nonzero, the WeFiBasicState body.
     */
    public abstract void onWeFiBasicStateReceived(WeFiBasicState ranResult)
        throws RemoteException;

    /**
     * Code 7. One optional WeFiExtendedState. Several other codes (10, 12, 16, 20, 24) carry
     * exactly the same payload, so only the transaction code tells the receiver which method to
     * run.
     */
    public abstract void onWiFiStateChanged(WeFiExtendedState ranResult)
        throws RemoteException;

    /**
     * Code 8. Three optional parcelables in the order state, SettingsProperties, WeFiSettingsData.
     */
    public abstract void onWeFiSettingsChanged(WeFiExtendedState ranResult, SettingsProperties ranSettingsProperties, WeFiSettingsData ranSettingsData)
        throws RemoteException;

    /**
     * Code 9. Four flagged parcelables followed by one plain string. The string comes last on the
     * wire and is written with writeString, so a null string arrives as null without needing a
     * separate flag.
     */
    public abstract void onInitReplyExtended(WeFiSdkClientIdentity ranIdentity, WeANDSFResults ranResult, WeFiExtendedState ranExtended, WeFiSettingsData ranSettings, String s)
        throws RemoteException;

    /**
     * Code 10. One optional WeFiExtendedState.
     */
    public abstract void onWeFiAutoModeChangedExtended(WeFiExtendedState ranExtended)
        throws RemoteException;

    /**
     * Code 11. Reason then extended state, each flagged, so either can be null on its own.
     */
    public abstract void onInternetSearchEndedExtended(WeFiSearchEndReason ranReason, WeFiExtendedState ranExtended)
        throws RemoteException;

    /**
     * Code 12. One optional WeFiExtendedState.
     */
    public abstract void onApListRefreshed(WeFiExtendedState ranExtended)
        throws RemoteException;

    /**
     * Code 13. Carries no arguments; the Parcel holds only the interface token, and the arrival of
     * the code is itself the whole message.
     */
    public abstract void onApListRefreshedNoChange()
        throws RemoteException;

    /**
     * Code 14. Connect end reason then extended state, each with a presence flag.
     */
    public abstract void onConnectRequestEnded(WeFiConnectEndReason ranReason, WeFiExtendedState ranExtended)
        throws RemoteException;

    /**
     * Code 15. Access point info then set result, each flagged and independently nullable.
     */
    public abstract void onPasswordSet(WeFiAPInfo ranApInfo, WeFiPasswordSetResult ranResult)
        throws RemoteException;

    /**
     * Code 16. One optional WeFiExtendedState.
     */
    public abstract void onWeFiExtendedStateReceived(WeFiExtendedState ranResult)
        throws RemoteException;

    /**
     * Code 17. The two strings are written directly, with no flags, before the flagged
     * WeFiApAffinity; the receiver reads them back by position, not by name.
     */
    public abstract void onApAffinityChanged(String s, String s1, WeFiApAffinity ranAffinity)
        throws RemoteException;

    /**
     * Code 18. Same argument types and layout as code 1. Only the code lets the receiver tell the
     * two apart, so swapping the two constants would swap which method runs.
     */
    public abstract void onRequestError(WeFiRequests weFiRequests, WeANDSFResults ranResults)
        throws RemoteException;

    /**
     * Code 19. The framework's ComponentName crosses the boundary as a Parcelable through its own
     * CREATOR, preceded by the same presence flag as the custom types.
     */
    public abstract void onServiceDisconnected(ComponentName componentName)
        throws RemoteException;

    /**
     * Code 20. One optional WeFiExtendedState.
     */
    public abstract void onServerStateChanged(WeFiExtendedState ranExtended)
        throws RemoteException;

    /**
     * Code 21. One optional CommCacheState.
     */
    public abstract void onCommCacheStateChanged(CommCacheState ranState)
        throws RemoteException;

    /**
     * Code 22. Three plain strings, written and read in order with no flags. The Proxy names its
     * parameters differently from this declaration, which has no effect because only position
     * counts on the wire.
     */
    public abstract void onCommCacheFileDownloaded(String requestId, String fileContent, String fromServer)
        throws RemoteException;

    /**
     * Code 23. One optional WeANDSFCacheDownloadResult.
     */
    public abstract void onCacheUpdateComplete(WeANDSFCacheDownloadResult weANDSFCacheDownloadResult)
        throws RemoteException;

    /**
     * Code 24. One optional WeFiExtendedState.
     */
    public abstract void onMeasurementRequest(WeFiExtendedState ranExtended)
        throws RemoteException;

    /**
     * Code 25. No arguments; only the token is sent.
     */
    public abstract void onUnregister()
        throws RemoteException;

    /**
     * Code 26. The list is written with writeTypedList, which records a length and then each
     * element. A null list arrives as null, an empty list arrives empty, and element order is
     * kept.
     */
    public abstract void onRealmListUpdate(List<WeFiOpnRealmInfo> list)
        throws RemoteException;

    /**
     * Code 27. Extended state then event object, each flagged.
     */
    public abstract void onExtendedStateChanged(WeFiExtendedState weFiExtendedState, WeFiSdkStateChangedEvents weFiSdkStateChangedEvents)
        throws RemoteException;

    /**
     * Code 28. One optional WeANDSFOperationModeResponse.
     */
    public abstract void onGetOperationModeResponse(WeANDSFOperationModeResponse ranResponse)
        throws RemoteException;

    /**
     * Code 29. Typed list of WeANDSFNetworkInfo, same encoding as code 26.
     */
    public abstract void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> list)
        throws RemoteException;

    /**
     * Code 30. The typed list comes first, then the boolean as an int. For example, a list of two
     * entries with flag true is sent as the token, the length 2, the two element bodies, then the
     * int 1.
     */
    public abstract void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> list, boolean flag)
        throws RemoteException;

    /**
     * Code 31. String then a 64-bit long written with writeLong, so the whole long range,
     * negatives included, arrives unchanged.
     */
    public abstract void onUpdateDataCountResponse(String w_dataType, long w_countValue)
        throws RemoteException;

    /**
     * Code 32. One plain string; null passes through as null.
     */
    public abstract void onGetSessions(String ranSessions)
        throws RemoteException;

    /**
     * Code 33. Sent with writeStringList and rebuilt with createStringArrayList, so the receiver
     * always gets an ArrayList, or null if the sender passed null.
     */
    public abstract void onGetFileList(List<String> list)
        throws RemoteException;

    /**
     * Code 34. On the wire this is a single optional WeFiWifiConfiguration with a presence flag,
     * not a list container.
     */
    public abstract void onGetProfileList(WeFiWifiConfiguration list)
        throws RemoteException;

    /**
     * Code 35. One plain string.
     */
    public abstract void onGetWeFiTechState(String ranTechStates)
        throws RemoteException;

    /**
     * Code 36. Typed list of WeFiSpotPreference, same encoding as code 26.
     */
    public abstract void onPrefListUpdate(List<WeFiSpotPreference> list)
        throws RemoteException;

    /**
     * Code 37. The int is sent raw, then the boolean as 1 or 0. For example, (5, false) is written
     * as the ints 5 and 0 after the token.
     */
    public abstract void onWeANDSFCountResponse(int w_originalCount, boolean isGPSAvailable)
        throws RemoteException;

    /**
     * Code 38. One plain string.
     */
    public abstract void onBehaviourRequestSent(String requestId)
        throws RemoteException;

    /**
     * Code 39. One plain string.
     */
    public abstract void onUxtFileUploaded(String friendlyName)
        throws RemoteException;

    /**
     * Code 40. One plain string, sent like any other callback even though its name starts with
     * set; no value comes back.
     */
    public abstract void setAdId(String adId)
        throws RemoteException;

    /**
     * Code 41. The int crosses unchanged, so any range check has to live in the receiver's
     * implementation. For example, setDcLevel(3) arrives as the token followed by the int 3.
     */
    public abstract void setDcLevel(int dcLevel)
        throws RemoteException;

    /**
     * Code 42. Boolean encoded as the int 1 or 0.
     */
    public abstract void setIsCollectEncrypted(boolean isEncrypted)
        throws RemoteException;

    /**
     * Code 43, the highest code. Boolean encoded as the int 1 or 0.
     */
    public abstract void setStayConnectedStatus(boolean stayConnected)
        throws RemoteException;

    /**
     * Receiving side of the channel. A subclass supplies the interface methods, and the instance
     * is handed to another process as an IBinder. The binder driver then delivers incoming
     * transactions to onTransact on one of this process's binder threads, so implementations run
     * off the main thread. When the caller is in the same process, asInterface returns this object
     * directly and calls run synchronously on the caller's thread instead.
     */
    public static abstract class Stub extends Binder
            implements IWeANDSFCallback
    {

        /**
         * Each code names one method on the wire. The case labels in onTransact and the codes
         * passed to transact in Proxy are these constants, so both follow a value changed here.
         * Both processes must be built with the same numbering, or calls land on the wrong
         * method. The codes run without gaps from 1 to 43.
         */
        static final int TRANSACTION_onRequestError = 18;
        static final int TRANSACTION_onServiceDisconnected = 19;
        static final int TRANSACTION_onServerStateChanged = 20;
        static final int TRANSACTION_onCommCacheStateChanged = 21;
        static final int TRANSACTION_onCommCacheFileDownloaded = 22;
        static final int TRANSACTION_onCacheUpdateComplete = 23;
        static final int TRANSACTION_onMeasurementRequest = 24;
        static final int TRANSACTION_onUnregister = 25;
        static final int TRANSACTION_onRealmListUpdate = 26;
        static final int TRANSACTION_onExtendedStateChanged = 27;
        static final int TRANSACTION_onGetOperationModeResponse = 28;
        static final int TRANSACTION_onPrioritizeNetworksResponse = 29;
        static final int TRANSACTION_onWeANDSFSearchResponse = 30;
        static final int TRANSACTION_onUpdateDataCountResponse = 31;
        static final int TRANSACTION_onGetSessions = 32;
        static final int TRANSACTION_onGetFileList = 33;
        static final int TRANSACTION_onGetProfileList = 34;
        static final int TRANSACTION_onGetWeFiTechState = 35;
        static final int TRANSACTION_onPrefListUpdate = 36;
        static final int TRANSACTION_onWeANDSFCountResponse = 37;
        static final int TRANSACTION_onBehaviourRequestSent = 38;
        static final int TRANSACTION_onUxtFileUploaded = 39;
        static final int TRANSACTION_setAdId = 40;
        static final int TRANSACTION_setDcLevel = 41;
        static final int TRANSACTION_setIsCollectEncrypted = 42;
        static final int TRANSACTION_setStayConnectedStatus = 43;
        /**
         * Codes 1 to 17 are declared here in descending order after the higher codes. Declaration
         * order has no effect on the wire, because only the constant values are compared in
         * onTransact and passed to transact.
         */
        static final int TRANSACTION_onApAffinityChanged = 17;
        static final int TRANSACTION_onPasswordSet = 15;
        static final int TRANSACTION_onWeFiExtendedStateReceived = 16;
        static final int TRANSACTION_onConnectRequestEnded = 14;
        static final int TRANSACTION_onApListRefreshedNoChange = 13;
        static final int TRANSACTION_onApListRefreshed = 12;
        static final int TRANSACTION_onInternetSearchEndedExtended = 11;
        static final int TRANSACTION_onWeFiAutoModeChangedExtended = 10;
        static final int TRANSACTION_onInitReplyExtended = 9;
        static final int TRANSACTION_onWeFiSettingsChanged = 8;
        static final int TRANSACTION_onWiFiStateChanged = 7;
        static final int TRANSACTION_onWeFiBasicStateReceived = 6;
        static final int TRANSACTION_onInternetSearchEndedBasic = 5;
        static final int TRANSACTION_onInitReplyBasic = 4;
        static final int TRANSACTION_onWeFiAutoModeChangedBasic = 3;
        static final int TRANSACTION_onWeFiSdkServiceVersionReceived = 2;
        static final int TRANSACTION_onRequestStatusChanged = 1;
        /**
         * Descriptor naming this interface. The same text appears as literals in the constructor,
         * asInterface, every onTransact case and every Proxy method. All of them must match, or
         * enforceInterface rejects calls and queryLocalInterface stops finding the local object.
         */
        private static final String DESCRIPTOR = "com.bratenor.sdk.common.IWeANDSFCallback";

        /**
         * Registering the descriptor is what lets asInterface, run in this same process, recognise
         * this binder as local and skip parceling.
         */
        public Stub()
        {
            // attachInterface records this object under the descriptor, so a later
            // queryLocalInterface with the same string on this binder returns this instance.
            attachInterface(this, "com.bratenor.sdk.common.IWeANDSFCallback");
        }

        /**
         * Turns any IBinder received from elsewhere into something callable as this interface. It
         * returns null for null input, the local Stub when the binder was created in this process,
         * and otherwise a new Proxy. Each call that takes the Proxy path creates a fresh wrapper,
         * so two results for the same binder are not the same object even though they reach the
         * same receiver.
         */
        public static IWeANDSFCallback asInterface(IBinder obj)
        {
            if(obj == null)
            {
                // A null binder yields null rather than a Proxy, so callers must check the result
                // before use.
                return null;
            }
            // queryLocalInterface returns a non-null value only for a binder object living in this
            // process that registered this exact descriptor; for a remote binder it yields null.
            IInterface iin = obj.queryLocalInterface("com.bratenor.sdk.common.IWeANDSFCallback");
            // The instanceof check guards against a local binder that attached some other object
            // under the same descriptor string; such a binder falls through to a Proxy.
            if(iin != null && (iin instanceof IWeANDSFCallback))
            {
                return (IWeANDSFCallback) iin;
            } else
            {
                // Remote case: every call on the returned object is parceled and sent one-way to
                // the other process.
                return new Proxy(obj);
            }
        }

        /**
         * A Stub is its own binder, so the object passed to another process and the object
         * receiving calls are the same instance.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Unpacks one incoming transaction and calls the matching abstract method. Each case
         * checks the token, then reads the arguments in exactly the order the Proxy wrote them.
         * Returning true tells Binder the code was handled; nothing is written to reply, since the
         * Proxy sends every call one-way and expects none. An exception thrown by an
         * implementation in a one-way call does not reach the sender.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            // Framework query for the interface name, answered by writing the descriptor into
            // reply with no token check, since the asker does not send one.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString("com.bratenor.sdk.common.IWeANDSFCallback");
                return true;
            }
            case TRANSACTION_onRequestStatusChanged:
            {
                // enforceInterface reads the token written by writeInterfaceToken and throws
                // SecurityException when the descriptor differs. This rejects Parcels built for
                // another interface before any argument is read.
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiRequests _arg0;
                // Presence flag: the Proxy writes 1 before an object and 0 for null. Any nonzero
                // value is treated as present here, and the CREATOR then consumes exactly the
                // bytes that object's writeToParcel produced.
                if(0 != data.readInt())
                {
                    _arg0 = WeFiRequests.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                WeANDSFResults _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = WeANDSFResults.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                // The second argument is read only after the first object's bytes are consumed. If
                // a type's CREATOR reads a different number of fields than its writeToParcel
                // wrote, this and every later argument would be misread.
                onRequestStatusChanged(_arg0, _arg1);
                // Returning true marks the transaction as handled so super.onTransact is not
                // consulted.
                return true;
            }
            case TRANSACTION_onWeFiSdkServiceVersionReceived:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiSdkServiceVersion _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiSdkServiceVersion.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onWeFiSdkServiceVersionReceived(_arg0);
                return true;
            }
            case TRANSACTION_onWeFiAutoModeChangedBasic:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiBasicState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiBasicState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onWeFiAutoModeChangedBasic(_arg0);
                return true;
            }
            case TRANSACTION_onInitReplyBasic:
            {
                // Three objects in the order identity, results, basic state, matching the Proxy's
                // write order for code 4.
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiSdkClientIdentity _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                WeANDSFResults _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = WeANDSFResults.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                WeFiBasicState _arg2;
                if(0 != data.readInt())
                {
                    _arg2 = WeFiBasicState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg2 = null;
                }
                onInitReplyBasic(_arg0, _arg1, _arg2);
                return true;
            }
            case TRANSACTION_onInternetSearchEndedBasic:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiSearchEndReason _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiSearchEndReason.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                WeFiBasicState _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = WeFiBasicState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                onInternetSearchEndedBasic(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onWeFiBasicStateReceived:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiBasicState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiBasicState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onWeFiBasicStateReceived(_arg0);
                return true;
            }
            case TRANSACTION_onWiFiStateChanged:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiExtendedState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onWiFiStateChanged(_arg0);
                return true;
            }
            case TRANSACTION_onWeFiSettingsChanged:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiExtendedState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                SettingsProperties _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = SettingsProperties.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                WeFiSettingsData _arg2;
                if(0 != data.readInt())
                {
                    _arg2 = WeFiSettingsData.CREATOR.createFromParcel(data);
                } else
                {
                    _arg2 = null;
                }
                onWeFiSettingsChanged(_arg0, _arg1, _arg2);
                return true;
            }
            case TRANSACTION_onInitReplyExtended:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiSdkClientIdentity _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                WeANDSFResults _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = WeANDSFResults.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                WeFiExtendedState _arg2;
                if(0 != data.readInt())
                {
                    _arg2 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg2 = null;
                }
                WeFiSettingsData _arg3;
                if(0 != data.readInt())
                {
                    _arg3 = WeFiSettingsData.CREATOR.createFromParcel(data);
                } else
                {
                    _arg3 = null;
                }
                // The trailing string is read last because the Proxy writes it after all four
                // flagged objects. readString returns null when a null string was written.
                String _arg4 = data.readString();
                onInitReplyExtended(_arg0, _arg1, _arg2, _arg3, _arg4);
                return true;
            }
            case TRANSACTION_onWeFiAutoModeChangedExtended:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiExtendedState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onWeFiAutoModeChangedExtended(_arg0);
                return true;
            }
            case TRANSACTION_onInternetSearchEndedExtended:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiSearchEndReason _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiSearchEndReason.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                WeFiExtendedState _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                onInternetSearchEndedExtended(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onApListRefreshed:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiExtendedState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onApListRefreshed(_arg0);
                return true;
            }
            case TRANSACTION_onApListRefreshedNoChange:
            {
                // No arguments to read; the call is made as soon as the token passes.
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                onApListRefreshedNoChange();
                return true;
            }
            case TRANSACTION_onConnectRequestEnded:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiConnectEndReason _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiConnectEndReason.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                WeFiExtendedState _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                onConnectRequestEnded(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onPasswordSet:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiAPInfo _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiAPInfo.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                WeFiPasswordSetResult _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = WeFiPasswordSetResult.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                onPasswordSet(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onWeFiExtendedStateReceived:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiExtendedState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onWeFiExtendedStateReceived(_arg0);
                return true;
            }
            case TRANSACTION_onApAffinityChanged:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // The two strings are read before the presence flag because the Proxy writes them
                // first. Moving the flag read ahead of them would take a string's length as the
                // flag.
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                WeFiApAffinity _arg2;
                if(0 != data.readInt())
                {
                    _arg2 = WeFiApAffinity.CREATOR.createFromParcel(data);
                } else
                {
                    _arg2 = null;
                }
                onApAffinityChanged(_arg0, _arg1, _arg2);
                return true;
            }
            case TRANSACTION_onRequestError:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiRequests _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiRequests.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                WeANDSFResults _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = WeANDSFResults.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                onRequestError(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onServiceDisconnected:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // ComponentName is a framework Parcelable and is rebuilt through its own CREATOR
                // after the same presence flag used for the custom types.
                ComponentName _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = ComponentName.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onServiceDisconnected(_arg0);
                return true;
            }
            case TRANSACTION_onServerStateChanged:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiExtendedState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onServerStateChanged(_arg0);
                return true;
            }
            case TRANSACTION_onCommCacheStateChanged:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                CommCacheState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = CommCacheState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onCommCacheStateChanged(_arg0);
                return true;
            }
            case TRANSACTION_onCommCacheFileDownloaded:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // Three strings are read positionally; each may be null.
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                onCommCacheFileDownloaded(_arg0, _arg1, _arg2);
                return true;
            }
            case TRANSACTION_onCacheUpdateComplete:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeANDSFCacheDownloadResult _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeANDSFCacheDownloadResult.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onCacheUpdateComplete(_arg0);
                return true;
            }
            case TRANSACTION_onMeasurementRequest:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiExtendedState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onMeasurementRequest(_arg0);
                return true;
            }
            case TRANSACTION_onUnregister:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                onUnregister();
                return true;
            }
            case TRANSACTION_onRealmListUpdate:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // createTypedArrayList reads the length the Proxy wrote and rebuilds each element
                // with the CREATOR; a length of -1, as written for a null list, yields null.
                List<WeFiOpnRealmInfo> _arg0 = data.createTypedArrayList(WeFiOpnRealmInfo.CREATOR);
                onRealmListUpdate(_arg0);
                return true;
            }
            case TRANSACTION_onExtendedStateChanged:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiExtendedState _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                WeFiSdkStateChangedEvents _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = WeFiSdkStateChangedEvents.CREATOR.createFromParcel(data);
                } else
                {
                    _arg1 = null;
                }
                onExtendedStateChanged(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onGetOperationModeResponse:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeANDSFOperationModeResponse _arg0;
                if(0 != data.readInt())
                {
                    _arg0 = WeANDSFOperationModeResponse.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onGetOperationModeResponse(_arg0);
                return true;
            }
            case TRANSACTION_onPrioritizeNetworksResponse:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // Same typed-list decoding as code 26, with WeANDSFNetworkInfo elements.
                List<WeANDSFNetworkInfo> _arg0 = data.createTypedArrayList(WeANDSFNetworkInfo.CREATOR);
                onPrioritizeNetworksResponse(_arg0);
                return true;
            }
            case TRANSACTION_onWeANDSFSearchResponse:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // The list is read first because the boolean follows it in the Parcel.
                List<WeANDSFSearchResponse> _arg0 = data.createTypedArrayList(WeANDSFSearchResponse.CREATOR);
                boolean _arg1;
                // Any nonzero int counts as true here, although the Proxy only ever writes 1 or 0.
                if(0 != data.readInt())
                {
                    _arg1 = true;
                } else
                {
                    _arg1 = false;
                }
                onWeANDSFSearchResponse(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onUpdateDataCountResponse:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                String _arg0 = data.readString();
                // readLong takes 8 bytes, matching the Proxy's writeLong, so the count keeps its
                // full 64-bit range.
                long _arg1 = data.readLong();
                onUpdateDataCountResponse(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onGetSessions:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                String _arg0 = data.readString();
                onGetSessions(_arg0);
                return true;
            }
            case TRANSACTION_onGetFileList:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // createStringArrayList pairs with writeStringList in the Proxy and returns null
                // when a null list was sent.
                List<String> _arg0 = data.createStringArrayList();
                onGetFileList(_arg0);
                return true;
            }
            case TRANSACTION_onGetProfileList:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                WeFiWifiConfiguration _arg0;
                if(0 != data.readInt())
                {
                    // A single flagged WeFiWifiConfiguration is read, matching what the Proxy
                    // sends for code 34.
                    _arg0 = WeFiWifiConfiguration.CREATOR.createFromParcel(data);
                } else
                {
                    _arg0 = null;
                }
                onGetProfileList(_arg0);
                return true;
            }
            case TRANSACTION_onGetWeFiTechState:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                String _arg0 = data.readString();
                onGetWeFiTechState(_arg0);
                return true;
            }
            case TRANSACTION_onPrefListUpdate:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // Same typed-list decoding as code 26, with WeFiSpotPreference elements.
                List<WeFiSpotPreference> _arg0 = data.createTypedArrayList(WeFiSpotPreference.CREATOR);
                onPrefListUpdate(_arg0);
                return true;
            }
            case TRANSACTION_onWeANDSFCountResponse:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // The count is read as a raw int before the boolean, matching the Proxy's write
                // order.
                int _arg0 = data.readInt();
                boolean _arg1;
                if(0 != data.readInt())
                {
                    _arg1 = true;
                } else
                {
                    _arg1 = false;
                }
                onWeANDSFCountResponse(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_onBehaviourRequestSent:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                String _arg0 = data.readString();
                onBehaviourRequestSent(_arg0);
                return true;
            }
            case TRANSACTION_onUxtFileUploaded:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                String _arg0 = data.readString();
                onUxtFileUploaded(_arg0);
                return true;
            }
            case TRANSACTION_setAdId:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                String _arg0 = data.readString();
                setAdId(_arg0);
                return true;
            }
            case TRANSACTION_setDcLevel:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                // The int arrives unchecked, so any value the sender chose, negative ones
                // included, reaches setDcLevel.
                int _arg0 = data.readInt();
                setDcLevel(_arg0);
                return true;
            }
            case TRANSACTION_setIsCollectEncrypted:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                boolean _arg0;
                // Same nonzero-means-true rule as the other booleans.
                if(0 != data.readInt())
                {
                    _arg0 = true;
                } else
                {
                    _arg0 = false;
                }
                setIsCollectEncrypted(_arg0);
                return true;
            }
            case TRANSACTION_setStayConnectedStatus:
            {
                data.enforceInterface("com.bratenor.sdk.common.IWeANDSFCallback");
                boolean _arg0;
                // Same nonzero-means-true rule as the other booleans.
                if(0 != data.readInt())
                {
                    _arg0 = true;
                } else
                {
                    _arg0 = false;
                }
                setStayConnectedStatus(_arg0);
                return true;
            }
            default:
                // Codes outside 1 to 43 and the other system codes go to Binder's own handling,
                // which returns false for a code it does not know.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side, used when the receiver lives in another process. Each method builds a
         * Parcel, writes the token and its arguments, and sends it with FLAG_ONEWAY. The call
         * returns once the transaction is queued, without waiting for the receiver to run. The
         * Proxy holds no state besides the remote binder.
         */
        private static class Proxy implements IWeANDSFCallback
        {

            /**
             * Binder of the receiving process. Every method transacts on it, and asBinder returns
             * it so the Proxy can be passed on again.
             */
            private IBinder mRemote;

            /**
             * Wraps an already obtained remote binder. asInterface only builds a Proxy for a
             * non-null binder, so mRemote is non-null on that path.
             */
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            /**
             * Returns the remote binder rather than this wrapper, so passing this object to
             * another process sends the original binder.
             */
            public IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Returns the same descriptor the Stub registers and enforces.
             */
            public String getInterfaceDescriptor()
            {
                return "com.bratenor.sdk.common.IWeANDSFCallback";
            }

            /**
             * Writes the token, then a presence flag and body for each argument, and sends code 1.
             * Parameter names differ from the interface declaration, which does not matter because
             * the receiver reads by position.
             */
            public void onRequestStatusChanged(WeFiRequests ranRequest, WeANDSFResults ranResult)
                throws RemoteException
            {
                // Parcel.obtain takes a Parcel from a shared pool. The finally block returns it to
                // the pool even if writing or transact throws.
                Parcel _data = Parcel.obtain();
                try
                {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    // Flag 1 followed by the object's own fields, or just 0 for null, as the Stub
                    // expects. The 0 passed to writeToParcel means no special write flags.
                    if(ranRequest != null)
                    {
                        _data.writeInt(1);
                        ranRequest.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranResult != null)
                    {
                        _data.writeInt(1);
                        ranResult.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    // Reply is null because a one-way call gets no reply. A RemoteException such
                    // as DeadObjectException here means the receiving process could not be
                    // reached.
                    mRemote.transact(TRANSACTION_onRequestStatusChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    // Recycling after a one-way transact is possible because the contents are
                    // already handed to the binder driver by the time transact returns.
                    _data.recycle();
                }
            }

            /**
             * Code 2: token, flag, optional version body.
             */
            public void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion ranVersion)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranVersion != null)
                    {
                        _data.writeInt(1);
                        ranVersion.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onWeFiSdkServiceVersionReceived, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 3: token, flag, optional basic state body.
             */
            public void onWeFiAutoModeChangedBasic(WeFiBasicState ranResult)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranResult != null)
                    {
                        _data.writeInt(1);
                        ranResult.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onWeFiAutoModeChangedBasic, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 4: three flagged objects in the order client id, init status, basic state,
             * matching the Stub's reads.
             */
            public void onInitReplyBasic(WeFiSdkClientIdentity ranClientId, WeANDSFResults ranInitStatus, WeFiBasicState ranBasicState)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranClientId != null)
                    {
                        _data.writeInt(1);
                        ranClientId.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranInitStatus != null)
                    {
                        _data.writeInt(1);
                        ranInitStatus.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranBasicState != null)
                    {
                        _data.writeInt(1);
                        ranBasicState.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onInitReplyBasic, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 5: reason then state, each flagged.
             */
            public void onInternetSearchEndedBasic(WeFiSearchEndReason ranReason, WeFiBasicState ranState)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranReason != null)
                    {
                        _data.writeInt(1);
                        ranReason.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranState != null)
                    {
                        _data.writeInt(1);
                        ranState.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onInternetSearchEndedBasic, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 6: token, flag, optional basic state body.
             */
            public void onWeFiBasicStateReceived(WeFiBasicState ranResult)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranResult != null)
                    {
                        _data.writeInt(1);
                        ranResult.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onWeFiBasicStateReceived, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 7: token, flag, optional extended state body.
             */
            public void onWiFiStateChanged(WeFiExtendedState ranResult)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranResult != null)
                    {
                        _data.writeInt(1);
                        ranResult.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onWiFiStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 8: three flagged objects in the order state, settings properties, settings
             * data.
             */
            public void onWeFiSettingsChanged(WeFiExtendedState ranState, SettingsProperties ranSettingsProperties, WeFiSettingsData ranSettingsData)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranState != null)
                    {
                        _data.writeInt(1);
                        ranState.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranSettingsProperties != null)
                    {
                        _data.writeInt(1);
                        ranSettingsProperties.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranSettingsData != null)
                    {
                        _data.writeInt(1);
                        ranSettingsData.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onWeFiSettingsChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 9: four flagged objects, then one string that may be null.
             */
            public void onInitReplyExtended(WeFiSdkClientIdentity ranClientId, WeANDSFResults ranInitStatus, WeFiExtendedState ranExtended, WeFiSettingsData ranSettings, String display_name_mapping)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranClientId != null)
                    {
                        _data.writeInt(1);
                        ranClientId.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranInitStatus != null)
                    {
                        _data.writeInt(1);
                        ranInitStatus.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranExtended != null)
                    {
                        _data.writeInt(1);
                        ranExtended.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranSettings != null)
                    {
                        _data.writeInt(1);
                        ranSettings.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    // The string is written after all four objects; the Stub reads it last, so it
                    // must stay at the end.
                    _data.writeString(display_name_mapping);
                    mRemote.transact(TRANSACTION_onInitReplyExtended, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 10: single flagged extended state.
             */
            public void onWeFiAutoModeChangedExtended(WeFiExtendedState ranExtended)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranExtended != null)
                    {
                        _data.writeInt(1);
                        ranExtended.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onWeFiAutoModeChangedExtended, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 11: reason then extended state, each flagged.
             */
            public void onInternetSearchEndedExtended(WeFiSearchEndReason ranReason, WeFiExtendedState ranExtended)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranReason != null)
                    {
                        _data.writeInt(1);
                        ranReason.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranExtended != null)
                    {
                        _data.writeInt(1);
                        ranExtended.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onInternetSearchEndedExtended, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 12: single flagged extended state.
             */
            public void onApListRefreshed(WeFiExtendedState ranExtended)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranExtended != null)
                    {
                        _data.writeInt(1);
                        ranExtended.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onApListRefreshed, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 13: only the token is written; the Parcel carries no arguments.
             */
            public void onApListRefreshedNoChange()
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    mRemote.transact(TRANSACTION_onApListRefreshedNoChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 14: connect end reason then extended state, each flagged.
             */
            public void onConnectRequestEnded(WeFiConnectEndReason ranReason, WeFiExtendedState ranExtended)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranReason != null)
                    {
                        _data.writeInt(1);
                        ranReason.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranExtended != null)
                    {
                        _data.writeInt(1);
                        ranExtended.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onConnectRequestEnded, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 15: access point info then set result, each flagged.
             */
            public void onPasswordSet(WeFiAPInfo ranApInfo, WeFiPasswordSetResult ranSetResult)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranApInfo != null)
                    {
                        _data.writeInt(1);
                        ranApInfo.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranSetResult != null)
                    {
                        _data.writeInt(1);
                        ranSetResult.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onPasswordSet, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 16: single flagged extended state.
             */
            public void onWeFiExtendedStateReceived(WeFiExtendedState ranExtended)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranExtended != null)
                    {
                        _data.writeInt(1);
                        ranExtended.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onWeFiExtendedStateReceived, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 17: the two strings go first without flags, then the flagged WeFiApAffinity,
             * the order the Stub reads.
             */
            public void onApAffinityChanged(String ran_uuid, String ran_ssid, WeFiApAffinity ranApAffinity)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeString(ran_uuid);
                    _data.writeString(ran_ssid);
                    if(ranApAffinity != null)
                    {
                        _data.writeInt(1);
                        ranApAffinity.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onApAffinityChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 18: same layout as code 1, sent under a different code so the receiver calls
             * onRequestError instead.
             */
            public void onRequestError(WeFiRequests ranRequest, WeANDSFResults ranResult)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranRequest != null)
                    {
                        _data.writeInt(1);
                        ranRequest.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranResult != null)
                    {
                        _data.writeInt(1);
                        ranResult.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onRequestError, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 19: the framework ComponentName is written with its own writeToParcel after a
             * presence flag.
             */
            public void onServiceDisconnected(ComponentName className)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(className != null)
                    {
                        _data.writeInt(1);
                        className.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onServiceDisconnected, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 20: single flagged extended state.
             */
            public void onServerStateChanged(WeFiExtendedState ranExtended)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranExtended != null)
                    {
                        _data.writeInt(1);
                        ranExtended.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onServerStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 21: single flagged CommCacheState.
             */
            public void onCommCacheStateChanged(CommCacheState ranCacheState)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranCacheState != null)
                    {
                        _data.writeInt(1);
                        ranCacheState.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onCommCacheStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 22: three strings written in order, each possibly null, with no presence flags.
             */
            public void onCommCacheFileDownloaded(String w_cacheName, String w_fileName, String complete_path)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeString(w_cacheName);
                    _data.writeString(w_fileName);
                    _data.writeString(complete_path);
                    mRemote.transact(TRANSACTION_onCommCacheFileDownloaded, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 23: single flagged cache download result.
             */
            public void onCacheUpdateComplete(WeANDSFCacheDownloadResult ranCacheResult)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranCacheResult != null)
                    {
                        _data.writeInt(1);
                        ranCacheResult.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onCacheUpdateComplete, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 24: single flagged extended state.
             */
            public void onMeasurementRequest(WeFiExtendedState ranExtended)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranExtended != null)
                    {
                        _data.writeInt(1);
                        ranExtended.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onMeasurementRequest, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 25: only the token is written.
             */
            public void onUnregister()
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    mRemote.transact(TRANSACTION_onUnregister, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            public void onRealmListUpdate(List<WeFiOpnRealmInfo> ranRealmList)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    // writeTypedList writes the size, or -1 for a null list, then each element.
                    // The Stub's createTypedArrayList undoes exactly this.
                    _data.writeTypedList(ranRealmList);
                    mRemote.transact(TRANSACTION_onRealmListUpdate, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 27: extended state then event object, each flagged.
             */
            public void onExtendedStateChanged(WeFiExtendedState ranResult, WeFiSdkStateChangedEvents ranStatusChangedEvent)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranResult != null)
                    {
                        _data.writeInt(1);
                        ranResult.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    if(ranStatusChangedEvent != null)
                    {
                        _data.writeInt(1);
                        ranStatusChangedEvent.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onExtendedStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 28: single flagged operation mode response.
             */
            public void onGetOperationModeResponse(WeANDSFOperationModeResponse ranResponse)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranResponse != null)
                    {
                        _data.writeInt(1);
                        ranResponse.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onGetOperationModeResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            public void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> ranNetworks)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    // Same typed-list encoding as code 26, so a null list arrives as null.
                    _data.writeTypedList(ranNetworks);
                    mRemote.transact(TRANSACTION_onPrioritizeNetworksResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 30: typed list then the boolean.
             */
            public void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> ranResponse, boolean isPartial)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeTypedList(ranResponse);
                    // The boolean goes out as the int 1 or 0, which the Stub turns back into true
                    // for any nonzero value.
                    _data.writeInt(((isPartial) ? 1 : 0));
                    mRemote.transact(TRANSACTION_onWeANDSFSearchResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 31: string then a 64-bit value.
             */
            public void onUpdateDataCountResponse(String w_dataType, long w_countValue)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeString(w_dataType);
                    // writeLong keeps the full long; the Stub reads it with readLong, so both
                    // sides agree on 8 bytes.
                    _data.writeLong(w_countValue);
                    mRemote.transact(TRANSACTION_onUpdateDataCountResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 32: one string, null allowed.
             */
            public void onGetSessions(String ranSessions)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeString(ranSessions);
                    mRemote.transact(TRANSACTION_onGetSessions, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            public void onGetFileList(List<String> ranFiles)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    // writeStringList writes the count and each string; the Stub rebuilds it with
                    // createStringArrayList.
                    _data.writeStringList(ranFiles);
                    mRemote.transact(TRANSACTION_onGetFileList, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 34: a single flagged WeFiWifiConfiguration.
             */
            public void onGetProfileList(WeFiWifiConfiguration ranConfig)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    if(ranConfig != null)
                    {
                        _data.writeInt(1);
                        ranConfig.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onGetProfileList, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 35: one string, null allowed.
             */
            public void onGetWeFiTechState(String ranTechStates)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeString(ranTechStates);
                    mRemote.transact(TRANSACTION_onGetWeFiTechState, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 36: typed list of WeFiSpotPreference.
             */
            public void onPrefListUpdate(List<WeFiSpotPreference> ranPreferences)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeTypedList(ranPreferences);
                    mRemote.transact(TRANSACTION_onPrefListUpdate, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 37: raw int then boolean as 1 or 0, for example (12, true) is sent as the ints
             * 12 and 1 after the token.
             */
            public void onWeANDSFCountResponse(int w_originalCount, boolean isGPSAvailable)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeInt(w_originalCount);
                    _data.writeInt(((isGPSAvailable) ? 1 : 0));
                    mRemote.transact(TRANSACTION_onWeANDSFCountResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 38: one string, null allowed.
             */
            public void onBehaviourRequestSent(String requestId)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeString(requestId);
                    mRemote.transact(TRANSACTION_onBehaviourRequestSent, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 39: one string, null allowed.
             */
            public void onUxtFileUploaded(String friendlyName)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeString(friendlyName);
                    mRemote.transact(TRANSACTION_onUxtFileUploaded, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 40: one string sent one-way; the caller learns nothing about whether the
             * receiver accepted it.
             */
            public void setAdId(String adId)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeString(adId);
                    mRemote.transact(TRANSACTION_setAdId, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 41: the int is sent unchanged with no range check on this side.
             */
            public void setDcLevel(int dcLevel)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeInt(dcLevel);
                    mRemote.transact(TRANSACTION_setDcLevel, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 42: boolean sent as the int 1 or 0.
             */
            public void setIsCollectEncrypted(boolean isEncrypted)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeInt(((isEncrypted) ? 1 : 0));
                    mRemote.transact(TRANSACTION_setIsCollectEncrypted, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            /**
             * Code 43: boolean sent as the int 1 or 0.
             */
            public void setStayConnectedStatus(boolean stayConnected)
                throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.bratenor.sdk.common.IWeANDSFCallback");
                    _data.writeInt(((stayConnected) ? 1 : 0));
                    mRemote.transact(TRANSACTION_setStayConnectedStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }
        }
    }

}
