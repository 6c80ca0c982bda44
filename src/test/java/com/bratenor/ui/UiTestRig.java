package com.bratenor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.WfConfDefaults;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.sdk.common.IWeANDSFRemoteService;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.main.settings.TempSettingPrefs;
import com.bratenor.util.infra.WeFiUtil;
import com.bratenor.util.lang.xcpt.WfException;

import org.robolectric.RuntimeEnvironment;

import conf.WfConfig;
import conf.WfConfigItf;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the UI tests share: the process singletons are cleared between tests (Robolectric keeps
 * static fields), the EULA can be accepted as the EULA screen does, engine events are fed to the
 * GUI events handler as the AIDL observer does, and the commands a screen sends to the engine are
 * recorded in place of the AIDL client.
 */
public final class UiTestRig {

    /** One command sent to the engine: the WeFiCmds method and its arguments. */
    public static final class Cmd {
        public final String name;
        public final List<Object> args;

        Cmd(String name, Object[] args) {
            this.name = name;
            this.args = args == null ? new ArrayList<Object>() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    private UiTestRig() {
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the singletons a previous test left in this class loader. */
    public static void reset() {
        setStatic("com.bratenor.infra.SingleWeFiApp", "s_unique", null);
        setStatic("com.bratenor.infra.SingleWeFiApp", "m_settingChanger", null);
        setStatic("com.bratenor.notifications.NotifMan", "s_notifManObject", null);
        setStatic("com.bratenor.popups.PopupMan", "s_popupManObject", null);
        setStatic("com.bratenor.ui.common.GuiPrefs", "m_unique", null);
        setStatic("com.bratenor.ui.main.settings.TempSettingPrefs", "m_unique", null);
        setStatic("com.bratenor.engine.logic.CrossConfig", "s_unique", null);
        setStatic("conf.WfConfig", "mTheInstance", null);
        try {
            // the engine preferences of the process (they hold the previous test's context)
            Class.forName("com.bratenor.engine.factory.GlobalFactoriesPool")
                    .getMethod("setEnginePrefFactory", com.bratenor.infra.EnginePrefsItf.class)
                    .invoke(null, (Object) null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The engine's configuration store (WfConfig), as the engine process has it once its core is up;
     * created once per test JVM, in the app's cross-platform folder.
     */
    public static WfConfigItf engineConfig() {
        try {
            return WfConfig.GetInstance();
        } catch (NullPointerException notCreatedYet) {
            if (SingleWeFiApp.getInstance() instanceof SingleServiceContext) {
                // the engine process: its configuration (CrossConfig, behind the engine
                // preferences) creates the store
                EnginePrefs.getInstance().getWfAutomaticWiFiOnEnabled();
                return WfConfig.GetInstance();
            }
            // the engine preferences come first: they install the file factory the store uses
            EnginePrefs.getInstance();
            try {
                return WfConfig.Create(null, WeFiUtil.getInternalCrossPlatformStorageLocation(context()), new WfConfDefaults());
            } catch (WfException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs what the main looper has queued (dialog buttons, posted GUI events). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void acceptEula() {
        SingleWeFiApp.createEulaFile(context());
    }

    /** The GUI singleton, started as an activity of an accepted app starts it. */
    public static GuiSingleWefiApp gui() {
        SingleWeFiApp.init(context(), new GuiSingleWefiApp());
        return (GuiSingleWefiApp) SingleWeFiApp.getInstance();
    }

    /**
     * Stands for the engine's answer to the GUI's init request (the AIDL handshake): the client is
     * initialised, and the engine commands are recorded.
     */
    public static List<Cmd> engineReady() {
        Object client = getField(GuiSingleWefiApp.class, SingleWeFiApp.getInstance(), "m_testClnt");
        // let the client's own bind attempt end first (no engine service runs in these tests)
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Object state = getField(baseClient(), client, "m_initState");
            if (!String.valueOf(state).contains("PROGRESS") && !String.valueOf(state).contains("QUEUE")) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        setField(baseClient(), client, "m_initState", com.bratenor.sdk.common.WeANDSFResults.OK);
        return recordCmds();
    }

    private static Class<?> baseClient() {
        try {
            return Class.forName("com.bratenor.sdk.client.WeFiBaseClient");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getField(Class<?> c, Object target, String field) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(c.getName() + "." + field, e);
        }
    }

    /** The engine process's singleton (where NotifMan, PopupMan and the popups run), without the engine. */
    public static SingleServiceContext engineProcess() {
        SingleWeFiApp.init(context(), new SingleServiceContext());
        return SingleServiceContext.getInstance();
    }

    /** Replaces the engine commands of the running singleton by a recorder. */
    public static List<Cmd> recordCmds() {
        final List<Cmd> cmds = new ArrayList<Cmd>();
        WeFiCmds recorder = (WeFiCmds) Proxy.newProxyInstance(WeFiCmds.class.getClassLoader(),
                new Class<?>[]{WeFiCmds.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(cmds, args);
                    }
                    if (method.getName().equals("getSettingChanger")) {
                        // the settings as the GUI keeps them while the engine does not answer
                        return TempSettingPrefs.getInstance();
                    }
                    cmds.add(new Cmd(method.getName(), args));
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.TRUE : null;
                });
        setField(SingleWeFiApp.class, SingleWeFiApp.getInstance(), "m_cmds", recorder);
        return cmds;
    }

    /**
     * Stands for the engine's SDK service, as the GUI's client holds it once bound: the calls it
     * gets (e.g. the find-Wi-Fi searches) are recorded and answered OK.
     */
    public static List<Cmd> recordEngineService() {
        final List<Cmd> calls = new java.util.concurrent.CopyOnWriteArrayList<Cmd>();
        Object service = Proxy.newProxyInstance(IWeANDSFRemoteService.class.getClassLoader(),
                new Class<?>[]{IWeANDSFRemoteService.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(calls, args);
                    }
                    calls.add(new Cmd(method.getName(), args));
                    return method.getReturnType() == WeANDSFResults.class ? WeANDSFResults.OK : null;
                });
        Object client = getField(GuiSingleWefiApp.class, SingleWeFiApp.getInstance(), "m_testClnt");
        setField(baseClient(), client, "m_serviceProxy", service);
        setField(baseClient(), client, "m_bindState", WeANDSFResults.BINDING_SUCCESSFULL);
        return calls;
    }

    /** Makes settingChanger() answer with the given changer (e.g. TempSettingPrefs). */
    public static void useSettingChanger(IWefiSettingChanger changer) {
        setField(SingleWeFiApp.class, null, "m_settingChanger", changer);
    }

    public static List<String> names(List<Cmd> cmds) {
        List<String> names = new ArrayList<String>();
        for (Cmd c : cmds) {
            names.add(c.name);
        }
        return names;
    }

    /** A state as the engine reports it. */
    public static WeFiExtendedState state(WeFiWiFiState wifi, WeFiCellDataState cell, WeFiWiFiAvailabilities availability) {
        WeFiExtendedState state = new WeFiExtendedState();
        state.setWiFiState(wifi);
        state.getActiveCell().setCellDataState(cell);
        state.setWiFiAvailability(availability, null);
        state.setConnectionMode(WeFiConnectionModeType.AUTO_ON_SCRN_ON);
        return state;
    }


    private static void setStatic(String className, String field, Object value) {
        try {
            setField(Class.forName(className), null, field, value);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Class<?> c, Object target, String field, Object value) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(c.getName() + "." + field, e);
        }
    }
}
