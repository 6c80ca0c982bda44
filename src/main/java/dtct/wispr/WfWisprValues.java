package dtct.wispr;

/**
 * Readable names of WISPr 1.0 message types and response codes, for log lines. Unknown values are
 * given as their number.
 */
public class WfWisprValues
{
	private WfWisprValues()
	{
	}

	public static String MessageType(int messageType)
	{
		switch (messageType)
		{
			case 100: return "100 (Initial redirect)";
			case 110: return "110 (Proxy notification)";
			case 120: return "120 (Authentication notification)";
			case 130: return "130 (Logoff notification)";
			case 140: return "140 (Response to authentication poll)";
			case 150: return "150 (Response to abort login)";
			default:  return Integer.toString(messageType);
		}
	}

	public static String ResponseCode(int responseCode)
	{
		switch (responseCode)
		{
			case 0:   return "0 (No error)";
			case 50:  return "50 (Login succeeded)";
			case 100: return "100 (Login failed)";
			case 102: return "102 (Authentication server error or timeout)";
			case 105: return "105 (Network administrator error)";
			case 150: return "150 (Logoff succeeded)";
			case 151: return "151 (Login aborted)";
			case 200: return "200 (Proxy detection / repeat operation)";
			case 201: return "201 (Authentication pending)";
			case 255: return "255 (Access gateway internal error)";
			default:  return Integer.toString(responseCode);
		}
	}
}
