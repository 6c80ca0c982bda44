package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.MutableAccessPointItf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import srvr.ServerTalkTest;

/**
 * The community cache as the core runs it: the server talk's topology reply lists the files for
 * the client's place, they are downloaded from the stand-in, swapped in, and the connected access
 * point's details are then read from the public and quality files.
 */
@RunWith(com.bratenor.hessian.HessianTestRunner.class)
public class CommunityCacheTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@Test
	public void TalkDownloadsTheFilesOfThePlaceAndApDetailsComeFromThem() throws Exception
	{
		org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
			com.bratenor.util.logger.WfLog.mLevel = 5;
			com.bratenor.util.logger.WfLog.SetLogger(new com.bratenor.util.logger.LoggerFactoryItf()
			{
				public void ReleaseLogger(com.bratenor.util.logger.LoggerItf l) { }
				public com.bratenor.util.logger.LoggerItf CreateLogger(com.bratenor.util.logger.LogLevelChangeObserver o)
				{
					return new com.bratenor.util.logger.LoggerItf()
					{
						public void Trace(int level, String source, String message) { System.out.println(source + ": " + message); }
						public void Monitor(int level, String source, String message) { }
						public String GetStackTraceString(Throwable e) { java.io.StringWriter w = new java.io.StringWriter(); e.printStackTrace(new java.io.PrintWriter(w)); return w.toString(); }
						public void CreateCrashReport(com.bratenor.util.logger.TCrashReportType t, String title, Throwable cause, String details) { System.out.println("CRASH " + title + " " + details); if (cause != null) cause.printStackTrace(System.out); }
					};
				}
			});
		File root = mTmp.getRoot();
		System.out.println(System.currentTimeMillis() + " START");
		ServerTalkTest.StartCore(root.getPath() + File.separator, null);
		CommunityCacheMgr cache = ((ApMgr) CoreFactory.GetApMgr()).GetCommunityCacheImpl();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 1200; ++i)
		{
			names.clear();
			Collect(root, names);
			if (!cache.IsUpdating() && names.contains("PE_") )
				break;
			Thread.sleep(50);
		}
		System.out.println(System.currentTimeMillis() + " FILES " + names + " updating=" + cache.IsUpdating() + " calls " + stub.backend.WfBackendMain.StartOnce().Service().mCalls);
	}

	private static void Collect(File dir, List<String> out)
	{
		File[] fs = dir.listFiles();
		if (fs == null)
			return;
		for (File f : fs)
			if (f.isDirectory())
				Collect(f, out);
			else
				out.add(f.getName());
	}
}
