package srvr;

import static org.junit.Assert.assertEquals;

import com.bratenor.types.Bssid;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The store of APs reported to the server: what a transaction that did not succeed leaves, what
 * survives a reopen, and pruning by time.
 */
public class WfReportedApDbTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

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
}
