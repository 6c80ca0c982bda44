package dtct;

import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.cross.factories.thrd.WfThreadFactory;
import com.bratenor.cross.factories.time.WeFiTimeFactory;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.TConnMode;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;

import dtct.wispr.WfWisprCredentialsItf;
import dtct.wispr.WfWisprCredentialsIterator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Takes ApMgr's three roles towards the service detector (observer, connection status, captive
 * connect data) for one connected Wi-Fi AP, and records what the detector reports.
 */
public final class DtctTestRig implements InvocationHandler
{
	/** One ServiceDetector_OnResult call. */
	static final class Result
	{
		final TServiceDetectorResult				mResult;
		final boolean								mIsCaptive;
		final WfOpnConnectNotificationParamsItf		mOpnParams;
		final TAutoModeCaptiveStatus				mAutoModeCaptiveStatus;

		Result(Object[] args)
		{
			mResult = (TServiceDetectorResult) args[0];
			mIsCaptive = (Boolean) args[1];
			mOpnParams = (WfOpnConnectNotificationParamsItf) args[3];
			mAutoModeCaptiveStatus = (TAutoModeCaptiveStatus) args[5];
		}
	}

	volatile String		mSsid = "Cafe Stub";
	volatile boolean	mWifiIp = true;
	volatile boolean	mAcceptTerms;
	volatile boolean	mAutoLoginAllowed;
	volatile boolean	mLoginUsingCredentials;
	final List<WfWisprCredentialsItf>	mCredentials = Collections.synchronizedList(new ArrayList<WfWisprCredentialsItf>());
	final List<String>					mCalls = Collections.synchronizedList(new ArrayList<String>());
	private final BlockingQueue<Result>	mResults = new LinkedBlockingQueue<Result>();

	final Object mAp = Proxy.newProxyInstance(DtctTestRig.class.getClassLoader(), new Class<?>[] {
			ServiceDetectorObserverItf.class, com.bratenor.net.util.WfCurrentConnectionsStatusItf.class,
			WfCaptiveConnectDataSupplierItf.class }, this);

	/**
	 * The engine process as the engine sets it up (its context, OS objects and prefs), and the
	 * thread, time and network factories it installs. Needs Robolectric.
	 */
	public static void EngineProcess()
	{
		try
		{
			SingleWeFiApp.getInstance();
		}
		catch (UnsupportedOperationException notYet)
		{
			SingleWeFiApp.init(org.robolectric.RuntimeEnvironment.getApplication(), new SingleServiceContext());
		}
		ThreadsGlobals.SetFactory(new WfThreadFactory());
		TimeGlobals.SetFactory(WeFiTimeFactory.unq());
		WfNetGlobals.SetFactory(new NetFactory());
	}

	ServiceDetectorObserverItf Observer()
	{
		return (ServiceDetectorObserverItf) mAp;
	}

	com.bratenor.net.util.WfCurrentConnectionsStatusItf Status()
	{
		return (com.bratenor.net.util.WfCurrentConnectionsStatusItf) mAp;
	}

	WfCaptiveConnectDataSupplierItf Supplier()
	{
		return (WfCaptiveConnectDataSupplierItf) mAp;
	}

	Result AwaitResult(long seconds) throws InterruptedException
	{
		return mResults.poll(seconds, TimeUnit.SECONDS);
	}

	static WfWisprCredentialsItf Credentials(final String user, final String password, final String realm)
	{
		return new WfWisprCredentialsItf()
		{
			public String WisprUsername() { return user; }
			public String WisprPassword() { return password; }
			public String RealmId() { return realm; }
			public boolean AllowAutoLogin() { return true; }
		};
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class)
		{
			if (name.equals("equals")) return proxy == args[0];
			if (name.equals("hashCode")) return System.identityHashCode(proxy);
			return "DtctTestRig";
		}
		mCalls.add(name);
		switch (name)
		{
			case "GetHasWiFiIpConnection":			return mWifiIp;
			case "GetIsCellConnected":				return false;
			case "GetConnMode":						return TConnMode.WCM_AUTOMATIC;
			case "GetSsidString":					return mSsid;
			case "IsAcceptTerms":					return mAcceptTerms;
			case "IsAutoLoginAllowedForCurrentAp":	return mAutoLoginAllowed;
			case "IsLoginUsingCredentials":			return mLoginUsingCredentials;
			case "CreateCredetialsIterator":
				return mLoginUsingCredentials ? WfWisprCredentialsIterator.Create(new ArrayList<WfWisprCredentialsItf>(mCredentials)) : null;
			case "GetHtmlLoginDataSupplier":		return null;
			case "ServiceDetector_OnResult":
				mResults.add(new Result(args));
				return null;
			default:
				return Default(method.getReturnType());
		}
	}

	static Object Default(Class<?> type)
	{
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == double.class) return 0.0;
		if (type == float.class) return 0f;
		if (type == short.class) return (short) 0;
		if (type == byte.class) return (byte) 0;
		if (type == char.class) return (char) 0;
		return null;
	}

	/** Any interface whose methods all answer their type's default, except the named ones. */
	@SuppressWarnings("unchecked")
	static <T> T Answering(Class<T> type, final java.util.Map<String, Object> answers)
	{
		return (T) Proxy.newProxyInstance(DtctTestRig.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class)
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
			if (answers.containsKey(method.getName()))
				return answers.get(method.getName());
			return Default(method.getReturnType());
		});
	}
}
