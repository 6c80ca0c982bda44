/*
 * A find-wifi error that carries a reason code along with its message. The field default of
 * FWR_NO_FILES is always replaced by the constructor argument.
 */
package cache.findwifi;

import com.bratenor.util.lang.xcpt.WfException;

public class WfFindWifiException extends WfException {
	
    static final long serialVersionUID=0;

	private TFindWifiExceptionReason mReason = TFindWifiExceptionReason.FWR_NO_FILES;
	
	public WfFindWifiException(TFindWifiExceptionReason reason,String what){
		super(what);
		mReason = reason;
	}

	public String GetFullName(){
		return "$WEFI_PKG_NAME." + this.getClass().getSimpleName();
	}
	
	public TFindWifiExceptionReason GetReason(){
		return mReason;
	}
}
