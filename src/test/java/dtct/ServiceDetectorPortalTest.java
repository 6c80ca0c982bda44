package dtct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.sys.TScreenState;

import conf.WfConfDefaultsItf;
import conf.WfConfigItf;
import conf.wrap.WfVerificationSite;
import conf.wrap.WfVerificationSiteItf;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stub.portal.CaptivePortalStub;
import stub.portal.CaptivePortalStub.Kind;

/**
 * Internet and captive-portal detection and captive login, from the detector's entry
 * points (a connection change, a "do internet test" request, the repeat timer, a screen-off) to the
 * result ApMgr gets, against the captive portal stand-in, which the verification-site setting points
 * at. The engine process is set up as the engine does it (SingleServiceContext), without the GUI
 * application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceDetectorPortalTest
{
	private static final long RESULT_WAIT_SECONDS = 30;
	private static CaptivePortalStub sPortal;

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private DtctTestRig mRig;
	private ServiceDetector mDetector;

	@BeforeClass
	public static void StartPortal() throws Exception
	{
		sPortal = CaptivePortalStub.StartFromSettings();
		sPortal.AddAccount("alice@realm", "s3cret");
	}

	@AfterClass
	public static void StopPortal()
	{
		sPortal.Stop();
	}

	@Before
	public void CreateDetector() throws Exception
	{
		DtctTestRig.EngineProcess();
		mRig = new DtctTestRig();
		mDetector = NewDetector(false);
	}

	private ServiceDetector NewDetector(boolean sprintCmInstalled) throws Exception
	{
		// one tester a detection, on the configured site
		Map<String, Object> defaults = new HashMap<String, Object>();
		defaults.put("GetNumInetTests", 1);
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("GetInt32", 1);
		config.put("GetDefaults", DtctTestRig.Answering(WfConfDefaultsItf.class, defaults));

		ServiceDetector detector = ServiceDetector.Create(mRig.Observer(), null, mRig.Status(), mRig.Supplier(), mTmp.getRoot().getPath(),
				"svcDtctLogs", DtctTestRig.Answering(WfConfigItf.class, config), sprintCmInstalled, null, null);
		byte[] expected = CaptivePortalStub.DEFAULT_EXPECTED_BODY.getBytes(StandardCharsets.UTF_8);
		ArrayList<WfVerificationSiteItf> sites = new ArrayList<WfVerificationSiteItf>();
		sites.add(WfVerificationSite.CreateHome("Local", sPortal.ProbeUrl(), expected, expected.length));
		detector.OnConfigurationChange(sites);
		return detector;
	}

	@After
	public void Disconnect()
	{
		// Wi-Fi gone: the detector cancels any test and its repeat timer.
		mRig.mWifiIp = false;
		mDetector.ConnectionChange_OnConnectionChange();
	}

	private DtctTestRig.Result Detect() throws InterruptedException
	{
		mDetector.OnExternalDetectionRequest();
		DtctTestRig.Result result = mRig.AwaitResult(RESULT_WAIT_SECONDS);
		assertNotNull("no detection result", result);
		return result;
	}

	private void CredentialsAp(String user, String password)
	{
		mRig.mLoginUsingCredentials = true;
		mRig.mAutoLoginAllowed = true;
		mRig.mCredentials.add(DtctTestRig.Credentials(user, password, "realm1"));
	}

	private static boolean Requested(String prefix)
	{
		for (String request : sPortal.Requests())
		{
			if (request.startsWith(prefix))
				return true;
		}
		return false;
	}

	@Test
	public void connectionWithOpenInternetIsDetectedAsInternet() throws Exception
	{
		sPortal.SetKind(Kind.OPEN);
		mDetector.ConnectionChange_OnConnectionChange();
		DtctTestRig.Result result = mRig.AwaitResult(RESULT_WAIT_SECONDS);
		assertNotNull(result);
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, result.mResult);
		assertFalse(result.mIsCaptive);
		assertTrue(mRig.mCalls.contains("ServiceDetector_OnDetectionStarted"));
	}

	@Test
	public void uplinkDownIsDetectedAsNoInternet() throws Exception
	{
		sPortal.SetKind(Kind.NO_INTERNET);
		DtctTestRig.Result result = Detect();
		assertEquals(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, result.mResult);
		assertFalse(result.mIsCaptive);
	}

	@Test
	public void noInternetIsTestedAgainByTheRepeatTimer() throws Exception
	{
		sPortal.SetKind(Kind.NO_INTERNET);
		assertEquals(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, Detect().mResult);
		// the uplink comes back; the detector's own 30 s repeat finds it
		sPortal.SetKind(Kind.OPEN);
		DtctTestRig.Result again = mRig.AwaitResult(45);
		assertNotNull("no repeated detection", again);
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, again.mResult);
	}

	@Test
	public void autoModeCaptiveIsConfirmedOnScreenOffBeforeDisconnecting() throws Exception
	{
		// with a Sprint connection manager, auto mode stays on a captive AP until a screen-off
		// test confirms it
		mDetector = NewDetector(true);
		sPortal.SetKind(Kind.REDIRECT);
		mDetector.OnConnectionMode(true, false);
		DtctTestRig.Result first = mRig.AwaitResult(RESULT_WAIT_SECONDS);
		assertNotNull(first);
		assertEquals(TServiceDetectorResult.WF_SERVICE_CAPTIVE, first.mResult);
		assertEquals(TAutoModeCaptiveStatus.ACS_STAY_CONNECTED, first.mAutoModeCaptiveStatus);

		mDetector.SystemStateMgr_OnNewScreenState(TScreenState.SST_SCREEN_OFF);
		DtctTestRig.Result confirmed = mRig.AwaitResult(RESULT_WAIT_SECONDS);
		assertNotNull("no screen-off detection", confirmed);
		assertEquals(TServiceDetectorResult.WF_SERVICE_CAPTIVE, confirmed.mResult);
		assertEquals(TAutoModeCaptiveStatus.ACS_DISCONNECT, confirmed.mAutoModeCaptiveStatus);
	}

	@Test
	public void redirectToPortalPageIsDetectedAsCaptive() throws Exception
	{
		sPortal.SetKind(Kind.REDIRECT);
		DtctTestRig.Result result = Detect();
		assertEquals(TServiceDetectorResult.WF_SERVICE_CAPTIVE, result.mResult);
		assertTrue(result.mIsCaptive);
		assertTrue(mRig.mCalls.contains("ServiceDetector_OnCaptiveDetected"));
		assertFalse(sPortal.IsOnline());
	}

	@Test
	public void acceptTermsPortalIsBypassed() throws Exception
	{
		sPortal.SetKind(Kind.ACCEPT_TERMS);
		mRig.mAcceptTerms = true;
		mRig.mAutoLoginAllowed = true;
		DtctTestRig.Result result = Detect();
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, result.mResult);
		assertTrue(result.mIsCaptive);
		assertTrue(sPortal.IsOnline());
		assertTrue(Requested("POST /accept agree=on&accept=Accept"));
		assertTrue(mRig.mCalls.contains("ServiceDetector_OnStartOpnBypass"));
	}

	@Test
	public void termsPageReachedByMetaRefreshKeepsItsMixedCaseUrl() throws Exception
	{
		sPortal.SetKind(Kind.ACCEPT_TERMS);
		sPortal.SetMetaRefresh(true);
		mRig.mAcceptTerms = true;
		mRig.mAutoLoginAllowed = true;
		DtctTestRig.Result result = Detect();
		assertTrue(sPortal.Requests().toString(), Requested("GET /Portal/Terms"));
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, result.mResult);
		assertTrue(sPortal.IsOnline());
	}

	@Test
	public void credentialFormLoginGetsThrough() throws Exception
	{
		sPortal.SetKind(Kind.CREDENTIALS);
		CredentialsAp("alice@realm", "s3cret");
		DtctTestRig.Result result = Detect();
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, result.mResult);
		assertTrue(sPortal.IsOnline());
		assertTrue(Requested("POST /login user=alice%40realm&pass=s3cret&go=Sign+in"));
	}

	@Test
	public void credentialFormWithWrongPasswordFails() throws Exception
	{
		sPortal.SetKind(Kind.CREDENTIALS);
		CredentialsAp("alice@realm", "wrong");
		DtctTestRig.Result result = Detect();
		assertEquals(TServiceDetectorResult.WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED, result.mResult);
		assertFalse(sPortal.IsOnline());
	}

	@Test
	public void captivePortalWithoutStoredCredentialsNeedsCredentials() throws Exception
	{
		sPortal.SetKind(Kind.CREDENTIALS);
		mRig.mLoginUsingCredentials = true;
		DtctTestRig.Result result = Detect();
		assertEquals(TServiceDetectorResult.WF_SERVICE_WISPR_NEED_CREDENTIALS, result.mResult);
	}

	@Test
	public void wisprLoginGetsThrough() throws Exception
	{
		sPortal.SetKind(Kind.WISPR);
		sPortal.SetWisprPendingPolls(0);
		CredentialsAp("alice@realm", "s3cret");
		DtctTestRig.Result result = Detect();
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, result.mResult);
		assertTrue(result.mOpnParams.WisprLoginSucceeded());
		assertTrue(mRig.mCalls.contains("ServiceDetector_MeasuredWisprDetails"));
		assertTrue(sPortal.IsOnline());
	}

	@Test
	public void pendingWisprLoginIsPolledUntilAccepted() throws Exception
	{
		sPortal.SetKind(Kind.WISPR);
		sPortal.SetWisprPendingPolls(2);
		CredentialsAp("alice@realm", "s3cret");
		DtctTestRig.Result result = Detect();
		sPortal.SetWisprPendingPolls(0);
		assertEquals(TServiceDetectorResult.WF_SERVICE_INTERNET, result.mResult);
		int polls = 0;
		for (String request : sPortal.Requests())
			polls += request.startsWith("GET /wispr/result") ? 1 : 0;
		assertTrue("polls=" + polls, polls >= 2);
	}

	@Test
	public void wisprLoginWithWrongPasswordIsRejected() throws Exception
	{
		sPortal.SetKind(Kind.WISPR);
		sPortal.SetWisprPendingPolls(0);
		CredentialsAp("alice@realm", "wrong");
		DtctTestRig.Result result = Detect();
		assertEquals(TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED, result.mResult);
		assertFalse(sPortal.IsOnline());
	}
}
