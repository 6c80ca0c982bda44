package cache;

import cache.type.TCacheLoadMode;

import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.lang.thrd.ThreadsFactoryItf;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

/**
 * Support encryption of cache files.<BR>
 * <BR>
 * The class keeps a list of ciphers.<BR>
 * It makes sure that we have enough ciphers to encrypt all candidates, and if  we do, then it will not load the candidates in a thread.<BR>
 * It will load them synchronously <BR>
 * 
 */
public abstract class WfEncryptedCacheFilesMgr extends WfCacheFilesMgr implements WfAsyncItf {
	private static final String mModule = "CommCache";
	
	private WfSecretKeySpecItf mKey;
	private ArrayList<WfCipherItf> mCiphers;
	private ThreadsFactoryItf mThreadsFactory;
	
	//Asynchronous: This is the 2nd part after StartLoading, that is done in a thread
	@Override
	public int StartLongOperation(){
		int status = 0;
		boolean success = false;
		int total = super.NumCandidates();
		int needed = total-mCiphers.size();
		WfLog.Info(mModule, "Creating ciphers for cache files: " + PrefixForDebug() + " (notLoaded="+needed+", total="+total+")");
		try{
			WfEncFactoryItf encFactory = WfEncGlobals.GetFactory(); 
			for(int i=0; i<needed; ++i){
				WfCipherItf cipher = encFactory.CreateCipher("AES/CBC/PKCS5Padding"); 
				mCiphers.add(cipher); 
			}
			success = true;
			status = success?0:1;
		}
		catch (WfException e) {
			WfLog.Err(mModule, "Failed to initialize ciphers: " + e.toString());
			status = 1;
			mReloading = false;
		}
		if(success){
			WfLog.Info(mModule, "Ciphers created for cache files: " + PrefixForDebug());
			DoLoadCandidates(); 
		}
		WfCacheFileMgrObserverItf observer = GetObserver();
		if(observer != null)
			observer.CacheFileMgr_OnAsyncLoadComplete(this, success);
		return status;
	}
		
	@Override
	//This is part of the 1st phase 
	public TCacheLoadMode StartLoading() throws WfException{ 
		mReloading = true;
		int candidates = super.NumCandidates();
		int existing = mCiphers.size();

		if(candidates > existing){
			WfLog.Info(mModule, "Need more ciphers for files of type " + PrefixForDebug() + ". ciphers=" + existing + ", candidates=" + candidates + ". Starting thread.");
			mThreadsFactory.LaunchAsyncOperation(this);	//this will make a call to StartLongOperation()
			return TCacheLoadMode.CLM_ASYNCHRONIC;			
		}
		else{
			DoLoadCandidates();//This will call the synchronous loading, which is done in superclass WfCacheFilesMgr
			return TCacheLoadMode.CLM_SYNCHRONIC;
		}
	}

	protected WfEncryptedCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer) {
		super(maxFiles, observer);
	}
	
	@Override
	protected void Construct() throws WfException {
		mCiphers = new ArrayList<WfCipherItf>();
		mThreadsFactory = ThreadsGlobals.GetFactory();
		byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		byte[] keyBytes = iv; 
		WfEncFactoryItf encFactory = WfEncGlobals.GetFactory(); 
		mKey = encFactory.CreateSecretKeySpec(keyBytes, 0, keyBytes.length, "AES"); 
		
		super.Construct();
	}	
	protected WfCipherItf GetCipher(int index) throws WfException { 
		int size = mCiphers.size();
		if (index < 0 || index >= size){ 
			throw new WfException("GetCipher got a bad index"); 
		}
		return mCiphers.get(index); 
	}
	protected WfSecretKeySpecItf GetKey(){ return mKey; }
	private boolean mReloading = true; 
	protected boolean IsReloading() { return mReloading; } 
	
	private void DoLoadCandidates(){
		super.LoadSynchronously();
		mReloading = false; //Now loading is done
	}
}
