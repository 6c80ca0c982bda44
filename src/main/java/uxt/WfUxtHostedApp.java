package uxt;

import com.bratenor.types.WfVersion;

//Keeps information about the hosted client application. Constant data
//There is data both of the hosted application and of the SDK
public class WfUxtHostedApp
{
	/**
	 * The version objects are stored as passed. The string and number getters read through them,
	 * so both must be non-null.
	 */
	public static WfUxtHostedApp Create(String name, //Hosted application name
										WfVersion  hostedAppVer, //Hosted application version
										WfVersion  wefiVer//SDK version
                                       )
	{
		return new WfUxtHostedApp(name, hostedAppVer, wefiVer);
	}
	
	//Get Methods
    public String GetHostedVersionStr()
    {
       return mHostedAppVer.toString();
    }
    
    /**
     * Numeric form of the hosted application version, as returned by WfVersion.GetVersion.
     */
    public long GetHostedVersion()
    {
       return mHostedAppVer.GetVersion();
    }
    
    public String GetWefiVersionStr()
    {
       return mWefiVersion.toString();
    }
    
    public long GetWefiVersion()
    {
       return mWefiVersion.GetVersion();
    }
    
    public String GetName()
    {
    	return mName;
    }
    
    private WfUxtHostedApp(String name, //Hosted application name
                           WfVersion  hostedAppVer, //Hosted application version
                           WfVersion  wefiVer//SDK version
                          )
	{
		mName = name;
		mHostedAppVer = hostedAppVer;
		mWefiVersion = wefiVer;
	}
	
	private String mName; //hosted app name
	private WfVersion mHostedAppVer; //hosted app version
	private WfVersion mWefiVersion; //SDK version
}
