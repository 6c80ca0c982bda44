package uxt;

import com.bratenor.types.hes.TConnType;
import com.bratenor.types.uxt.TUxtConnType;

//This class represents the no connection state of a sample
public class WfUxtNoConn extends WfUxtLayerTwo
{
	public static WfUxtNoConn Create()
	{
       WfUxtNoConn conn = new WfUxtNoConn();
       conn.ConstructId();
       // ConstructId must run first because it creates mNetId. The type is then set explicitly to
       // no connection.
       conn.mNetId.mNetId0 = ((byte)TUxtConnType.UCT_NO_CONNECTION.FromEnumToInt());

       return conn;
	}
	

	private WfUxtNoConn()
	{
	   super(TConnType.CNT_NONE);//The constructor of the super class
	}
	
}
