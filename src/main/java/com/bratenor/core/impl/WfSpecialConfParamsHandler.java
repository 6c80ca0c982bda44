/*
 * Applies override values to a WfConfigItf from two CSV files kept in a qaConfig subfolder. Create
 * first reads the mapping file, which ties each parameter name to a config branch, key and type.
 * Handle then reads a values file of name,value rows, looks each name up in that mapping and calls
 * the setter for its type. A bad row, unknown name, wrong type or unparsable value is logged and
 * skipped, and the next row is still processed. If the mapping file is missing, mConfPath stays
 * null and Handle changes nothing.
 */
package com.bratenor.core.impl;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfCsvReader;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads from config file in client request (specialParams) WfConfig 
 * parameters that should be overwritten and set them in the related WfConfig 
 */
public class WfSpecialConfParamsHandler
{
	/**
	 * The mapping is loaded here, before any Handle call, because Handle depends on mConfPath; an
	 * IOException while reading it propagates out of Create.
	 */
	public static WfSpecialConfParamsHandler Create (FileMgrItf fileMgr, String requestFilesPath, WfConfigItf conf) throws IOException
	{
		WfSpecialConfParamsHandler ret = new WfSpecialConfParamsHandler (fileMgr, conf);
		
		ret.LoadConfPath (requestFilesPath);
		
		return ret;
	}
	
	private WfSpecialConfParamsHandler (FileMgrItf fileMgr, WfConfigItf conf)
	{
		mFileMgr = fileMgr;
		mConf = conf;
	}

	/**
	 * requestFilesPath here is opened as the values file itself, as built by valuesFilePath;
	 * nothing happens when that file does not exist or no mapping was loaded.
	 */
	public void Handle (String requestFilesPath) throws FileNotFoundException, IOException, WfException
	{
		WfCsvReader reader = null;

		try
		{
			if ((null != mConfPath) &&
					(true == mFileMgr.FileExists (requestFilesPath)))
			{
				reader = WfCsvReader.Create (mFileMgr);
				reader.Open (requestFilesPath); // read specialparamsVals.csv file

				ArrayList<String>	parts = null;

				//Read line by line
				while ((null != (parts = reader.ReadRecord ())))
				{
					// Rows with other than two columns are skipped with an error.
					if (parts.size () == 2)
					{
						String name			= parts.get (0);
						String newVal = parts.get (1);
						
						ArrayList<String> confPathRecord = mConfPath.get (name);
						if (null != confPathRecord)
						{
							// Example: values row "foo,5" with mapping row
							// "foo,net,retries,int32", stored as [net, retries, int32], calls
							// SetInt32("net", "retries", 5).
							if (confPathRecord.size () == 3)
							{
								String  branch  = confPathRecord.get (0);
								String  key 		= confPathRecord.get (1);
								String  type 		= confPathRecord.get (2);

								WfLog.Debug (module, new StringBuilder ("SpecialConfParams: Set WfConf param: branch=").append (branch).append (", key=").append (key).append (", type=").append (type).append (", newVal=").append (newVal));
								
								// Type names are matched ignoring case, so "INT32" works like
								// "int32".
								if (type.equalsIgnoreCase (STRING_TYPE))
								{
									mConf.SetString (branch, key, newVal);
								}
								else if (type.equalsIgnoreCase (BOOL_TYPE))
								{
									boolean value = false;
									boolean validValue = true;

									// Translate String to boolean
									if ((newVal.equalsIgnoreCase ("1"))||(newVal.equalsIgnoreCase ("true")))
									{
										value = true;
									}
									else if ((newVal.equalsIgnoreCase ("0"))||(newVal.equalsIgnoreCase ("false")))
									{
										value = false;
									}
									else
									{
										WfLog.Err  (module, new StringBuilder ("SpecialConfParams: invalid boolean value: name=").append (name).append (", value=").append (newVal).append (", Skip this parameter"));
										validValue = false;
									}

									if (validValue)
									{
										mConf.SetBoolean (branch, key, value);
									}
								}
								else if (type.equalsIgnoreCase (INT32_TYPE))
								{
									try
									{
										// Integer.valueOf throws NumberFormatException for text
										// like "5.0" or a value beyond the int range such as
										// "3000000000"; the catch skips just this parameter.
										int value = Integer.valueOf (newVal);
										mConf.SetInt32 (branch, key, value);
									}
									catch (NumberFormatException e)
									{
										WfLog.Err  (module, new StringBuilder ("SpecialConfParams: invalid Int32 value: name=").append (name).append (", value=").append (newVal).append (", Skip this parameter"));
									}

								}
								else if (type.equalsIgnoreCase (INT64_TYPE))
								{									
									try
									{
										// A value beyond the long range also fails to parse and is
										// skipped the same way.
										long value = Long.valueOf (newVal);
										mConf.SetInt64 (branch, key, value);
									}
									catch (NumberFormatException e)
									{
										WfLog.Err  (module, new StringBuilder ("SpecialConfParams: invalid Int64 value: name=").append (name).append (", value=").append (newVal).append (", Skip this parameter"));
									}
								}
								else
								{
									// Illegal type
									WfLog.Err  (module, new StringBuilder ("SpecialConfParams: invalid conf parameter type: ").append (type).append (" for parameter ").append (name).append (", skip this parameter"));
								}
							}
							else
							{
								WfLog.Err  (module, new StringBuilder ("SpecialConfParams: Got Conf path array length different than 3. The columns should be provided in ").append (CONF_PATH_FILE_NAME).append (": name, branch, key, type"));
							}
						}
						else
						{
							WfLog.Err  (module, new StringBuilder ("SpecialConfParams: The file ").append (CONF_PATH_FILE_NAME).append (" not cointaining the name ").append (name));
						}
					}
					else
					{
						// Illegal line should be handled here
						WfLog.Err  (module, new StringBuilder ("SpecialConfParams: Got new val array length different than 2. The columns should be provided in ").append (VALUES_FILE_NAME).append (": name, newVal"));
					}
				}
			}
		}
		finally
		{
			// Closes the reader even when a read or a setter throws.
			if (null != reader)
			{
				reader.Close ();
			}
		}
	}

  /**
   * Read CONF_PATH_FILE_NAME and store the parameters in mConfPath Map<String, ArrayList<String>> (key, value)
   * - key = name (string)
   * - value = k,v (in array we have only 3 values)
   * - k equal branch value
   * - v equal key value
   * - type equal string/boolean/int32/int64
   * @param requestFilesPath
   * @throws IOException
   */
	private void LoadConfPath (String requestFilesPath) throws IOException
  {
		String confPathFileName = Fullname(requestFilesPath, CONF_PATH_FILE_NAME);
		WfCsvReader reader = null;

		try
		{
			if (true == mFileMgr.FileExists (confPathFileName))
			{
				// The map is created only when the file exists, so a missing file leaves mConfPath
				// null, which Handle treats as nothing to apply.
				mConfPath = BaseUtilExt.createMap ();

				reader = WfCsvReader.Create (mFileMgr);
				reader.Open (confPathFileName);

				ArrayList<String>	parts = null;
				//Read line by line
				while ((null != (parts = reader.ReadRecord ())))
				{
					// Removing the name leaves just branch, key and type in the stored list. A
					// name repeated later replaces the earlier row, and rows of other lengths are
					// kept here and only rejected when Handle looks them up.
					String name = parts.remove (0);// Get the name and remove it from array
					mConfPath.put (name, parts);
				}
			}
			else
			{
				WfLog.Err (module, "SpecialConfParams: The file " + CONF_PATH_FILE_NAME + 
						" is not exist, you have to put it in the same location as " + VALUES_FILE_NAME + ". If you don't have this file, please contact client team for more details");
			}
		}
		finally
		{
			if (null != reader)
			{
				reader.Close ();
			}
		}
	}

	/**
	 * Return full path for the file VALUES_FILE_NAME
	 * @param confReceivedPath
	 * @return String
	 */
	public static String valuesFilePath (String confReceivedPath)
	{
		return Fullname (confReceivedPath, VALUES_FILE_NAME);
	}
	
	/**
	 * Create full name for file
	 * @param basePath
	 * @param fileName
	 * @return String
	 */
	private static String Fullname (String basePath, String fileName)
	{
		// basePath must be non-empty, since its last character is read. A separator is added only
		// when missing, so with '/' as the separator "/sdcard" and "/sdcard/" both give
		// "/sdcard/qaConfig/" followed by the file name.
		StringBuilder sb = new StringBuilder(basePath);
		if (basePath.charAt (basePath.length()-1) != WeFiFileUtils.Slash ())
		{
			sb.append (WeFiFileUtils.Slash ());
		}
		sb.append (SPECIAL_CONF_DIR);
		sb.append (WeFiFileUtils.Slash ());
		sb.append (fileName);
		
  	return sb.toString ();
	}
	
	private WfConfigItf			mConf;
	private FileMgrItf			mFileMgr;
	// Map contains name as a key, and the value is array list ok [conf branch, conf key, conf type (string/bool/int32/int64)]
	private Map<String, ArrayList<String>> mConfPath;
	
	/**
	 * Both CSV files sit in this subfolder under the base path.
	 */
	private static final String SPECIAL_CONF_DIR = "qaConfig";
	private static final String CONF_PATH_FILE_NAME = "specialparamsConfPath.csv";
	private static final String VALUES_FILE_NAME = "specialparamsVals.csv";
	private static final String STRING_TYPE = "string";
	private static final String BOOL_TYPE = "boolean";
	private static final String INT32_TYPE = "int32";
	private static final String INT64_TYPE = "int64";
	/**
	 * Tag passed with every log line this class writes.
	 */
	private static final String module = "CoreFactory";
}
