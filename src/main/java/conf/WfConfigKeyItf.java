package conf;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

/**
 * One key (node) of the configuration tree. Values and sub keys may be read or changed only while
 * the key is open; Close delivers the changes made since Open to the config observers.
 */
public interface WfConfigKeyItf extends WfUnknownItf {

	public boolean IsOpen();
	public void Open() throws WfException;
	public void Close();
	WfConfigKeyItf GetSub(String name) throws WfException;
	WfConfigKeyItf CreateSub(String name) throws WfException;
	boolean RemoveSub(String name) throws WfException;
	WfConfigArrayItf GetSubArray(String name) throws WfException;
	WfConfigArrayItf CreateSubArray(String name) throws WfException;
	// Each getter returns null when the value does not exist.
	Integer GetInt32(String name) throws WfException;
	Long GetInt64(String name) throws WfException;
	String GetString(String name) throws WfException;
	void SetInt32(String name, int value) throws WfException;
	void SetInt64(String name, long value) throws WfException;
	// A null value removes the value.
	void SetString(String name, String value) throws WfException;
	void RemoveValue(String name) throws WfException;
	String GetFullPath();
	ArrayList<WfConfigNameValueItf> GetValues() throws WfException;
}
