package srvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.test.CoreTestFakes;
import com.bratenor.core.test.CoreTestStart;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wefi.cl.ApRes;
import wefi.cl.ScanResInfo;

/**
 * The store of APs reported to the server: what a transaction that did not succeed leaves, what
 * survives a reopen, pruning by time, and the size limit of the reported list across a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class WfReportedApDbTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@After
	public void Stop()
	{
		CoreFactory.Destroy();
	}

	private static WfReportedApRecord Rec(int i, long time)
	{
		return WfReportedApRecord.Create(new Bssid(new byte[] { 2, 0, 0, 0, 0, (byte) i }, 6), time);
	}

	@Test
	public void FailedTransactionIsDroppedAndCommittedOneSurvivesReopen() throws Exception
	{
		WfReportedApDb db = WfReportedApDb.Create(mTmp.getRoot().getPath());
		db.OpenForUpdate(null);
		db.BeginTransaction();
		db.Add(Rec(1, 300));
		db.Add(Rec(2, 100));
		db.SetTransactionSuccessful();
		db.EndTransaction();

		db.BeginTransaction();
		db.RemoveAll();
		db.EndTransaction(); // never marked successful
		db.Close();

		db.OpenForUpdate(null);
		ArrayList<WfReportedApRecord> list = db.GetRecordsList();
		assertEquals(2, list.size());
		assertEquals("oldest first", 100, list.get(0).getTimeStamp());

		db.removeOldTimeStamp(200);
		db.Close();
		db.OpenForUpdate(null);
		assertEquals(1, db.GetRecordsList().size());
		assertEquals(300, db.GetRecordsList().get(0).getTimeStamp());
		db.Close();
	}

	@Test
	public void TimeStampChangedInFailedTransactionIsDropped() throws Exception
	{
		WfReportedApDb db = WfReportedApDb.Create(mTmp.getRoot().getPath());
		db.OpenForUpdate(null);
		db.Add(Rec(1, 100));
		db.BeginTransaction();
		db.ChangeTimeStamp(Rec(1, 500));
		db.EndTransaction(); // never marked successful
		assertEquals(100, db.GetRecordsList().get(0).getTimeStamp());
		db.Close();
	}

	@Test
	public void RecordsTrimmedAboveTheMaximumStayGoneAfterReload() throws Exception
	{
		CoreTestStart.Start(mTmp.getRoot().getPath() + File.separator);
		CoreFactory.GetConfig().SetInt32("/wefi/runtime/traffic_reduction/reportedAps", "max_reported_aps", 2);
		ArrayList<ApRes> reported = new ArrayList<ApRes>();
		ArrayList<AccessPointItf> scan = new ArrayList<AccessPointItf>();
		for (int i = 1; i <= 3; ++i)
		{
			ApRes ap = new ApRes();
			ap.setScanRes(new ScanResInfo());
			ap.getScanRes().setBssid(Rec(i, 0).getBssid().Value());
			reported.add(ap);
			scan.add(CoreTestFakes.Of(AccessPointItf.class, Collections.<String, Object>singletonMap("GetBssid", Rec(i, 0).getBssid())));
		}
		ApMgrInternalItf apMgr = CoreTestFakes.Of(ApMgrInternalItf.class, Collections.<String, Object>singletonMap("GetAccessPointsIncludingShadowed", scan));
		WfServerTalkerReportedAps.Create(apMgr, CriticalLocker.Create()).UpdateReportedList(reported, 1000);

		// a new instance over the same root loads from storage, as after an engine restart
		WfServerTalkerReportedAps reloaded = WfServerTalkerReportedAps.Create(apMgr, CriticalLocker.Create());
		assertTrue("a record trimmed above the maximum of 2 came back after a reload", reloaded.HasUnreportedApsInScan());
	}
}
