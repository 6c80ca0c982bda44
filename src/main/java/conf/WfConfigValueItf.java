package conf;

import com.bratenor.util.lang.xcpt.WfException;

/**
 * A typed config value. Reading or writing it as another type than GetType throws WfException.
 */
public interface WfConfigValueItf {

	TConfigValueType GetType();
	Integer GetInt32() throws WfException;
	Long GetInt64() throws WfException;
	String GetString() throws WfException;
	int GetInt32Prmtv() throws WfException;
	long GetInt64Prmtv() throws WfException;
	void SetInt32(int value) throws WfException;
	void SetInt64(long value) throws WfException;
	void SetString(String value) throws WfException;
}
