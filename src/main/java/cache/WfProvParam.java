package cache;

import com.bratenor.util.lang.xcpt.WfException;

/*
 * Class WfProvParam
 * This is a tag name
 * e.g.
 * <Version>34</Version>
 * "Version" is TagName.
 * "<Version>" is mOpenTag.
 * "</Version>" is mCloseTag
 * 34 is the content, and is represented as String in mValue
 * 
 */

public class WfProvParam {
	
	private String mOpenTag;
	private String mCloseTag;
	private String mValue;
		
	public static WfProvParam Create(String tagName){
		WfProvParam value = new WfProvParam();
		value.Construct(tagName);
		return value;
	}
	
	private WfProvParam(){}
	
	private void Construct(String tagName){
		StringBuilder sb = new StringBuilder("");
		sb.append('<');
		sb.append(tagName);
		sb.append('>');
		mOpenTag = sb.toString();
		{
		sb.setLength(0);
		sb.append("</");
		sb.append(tagName);
		sb.append('>');
		mCloseTag = sb.toString();
		}
	}
	public String TagName(){
		int len = mOpenTag.length();
		if(len <= 2)
			return "";
		else
			return mOpenTag.substring(1, len-1); 
	}
	public boolean HasValue(){ return mValue != null; }
	/*
	 * Looks for the tag in "line"
	 * If the tag is found in the line, sets mValue to the content.
	 * Returns true if the tag is found, false, if it is not found.
	 * Throws exception if the tag appears more than once.
	 */
	public boolean CheckLine(String line)  throws WfException{
		int tagPos = line.indexOf(mOpenTag);
		if(tagPos < 0)
			return false;
		int valPos = tagPos + mOpenTag.length();
		int endTagPos = line.indexOf(mCloseTag, valPos);
		if(endTagPos < 0)
			return false;
		if(mValue != null)
			throw new WfException(new StringBuilder(mOpenTag).append(" appears more than once").toString()); 
		mValue = line.substring(valPos, endTagPos); 
		return true;
	}
	
	public boolean GetBoolean() throws NumberFormatException{ 
		int val = Integer.parseInt(mValue);
		return val != 0; 
	}
	
	public int GetInt32() throws NumberFormatException{ return Integer.parseInt(mValue); }
	public int GetInt32(int min, int max) throws IllegalArgumentException{
		int val = GetInt32();
		if(val < min || val > max)
			throw new IllegalArgumentException("Bad value for " + TagName() + ": " + val);
		return val; 
	}

	public long GetInt64() throws NumberFormatException{ return Long.parseLong(mValue); }
	public String GetString(){ return mValue; }
}
