/*
 * Reads byte counters for a connection type or for this process's UID, and returns them as
 * TrafficMeasurement objects. The static initializer records the process UID. If a
 * trafficTestVals.csv file sits on external storage, it also loads rx,tx pairs from that file.
 * While any of those pairs remain, each readInterfaceTraffic call returns the next pair instead of
 * real counters. Otherwise the read is passed to TrafficCounterData for MOBILE or WIFI, and the
 * returned code name is turned into a number by usedApiToInt.
 */
package com.bratenor.engine.statistics;

import android.net.TrafficStats;
import android.util.Log;

import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TrafficCounter
{

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.TRAFFIC_COUNTER);
	/**
	 * Emptied at the start of every real interface read, then written into the debug log as the
	 * "AlsoTriedCode" part.
	 */
	private static final StringBuilder READ_INTERFACE_TRAFFIC_TRIED_CODE_LOG = new StringBuilder();
	private static final String [] INTERFACE_TABLE_LINES_FOR_LOG = new String[30];
	/**
	 * Stays -1 if myUid throws, and readHostAppTraffic then queries TrafficStats with -1.
	 */
	private static int s_wefiUid = -1;

	private static int s_fileJniFailuresCounter = 0;
	private static int s_fileJavaFailuresCounter = 0;
	private static boolean s_isJNIExist = false;
	private static boolean s_trafficStatsApiSupported = true;
	/**
	 * FIFO of {rx, tx} pairs from the test file, where null means real counters are read. It
	 * becomes null when the file is missing, has no pairs, or has a bad line or token, and again
	 * once the last pair is used.
	 */
	private static List<long[]> s_trafficTestVals;
	private static List<TrafficFilesPath> m_ifaceFilesPath;

	

	static
	{
		try
		{
			s_wefiUid = android.os.Process.myUid();						
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		
		LOG.w("isJNIExist:", s_isJNIExist);
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try
		{
			// A null path skips test mode entirely.
			String sdCardPath = WeFiUtilExt.getExternalStorage();
			if (sdCardPath != null)
			{
				File trafficTestFile = new File(sdCardPath, "trafficTestVals.csv");
				if (trafficTestFile.exists())
				{
					LOG.d("TrafficCounter: Test Traffic!!! Found trafficTestFile - ", trafficTestFile.getAbsolutePath());
					fstream = new FileInputStream(trafficTestFile);
					in = new DataInputStream(fstream);
					br = new BufferedReader(new InputStreamReader(in));
					String strLine;
					s_trafficTestVals = new ArrayList<long[]>();
					
					//read line by line
					while ((strLine = br.readLine()) != null)
					{
						// Lines are split on commas only. So "100,200" gives {100, 200}, while
						// "100" or "1,2,3" stops loading and drops the pairs already read.
						StringTokenizer st = new StringTokenizer(strLine, ",");
						int tokensSize = st.countTokens();
						// Blank lines yield zero tokens and are skipped rather than treated as
						// errors.
						if (tokensSize == 0){
							continue;
						}
						else if (tokensSize != 2)
						{
							LOG.e("TrafficCounter: Test Traffic!!! Line should include 2 long values. tokensSize=", tokensSize);
							s_trafficTestVals = null;
							break;
						}
						
						long testVals[] = new long[2];
						LOG.d("TrafficCounter: Test Traffic!!! Copy traffic from line (", strLine, ")");
						// Long.valueOf throws NumberFormatException on a token like " 200" or
						// "abc". The catch below then nulls the whole list.
						testVals[0] = Long.valueOf( st.nextToken());
						testVals[1] = Long.valueOf( st.nextToken());
						s_trafficTestVals.add(testVals);
					}
					
					// The file is deleted only when at least one pair loaded, so the test values
					// are used by this process start only. A file of blank lines is kept, and test
					// mode is off.
					if (s_trafficTestVals.size() > 0)
					{
						trafficTestFile.delete();
					}
					else
					{
						s_trafficTestVals = null;
					}
				}
			}
		}
		catch (Throwable e)
		{
			// Any failure, including a parse error partway through, discards every pair loaded so
			// far.
			s_trafficTestVals = null;
			LOG.e("TrafficCounter: Test Traffic!!! Got Exception: " + Log.getStackTraceString(e));
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if (fstream != null)
			{
				try
				{
					fstream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}			
		
		// Starts null here; no code in this class assigns it.
		m_ifaceFilesPath = null;
	}

	/**
	 * Returns the tx and rx traffic according to the interface type received
	 * @param interfaceType - the interface from which we want to read the traffic
	 * @return the traffic measurement (rx bytes, tx bytes and measure time)
	*/
	public static TrafficMeasurement readInterfaceTraffic(WeFiDataConnectionType interfaceType)
	{
		TrafficMeasurement mRes = new TrafficMeasurement();
		// Set before either branch, so test values also carry the current local time.
		mRes.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());
			
		if (s_trafficTestVals == null)
		{
			String usedCode;
			
			// Must run before the private read so the log below shows only codes from this call.
			READ_INTERFACE_TRAFFIC_TRIED_CODE_LOG.delete(0, READ_INTERFACE_TRAFFIC_TRIED_CODE_LOG.length());
			usedCode = readInterfaceTraffic(interfaceType, mRes);
			// For example, "File-Java" maps to 2, and a null code from an unhandled type maps to
			// 0.
			mRes.setUsedApi(usedApiToInt(usedCode));
			
			LOG.d("TrafficCounter Measured traffic on ", interfaceType, " data=", mRes,", usedCode=", usedCode,", AlsoTriedCode=(",READ_INTERFACE_TRAFFIC_TRIED_CODE_LOG,")" );
		}
		else
		{
			// Takes the head pair. When the list empties it is nulled, so later calls read real
			// counters.
			long vals[] = s_trafficTestVals.remove(0);
			if (s_trafficTestVals.size() == 0)
			{
				s_trafficTestVals = null;
				LOG.d("TrafficCounter: Test Traffic!!! Last test traffic vals");
			}
			
			long rxBytes = (vals == null ? 0 : vals[0]);
			long txBytes = (vals == null ? 0 : vals[1]);
			
			mRes.setRxBytes(rxBytes);
			mRes.setTxBytes(txBytes);
			LOG.d("TrafficCounter: Test Traffic!!! on ", interfaceType, ", data=[", mRes,"]");
		}
		
		return mRes;

	}

	/**
	 * Returns the name of the code TrafficCounterData used. It returns null, leaving mRes
	 * untouched, when s_trafficStatsApiSupported is false or the type is neither MOBILE nor WIFI.
	 */
	private static String readInterfaceTraffic(WeFiDataConnectionType interfaceType, TrafficMeasurement mRes)
	{
		String usedCode = null;
		// read interface traffic with TrafficStatsApi
		if (s_trafficStatsApiSupported)
		{
			switch(interfaceType)
			{
				case MOBILE:
				{
					return TrafficCounterData.getInstance().readJavaInterfaceTableMobile(mRes);
				}
				
				case WIFI:
				{
					return TrafficCounterData.getInstance().readJavaInterfaceTableWifi(mRes);
				}
				
				default:
					LOG.i("readInterfaceTraffic() ", "interface is different than mobile and wifi, interface received: ", interfaceType.name());
			}
		}

		return usedCode;
	}

	/**
	 * Replaces any earlier measure time with the time just after the TrafficStats reads.
	 */
	static void setTrafficMeasurementByUID(int uid, TrafficMeasurement mRes)
	{
		mRes.setRxBytes(TrafficStats.getUidRxBytes(uid));
		mRes.setTxBytes(TrafficStats.getUidTxBytes(uid));
		mRes.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());

		if (Logger.isLevelAllowed(LogSection.TRAFFIC_COUNTER, 2))
		{
			LOG.v("TrafficCounter Measured traffic uid ", String.valueOf(uid), " rx=", mRes.getRxBytes(), ", tx=", mRes.getTxBytes());
		}
	}

	/**
	 * Measures this process's own UID as captured in the static initializer.
	 */
	public static TrafficMeasurement readHostAppTraffic()
	{
		TrafficMeasurement mRes = new TrafficMeasurement();
		setTrafficMeasurementByUID(s_wefiUid,mRes);
		return mRes;

	}

    public static void logAllInterfaceTable()
    {
        FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedReader br = null;
        long rxBytes=0,txBytes = 0;

        // Runs only when the minimum log level is 2 or lower; otherwise nothing is read.
        if (LoggerWrapper.getMinLogLevel() <= 2)
        {
            try
            {
                // If the file is missing, the method returns at once and the TrafficStats lines
                // below are not logged.
                File traffic = new File("/proc/net/dev");
                if (!traffic.exists())
                {
                    return;
                }
                // Each line is logged trimmed. Read errors are silently swallowed, and the streams
                // are closed in the finally block.
                fstream = new FileInputStream(traffic);
                in = new DataInputStream(fstream);
                br = new BufferedReader(new InputStreamReader(in));

                String strLine;
                LOG.v("InterfaceTable DebugInfo: =========================================================== ");
                LOG.v("InterfaceTable DebugInfo: " + "All table info:");
                //read line by line
                while ((strLine = br.readLine()) != null)
                {
                    strLine = strLine.trim();
                    LOG.v("InterfaceTable DebugInfo: " ,strLine);
                    if (strLine == null)
                    {
                        break;
                    }
                }
            }
            catch (Throwable e)
            {
            }
            finally
            {
                if (br!= null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                    }
                }

                if (in != null)
                {
                    try
                    {
                        in.close();

                    }
                    catch (IOException e)
                    {
                    }
                }

                if (fstream != null)
                {
                    try
                    {
                        fstream.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }

            // These reads sit after the finally block, so they are logged even when reading the
            // file failed partway.
            rxBytes = android.net.TrafficStats.getMobileRxBytes();
            txBytes = android.net.TrafficStats.getMobileTxBytes();
            LOG.v("InterfaceTable DebugInfo: " ,"TrafficStats mobile traffic --> rx=", rxBytes, ", tx=", txBytes);
            rxBytes = android.net.TrafficStats.getTotalRxBytes();
            txBytes = android.net.TrafficStats.getTotalTxBytes();
            LOG.v("InterfaceTable DebugInfo: " ,"TrafficStats total traffic --> rx=", rxBytes, ", tx=", txBytes);
            LOG.v("InterfaceTable DebugInfo: =========================================================== ");
        }
    }

	private static int usedApiToInt(String usedApi)
	{
		// Used Apis to get following values
		// TrafficStatsApi - 1
		// File-Java - 2
		// File-Jni - 3
		// IfcTable-Java - 4
		// IfcTable-Jni - 5
		// other / none - 0

		if (usedApi != null)
		{
			// String switch on the exact code name. Any other name, or null, falls through to 0.
			switch(usedApi)
			{
			case "TrafficStatsApi":
				return 1;
			case "File-Java":
				return 2;
			case "File-Jni":
				return 3;			
			case "IfcTable-Java":
				return 4;
			case "IfcTable-Jni":
				return 5;
				
				
			}	
		}
		return 0;
	}
	
}
