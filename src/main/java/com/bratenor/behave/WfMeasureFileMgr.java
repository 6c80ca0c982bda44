package com.bratenor.behave;

import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.logger.WfLog;

import java.io.IOException;

/**
 * Keeps one storage item per file. The item is framed by a leading id marker and a trailing
 * verifier, so a file with a different layout or a cut-off body is rejected on load.
 */
public class WfMeasureFileMgr {
	private final static String module = "WfMeasureFileMgr";
	/**
	 * Written after the item body. Reading it back equal means FromFile stopped exactly where
	 * ToFile stopped.
	 */
	private static final int VALIDITY_VERIFIER = 0x01020304;
	
	public static WfMeasureFileMgr Create() {
		WfMeasureFileMgr retVal = new WfMeasureFileMgr();
		return retVal;
	}
	
	private WfMeasureFileMgr() {
	}
	
	/**
	 * Store the given storage item.
	 * @param storageItem the data to store.
	 * @param fileName the file to write.
	 * @param fileMgr should be opened.
	 * @param isClosedMeasurement true if storing a closed measurement.
	 * @throws Exception if unable to save the measurement.
	 * */
	public void Store(StorageItemItf storageItem, String fileName, FileMgrItf fileMgr, boolean isClosedMeasurement) throws Exception  {
		String MEASURE_STR = (isClosedMeasurement) ? "closed" : "incomplete";
        WfBinFileWriter writer = null;
        boolean storeCompleted = false;
        try {
        	writer = WfBinFileWriter.Create(fileMgr);
			WfLog.Debug(module, FILE_MSG("Start store: " + MEASURE_STR + " measurement.", fileName));
			writer.Open(fileName);
			// File id marker
			writer.WriteInt32(-1412628432);
			storageItem.ToFile(writer);
			// Written last, so if writing stops early the file has no verifier and LoadMeasurement
			// returns false for it.
			writer.WriteInt32(VALIDITY_VERIFIER);
			storeCompleted = true;
			WfLog.Debug(module, FILE_MSG("End store: " + MEASURE_STR + " measurement.", fileName));
	    }
        finally {
        	if (writer != null) {
	            try {
	                // Throw only after a completed write; otherwise it may hide other relevant errors.
	            	writer.Close();
	            } catch (IOException e) {
	            	if (storeCompleted) {
	            		throw e;
	            	}
	            }
        	}
        }
	}
	
	
	/**
	 * Load given measure data from given file.
	 * @param fileName the file name of measurement to load.
	 * @param storageItem item where to store loaded data
	 * @param fileMgr the file manager to use.
	 * @param isClosedMeasurement true if loading a closed measurement.
	 * @return true if loaded a valid measurement, false otherwise (file does not exist or not valid).
	 * @throws Exception if unable to access the file.
	 * */
	public boolean LoadMeasurement(String fileName, StorageItemItf storageItem, FileMgrItf fileMgr, boolean isClosedMeasurement) throws Exception {
		WfBinFileReader reader = null;
		boolean wasSuccessful = false;
		String MEASURE_STR = (isClosedMeasurement) ? "closed" : "incomplete";
	    try {
			fileMgr.Open();
			boolean fileExists = fileMgr.FileExists(fileName);
			if (!fileExists) {
				return false;
			}
			reader = WfBinFileReader.Create(fileMgr);
			reader.Open(fileName);
		    int fileId = reader.ReadInt32();
		    // A different first value is logged as an older format and skipped, not thrown.
		    if (fileId != -1412628432) {
				WfLog.Warn(module, FILE_MSG(MEASURE_STR + " measurement file is from an older version. Ignoring.", fileName));
				return false;
		    }
			storageItem.FromFile(reader, 0L);
			int validityVerifier = reader.ReadInt32();
			if (validityVerifier != VALIDITY_VERIFIER) {
				WfLog.Warn(module, FILE_MSG(MEASURE_STR + " measurement file is invalid. Ignoring measurement.", fileName));
				return false;
			}
			WfLog.Debug(module, FILE_MSG("Loaded an " + MEASURE_STR + " measurement.", fileName));
			wasSuccessful = true;
		} finally {
        	if (reader != null) {
	            try {
	            	reader.Close();
	            } catch (IOException e) {
	            }
        	}
		}
	    return wasSuccessful;
	}
	
	/**
	 * Builds log text in the form "<msg> Filename: <name>", e.g. "Load failed Filename: a.bin".
	 */
	public String FILE_MSG(StringBuilder msg, String fileName) {
		return FILE_MSG(msg.toString(), fileName);
	}
	
	private String FILE_MSG(String msg, String fileName) {
		StringBuilder msgCopy = new StringBuilder(msg);
        return msgCopy.append(" Filename: ").append(fileName).toString();
	}

}
