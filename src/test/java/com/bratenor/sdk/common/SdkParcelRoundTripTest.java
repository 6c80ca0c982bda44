package com.bratenor.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK data objects cross the binder as parcels. Every field (of the whole class chain, nested
 * objects, arrays, lists, enums, cell locations) must come back as it was written; where the
 * declared type is a base class the parcel must give back the concrete class; every enum constant
 * must come back as itself; and an identity must find its client after the trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // data objects only: the app itself is not started
public class SdkParcelRoundTripTest {

    /** Data classes with a CREATOR of their own. */
    private static final Class<?>[] DATA_TYPES = {
            ApplicationTraffic.class, Venue.class, VenueCategory.class, VenueLocation.class,
            WeANDSFCallingAppInfo.class, WeANDSFCellInfo.class, WeANDSFLocation.class,
            WeANDSFOperationModeResponse.class, WeANDSFSearchFilter.class, WeANDSFSearchResponse.class,
            WeANDSFSetting.class, WeANDSFUgmCategory.class, WeANDSFVenue.class,
            WeANDSFWifiInfo.class, WeANDSFWifiInfoRequest.class, WeANDSFWimaxInfo.class, WeFiAPInfo.class,
            WeFiApProfile.class, WeFiBasicState.class, WeFiCellInfo.class, WeFiEngineAppInfo.class,
            WeFiExtendedState.class, WeFiLocation.class, WeFiOpnInfo.class, WeFiOpnRealmInfo.class,
            WeFiSdkClientVersion.class, WeFiSdkServiceVersion.class, WeFiSettingsData.class,
            WeFiSpotPreference.class, WeFiWifiConfiguration.class,
    };

    /** Enums that cross the binder. */
    private static final Class<?>[] ENUM_TYPES = {
            BatteryOptimizationStatus.class, CommCacheState.class, DistributionMethodType.class,
            InstallationTagSuffix.class, NetworkOperatorRelationship.class, NetworkUserRelationship.class,
            NotificationPref.class, ProvisionClientMode.class, RemoveProfilesType.class,
            SettingsProperties.class, TurnWiFiOnPref.class, UgmDialogType.class, UgmSourceType.class,
            VenueLocationType.class, WeANDSFApCategories.class, WeANDSFCacheDownloadResult.class,
            WeANDSFCounterOperation.class, WeANDSFEncryptionType.class, WeANDSFInternetStatus.class,
            WeANDSFLanguage.class, WeANDSFResults.class, WeFiActivityType.class, WeFiAnalyticsEvents.class,
            WeFiApAffinity.class, WeFiAppChange.class, WeFiAppMasterType.class, WeFiBatteryStatus.class,
            WeFiCallState.class, WeFiCellDataActivity.class, WeFiCellDataState.class,
            WeFiCellPhoneType.class, WeFiCellRoamingType.class, WeFiCellServiceState.class,
            WeFiCellSimState.class, WeFiConnModeReason.class, WeFiConnectEndReason.class,
            WeFiConnectionModeType.class, WeFiDataConnectionType.class, WeFiGuiGroup.class,
            WeFiInternalCmds.class, WeFiLocationProvider.class, WeFiLoginType.class, WeFiMotionType.class,
            WeFiNotifActionType.class, WeFiNotifClickType.class, WeFiOpnRealmType.class,
            WeFiPasswordSetResult.class, WeFiPowerSupply.class, WeFiProfileChange.class,
            WeFiProfileCreator.class, WeFiProfileStatus.class, WeFiRequests.class,
            WeFiSdkStateChangedEvents.class, WeFiSearchEndReason.class, WeFiServerState.class,
            WeFiSignalStrength.class, WeFiSpocButton.class, WeFiStayConnectedEvent.class,
            WeFiToastLevel.class, WeFiUgmDomain.class, WeFiUgmStatus.class, WeFiUpdateImportance.class,
            WeFiUserPreference.class, WeFiVoipCallEvent.class, WeFiWakeUpWiFi.class,
            WeFiWiFiAvailabilities.class, WeFiWiFiState.class, WeFiWpaAuthType.class,
            WefiReconnectReason.class,
    };

    private int m_counter = 1;

    @Test
    public void everyDataTypeSurvivesAParcelRoundTrip() throws Exception {
        for (Class<?> cls : DATA_TYPES) {
            Object original = filled(cls);
            Object copy = roundTrip((Parcelable) original, creatorOf(cls));
            assertSame(cls.getName(), cls, copy.getClass());
            assertDeepEquals(cls.getSimpleName(), original, copy);
        }
    }

    @Test
    public void baseClassCreatorsGiveBackTheConcreteClass() throws Exception {
        // A typed list of networks, as prioritizeNetworks sends it.
        List<WeANDSFNetworkInfo> networks = new ArrayList<WeANDSFNetworkInfo>();
        networks.add((WeANDSFNetworkInfo) filled(WeANDSFWifiInfo.class));
        networks.add((WeANDSFNetworkInfo) filled(WeANDSFCellInfo.class));
        networks.add((WeANDSFNetworkInfo) filled(WeANDSFWimaxInfo.class));
        Parcel p = Parcel.obtain();
        p.writeTypedList(networks);
        p.setDataPosition(0);
        List<WeANDSFNetworkInfo> back = p.createTypedArrayList(WeANDSFNetworkInfo.CREATOR);
        p.recycle();
        assertEquals(networks.size(), back.size());
        for (int i = 0; i < networks.size(); i++) {
            assertSame(networks.get(i).getClass(), back.get(i).getClass());
            assertDeepEquals("network " + i, networks.get(i), back.get(i));
            assertEquals(networks.get(i).getCanonicalName(), back.get(i).getCanonicalName());
        }

        // Statistics events go through the abstract base's CREATOR.
        WeFiAPInfo ap = (WeFiAPInfo) filled(WeFiAPInfo.class);
        WeFiStatEventsITF[] events = {
                new ActivityOpenedEvent(WeFiActivityType.SETTINGS_ACTIVITY),
                new NotificationClickedEvent(WeFiNotifClickType.NCT_UGM, ap),
                new UGMClickedEvent(UgmDialogType.UGM_DIALOG_RETAG, WeFiUgmDomain.OFFICE),
        };
        for (WeFiStatEventsITF event : events) {
            WeFiStatEventsITF copy = roundTrip(event, WeFiStatEventsITF.CREATOR);
            assertSame(event.getClass(), copy.getClass());
            assertEquals(event.getType(), copy.getType());
            assertDeepEquals(event.getClass().getSimpleName(), event, copy);
        }

        // A profile's CREATOR reads through WeFiParcelable.readParcel.
        WeFiApProfile profile = (WeFiApProfile) filled(WeFiApProfile.class);
        assertDeepEquals("profile", profile, roundTrip(profile, WeFiApProfile.CREATOR));
    }

    @Test
    public void everyEnumConstantSurvivesAParcelRoundTrip() throws Exception {
        for (Class<?> cls : ENUM_TYPES) {
            Parcelable.Creator<?> creator = creatorOf(cls);
            for (Object constant : cls.getEnumConstants()) {
                if ("NOT_SUPPORTED".equals(((Enum<?>) constant).name())) {
                    continue; // the marker of an unknown number, never sent
                }
                assertSame(cls.getSimpleName() + "." + constant, constant, roundTrip((Parcelable) constant, creator));
            }
        }
    }

    @Test
    public void clientIdentityIsEqualForTheSameClientOnly() {
        WeFiSdkClientIdentity id = new WeFiSdkClientIdentity(0x3FL, 0L);
        // The service gives the identity it holds its unique id after putting it in its map.
        Map<WeFiSdkClientIdentity, String> clients = new HashMap<WeFiSdkClientIdentity, String>();
        clients.put(id, "client");
        id.setUniqueId(123456L);
        assertEquals("client", clients.get(id));

        // Every later call brings a new object from the parcel; it must find the same client.
        WeFiSdkClientIdentity fromParcel = roundTrip(id, WeFiSdkClientIdentity.CREATOR);
        assertEquals(id, fromParcel);
        assertEquals(id.hashCode(), fromParcel.hashCode());
        assertEquals(123456L, fromParcel.uniqueId());
        assertEquals(0x3FL, fromParcel.levelFlags());
        assertEquals("client", clients.get(fromParcel));

        // Another client (other id, or same id with other flags), or this one after unregister, is not it.
        assertNotEquals(id, new WeFiSdkClientIdentity(0x3FL, 654321L));
        assertNotEquals(id, new WeFiSdkClientIdentity(0x1FL, 123456L));
        WeFiSdkClientIdentity unregistered = roundTrip(id, WeFiSdkClientIdentity.CREATOR);
        unregistered.setUniqueId(0L);
        assertEquals(null, clients.get(unregistered));
    }

    // ------------------------------------------------------------------------------------------

    private static <T> T roundTrip(Parcelable obj, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        try {
            obj.writeToParcel(p, 0);
            int written = p.dataPosition();
            p.setDataPosition(0);
            T copy = creator.createFromParcel(p);
            assertEquals("whole parcel read for " + obj.getClass().getSimpleName(), written, p.dataPosition());
            assertNotNull(copy);
            return copy;
        } finally {
            p.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Parcelable.Creator<T> creatorOf(Class<?> cls) throws Exception {
        Field f = cls.getField("CREATOR");
        return (Parcelable.Creator<T>) f.get(null);
    }

    /** A new object of cls with every field of its class chain set to a value no default has. */
    private Object filled(Class<?> cls) throws Exception {
        Object obj = new Gson().fromJson("{}", cls);
        fill(obj, cls, 0);
        return obj;
    }

    private void fill(Object obj, Class<?> cls, int depth) throws Exception {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object v = valueFor(f.getGenericType(), f.get(obj), depth);
                if (v != null || !f.getType().isPrimitive()) {
                    f.set(obj, v);
                }
            }
        }
    }

    private Object valueFor(Type type, Object current, int depth) throws Exception {
        Class<?> raw = (type instanceof ParameterizedType)
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        int n = m_counter++;
        if (raw == String.class) return "v" + n;
        if (raw == int.class || raw == Integer.class) return n;
        if (raw == long.class || raw == Long.class) return n * 1000L;
        if (raw == short.class || raw == Short.class) return (short) n;
        if (raw == byte.class || raw == Byte.class) return (byte) n;
        if (raw == char.class || raw == Character.class) return (char) ('a' + n % 26);
        if (raw == float.class || raw == Float.class) return n + 0.5f;
        if (raw == double.class || raw == Double.class) return n + 0.25;
        if (raw == boolean.class || raw == Boolean.class) return !(current instanceof Boolean && (Boolean) current);
        if (raw.isEnum()) {
            Object[] constants = raw.getEnumConstants();
            Object last = constants[constants.length - 1];
            return (current == last) ? constants[0] : last;
        }
        if (raw == Date.class) return new Date(n * 1000L);
        if (raw == CdmaCellLocation.class) {
            CdmaCellLocation loc = new CdmaCellLocation();
            loc.setCellLocationData(n, 3200 + n, 3400 + n, 10 + n, 20 + n);
            return loc;
        }
        if (raw == GsmCellLocation.class) {
            GsmCellLocation loc = new GsmCellLocation();
            loc.setLacAndCid(100 + n, 2000 + n);
            return loc;
        }
        if (raw == NetworkInfo.class) {
            return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIMAX, 0, true, NetworkInfo.State.CONNECTED);
        }
        if (raw == Location.class) {
            Location loc = new Location("gps");
            loc.setLatitude(32.0 + n);
            loc.setLongitude(34.0 + n);
            return loc;
        }
        if (raw.isArray()) {
            Object arr = Array.newInstance(raw.getComponentType(), 2);
            for (int i = 0; i < 2; i++) {
                Object e = valueFor(raw.getComponentType(), null, depth + 1);
                if (e != null) Array.set(arr, i, e);
            }
            return arr;
        }
        if (List.class.isAssignableFrom(raw) && type instanceof ParameterizedType) {
            Type elem = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < 2; i++) {
                Object e = valueFor(elem, null, depth + 1);
                if (e != null) list.add(e);
            }
            return list;
        }
        if (raw.getName().startsWith("com.bratenor.") && !Modifier.isAbstract(raw.getModifiers())
                && !raw.isInterface() && depth < 3) {
            Object nested = new Gson().fromJson("{}", raw);
            fill(nested, raw, depth + 1);
            return nested;
        }
        return current;
    }

    private static void assertDeepEquals(String path, Object a, Object b) throws Exception {
        if (a == null || b == null) {
            assertSame(path, a, b);
            return;
        }
        Class<?> cls = a.getClass();
        assertSame(path + " class", cls, b.getClass());
        if (cls.isArray()) {
            int len = Array.getLength(a);
            assertEquals(path + " length", len, Array.getLength(b));
            for (int i = 0; i < len; i++) {
                assertDeepEquals(path + "[" + i + "]", Array.get(a, i), Array.get(b, i));
            }
            return;
        }
        if (a instanceof Collection) {
            Object[] ea = ((Collection<?>) a).toArray();
            Object[] eb = ((Collection<?>) b).toArray();
            assertEquals(path + " size", ea.length, eb.length);
            for (int i = 0; i < ea.length; i++) {
                assertDeepEquals(path + "[" + i + "]", ea[i], eb[i]);
            }
            return;
        }
        if (a instanceof NetworkInfo) {
            assertEquals(path, a.toString(), b.toString());
            return;
        }
        if (!cls.getName().startsWith("com.bratenor.") || cls.isEnum()) {
            assertEquals(path, a, b);
            return;
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                assertDeepEquals(path + "." + f.getName(), f.get(a), f.get(b));
            }
        }
    }
}
