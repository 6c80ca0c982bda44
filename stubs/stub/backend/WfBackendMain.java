// Stand-in for the app's back-end: starts it on 127.0.0.1 and prints the settings that point the
// app at it. Port: first argument, or system property wefi.backend.port (0 = a free port below
// 32768). Data folder: second argument, or wefi.backend.dir (default: a new temporary folder).
package stub.backend;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class WfBackendMain
{
	public static final String PORT_PROPERTY = "wefi.backend.port";
	public static final String DIR_PROPERTY = "wefi.backend.dir";

	private static WfBackend sRunning;

	/** Starts the back-end once per process and returns it (the app's start and tests use this). */
	public static synchronized WfBackend StartOnce() throws Exception
	{
		if (sRunning == null)
		{
			int port = Integer.getInteger(PORT_PROPERTY, 0);
			String dir = System.getProperty(DIR_PROPERTY);
			File data = (dir != null) ? new File(dir) : Files.createTempDirectory("wfbackend").toFile();
			sRunning = WfBackend.Start(port, data);
		}
		return sRunning;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length > 0)
			System.setProperty(PORT_PROPERTY, args[0]);
		if (args.length > 1)
			System.setProperty(DIR_PROPERTY, args[1]);
		WfBackend b = StartOnce();
		System.out.println("WfBackend listening on " + b.BaseUrl() + ", data in " + b.DataDir());
		for (Map.Entry<String, String> e : b.AppSettings().entrySet())
			System.out.println("  " + e.getKey() + " = " + e.getValue());
		Thread.currentThread().join();
	}
}
