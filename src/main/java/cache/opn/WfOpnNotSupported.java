/*
 * Exception that the OPN file reader catches to skip a single record instead of failing the load;
 * the two-string constructor builds a message naming an enum type and the underlying message.
 */
package cache.opn;

import com.bratenor.util.lang.xcpt.WfException;

public class WfOpnNotSupported extends WfException 
{
	public WfOpnNotSupported()
	{
		super();
	}
	static final long serialVersionUID = 0; 
	private static String IllegalEnumValueMessage(String enumname, String xcptMsg)
	{
		return "Exception by enum type " + enumname + " due to illegal value. Exception message: " + xcptMsg;  
	}
	public WfOpnNotSupported(String n, String s) 
	{
		super(IllegalEnumValueMessage(n, s));
	}
	// make exceptions' class name available outside
	public String GetFullName()
	{
		return "$WEFI_PKG_NAME" + "." + super.getClass().getSimpleName();
	}
}
