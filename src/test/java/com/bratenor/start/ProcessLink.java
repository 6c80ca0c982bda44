package com.bratenor.start;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What Android's system server and binder driver carry between the GUI process and the engine
 * process of the start: the service starts and binds the GUI asks for, and the calls on the bound
 * AIDL interfaces in both directions (the engine's service, the GUI's callbacks).
 * <p>
 * The two processes are two Robolectric sandboxes, each with its own class loader; this class is
 * left out of both (the JVM's class loader holds it once), so it uses no Android type and reaches
 * each process's objects by reflection. A call runs on a "binder thread" of the process it goes to;
 * calls without a result (the AIDL one-way callbacks) go in order on one thread of that process.
 * Values cross as Android sends them: parcelables as parcel bytes, enums by name, binder interfaces
 * as a proxy in the other process.
 */
public final class ProcessLink {
    /** The GUI's requests to the engine process: {"start", action or null, eulaAccepted} or {"bind", action}. */
    public static final BlockingQueue<String[]> ENGINE_REQUESTS = new LinkedBlockingQueue<>();
    /** The GUI has printed its screens: the engine process may stop. */
    public static final CountDownLatch GUI_DONE = new CountDownLatch(1);
    /** The Wi-Fi network the device joined {ssid, bssid, level, frequency, networkId}, null if none: every process sees it. */
    public static volatile String[] deviceNetwork;
    /** The app's data folder, which Android gives all the app's processes. */
    public static final java.nio.file.Path DATA_DIR;

    static {
        try {
            DATA_DIR = java.nio.file.Files.createTempDirectory("app-data");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final CountDownLatch ENGINE_PROCESS_UP = new CountDownLatch(1);
    private static final java.util.concurrent.atomic.AtomicInteger ENGINE_LIVES = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile int engineDeadLife;
    private static volatile long engineUpAt;
    private static final Map<String, Object[]> BOUND = new ConcurrentHashMap<>();
    private static final Map<ClassLoader, ExecutorService> BINDER_THREADS = new ConcurrentHashMap<>();
    private static final Map<ClassLoader, ExecutorService> ONEWAY_THREADS = new ConcurrentHashMap<>();
    /** Per process (class loader): the proxies of the other processes' objects. */
    private static final Map<ClassLoader, Map<Object, Object>> PROXIES = new IdentityHashMap<>();

    private ProcessLink() {
    }

    /** The engine process's sandbox is set up (its Application created). */
    public static void engineProcessUp() {
        ENGINE_LIVES.incrementAndGet();
        engineUpAt = System.currentTimeMillis();
        ENGINE_PROCESS_UP.countDown();
    }

    /** How many times an engine process came up: each is a new process (a new sandbox). */
    public static int engineLives() {
        return ENGINE_LIVES.get();
    }

    public static long engineUpAt() {
        return engineUpAt;
    }

    /**
     * The engine process killed itself: its binders are dead, and a service it had started (sticky)
     * is started again in the new process with no intent, unless a start is still to come.
     */
    public static void engineProcessDied(boolean started) {
        BOUND.clear();
        boolean startPending = false;
        for (String[] r : ENGINE_REQUESTS) {
            startPending |= r[0].equals("start");
        }
        if (started && !startPending) {
            ENGINE_REQUESTS.add(new String[] {"start", null, "false"});
        }
        engineDeadLife = ENGINE_LIVES.get();
    }

    /** Whether the last engine process that came up has died. */
    public static boolean engineProcessDead() {
        return engineDeadLife == ENGINE_LIVES.get();
    }

    public static void awaitEngineProcessUp() throws InterruptedException {
        ENGINE_PROCESS_UP.await(5, TimeUnit.MINUTES);
    }

    /** The engine process answers a bind: the interface its service's binder holds (null if none). */
    public static void bound(String action, Object localInterface, ClassLoader engine) {
        BOUND.put(action, new Object[] {localInterface, engine});
    }

    /**
     * The GUI's side of a bind: asks the engine process to bind its service for the action, waits for
     * the answer and returns the interface as an object of {@code iface} (a GUI class) whose binder is
     * {@code binder}, or null.
     */
    public static Object bind(String action, Class<?> iface, Object binder, long timeoutMs) throws InterruptedException {
        ENGINE_REQUESTS.add(new String[] {"bind", action});
        long end = System.currentTimeMillis() + timeoutMs;
        while (!BOUND.containsKey(action) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Object[] b = BOUND.get(action);
        if (b == null || b[0] == null) {
            return null;
        }
        Object remote = carry(b[0], (ClassLoader) b[1], iface.getClassLoader());
        ((Carrier) Proxy.getInvocationHandler(remote)).binder = binder;
        return remote;
    }

    /** {@code value}, an object of the process of class loader {@code from}, as the process of {@code to} gets it. */
    static Object carry(Object value, ClassLoader from, ClassLoader to) {
        try {
            return carryOrFail(value, from, to);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("can't carry " + value.getClass().getName() + " across", e);
        }
    }

    private static Object carryOrFail(Object value, ClassLoader from, ClassLoader to) throws Exception {
        if (value == null || from == to) {
            return value;
        }
        Class<?> c = value.getClass();
        if (Proxy.isProxyClass(c) && Proxy.getInvocationHandler(value) instanceof Carrier) {
            Carrier back = (Carrier) Proxy.getInvocationHandler(value);
            if (back.targetLoader == to) {
                return back.target;
            }
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value) {
                out.add(carryOrFail(o, from, to));
            }
            return out;
        }
        if (c.getClassLoader() == null || c.getClassLoader() == ClassLoader.getPlatformClassLoader()
                || c.getName().startsWith("java.")) {
            return value;
        }
        if (value instanceof Enum) {
            return enumValue(local(((Enum<?>) value).getDeclaringClass(), to), ((Enum<?>) value).name());
        }
        Class<?> iinterface = Class.forName("android.os.IInterface", false, from);
        Class<?> parcelable = Class.forName("android.os.Parcelable", false, from);
        if (iinterface.isInstance(value)) {
            return proxy(value, from, local(binderInterface(c, iinterface), to));
        }
        if (parcelable.isInstance(value)) {
            Class<?> parcelClass = Class.forName("android.os.Parcel", false, from);
            Object p = parcelClass.getMethod("obtain").invoke(null);
            c.getMethod("writeToParcel", parcelClass, int.class).invoke(value, p, 0);
            byte[] bytes = (byte[]) parcelClass.getMethod("marshall").invoke(p);
            parcelClass.getMethod("recycle").invoke(p);
            Class<?> toParcel = Class.forName("android.os.Parcel", false, to);
            Object q = toParcel.getMethod("obtain").invoke(null);
            toParcel.getMethod("unmarshall", byte[].class, int.class, int.class).invoke(q, bytes, 0, bytes.length);
            toParcel.getMethod("setDataPosition", int.class).invoke(q, 0);
            Object creator = local(c, to).getField("CREATOR").get(null);
            Method create = creator.getClass().getMethod("createFromParcel", toParcel);
            create.setAccessible(true);
            Object out = create.invoke(creator, q);
            toParcel.getMethod("recycle").invoke(q);
            return out;
        }
        throw new IllegalArgumentException("a " + c.getName() + " can't go between processes");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static Class<?> local(Class<?> c, ClassLoader to) throws ClassNotFoundException {
        return c.isPrimitive() || c.getClassLoader() == null ? c : Class.forName(c.getName(), false, to);
    }

    /** The AIDL interface {@code c} implements: the first of its interfaces that extends IInterface. */
    private static Class<?> binderInterface(Class<?> c, Class<?> iinterface) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Class<?> i : k.getInterfaces()) {
                if (i != iinterface && iinterface.isAssignableFrom(i)) {
                    return i;
                }
            }
        }
        throw new IllegalArgumentException(c.getName() + " has no binder interface");
    }

    /** One proxy per object and process, as one binder per object: the callbacks' registrations compare them. */
    private static Object proxy(Object target, ClassLoader targetLoader, Class<?> iface) {
        synchronized (PROXIES) {
            Map<Object, Object> here = PROXIES.computeIfAbsent(iface.getClassLoader(), l -> new IdentityHashMap<>());
            Object p = here.get(target);
            if (p == null) {
                p = Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface},
                        new Carrier(target, targetLoader, iface));
                here.put(target, p);
            }
            return p;
        }
    }

    /** Carries the calls on a proxy to its target in the other process. */
    private static final class Carrier implements InvocationHandler {
        final Object target;
        final ClassLoader targetLoader;
        final Class<?> iface;
        private Object binder;

        Carrier(Object target, ClassLoader targetLoader, Class<?> iface) {
            this.target = target;
            this.targetLoader = targetLoader;
            this.iface = iface;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            ClassLoader here = iface.getClassLoader();
            switch (m.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return iface.getSimpleName() + " of the other process";
                case "asBinder":
                    return asBinder(proxy);
                default:
            }
            Class<?>[] types = m.getParameterTypes();
            Class<?>[] targetTypes = new Class<?>[types.length];
            Object[] targetArgs = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                targetTypes[i] = local(types[i], targetLoader);
                targetArgs[i] = carry(args[i], here, targetLoader);
            }
            Method tm = local(iface, targetLoader).getMethod(m.getName(), targetTypes);
            if (m.getReturnType() == void.class) {
                threads(ONEWAY_THREADS, targetLoader, 1).submit(() -> call(tm, targetArgs));
                return null;
            }
            Future<Object> result = threads(BINDER_THREADS, targetLoader, 0).submit(() -> call(tm, targetArgs));
            try {
                return carry(result.get(), targetLoader, here);
            } catch (java.util.concurrent.ExecutionException e) {
                Throwable cause = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
                Class<?> remote = Class.forName("android.os.RemoteException", false, here);
                for (Class<?> declared : m.getExceptionTypes()) {
                    if (declared.isAssignableFrom(remote)) {
                        throw (Throwable) remote.getConstructor(String.class).newInstance(String.valueOf(cause));
                    }
                }
                throw new IllegalStateException(String.valueOf(cause));
            }
        }

        private Object call(Method tm, Object[] targetArgs) throws Exception {
            return tm.invoke(target, targetArgs);
        }

        /** The proxy's binder in this process: a Binder holding the proxy as its local interface. */
        private synchronized Object asBinder(Object proxy) throws Exception {
            if (binder == null) {
                ClassLoader here = iface.getClassLoader();
                Class<?> binderClass = Class.forName("android.os.Binder", true, here);
                binder = binderClass.getConstructor().newInstance();
                binderClass.getMethod("attachInterface", Class.forName("android.os.IInterface", false, here), String.class)
                        .invoke(binder, proxy, iface.getName());
            }
            return binder;
        }
    }

    /** The binder threads of a process: {@code size} 1 keeps the calls in order, 0 grows as calls come. */
    private static ExecutorService threads(Map<ClassLoader, ExecutorService> pools, ClassLoader process, int size) {
        return pools.computeIfAbsent(process, l -> {
            java.util.concurrent.ThreadFactory f = r -> {
                Thread t = new Thread(r, "binder");
                t.setDaemon(true);
                t.setContextClassLoader(l);
                return t;
            };
            return size == 1 ? Executors.newSingleThreadExecutor(f) : Executors.newCachedThreadPool(f);
        });
    }

    /** Waits up to {@code ms} for the next request of the GUI to the engine process. */
    public static String[] nextEngineRequest(long ms) throws InterruptedException {
        return ENGINE_REQUESTS.poll(ms, TimeUnit.MILLISECONDS);
    }
}
