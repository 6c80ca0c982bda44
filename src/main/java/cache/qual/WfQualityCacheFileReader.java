/*
 * Reads an encrypted quality cache file made of a length-prefixed encrypted header followed by
 * separately encrypted blocks of fixed-size records. CreateAndOpen builds the reader and loads it
 * at once: it opens the file, decrypts the header, parses its settings and a per-block index of
 * BSSIDs, and then leaves the file open. A lookup binary-searches that index to pick a block,
 * decrypts only that block into shared buffers, and binary-searches the block's records.
 * GetAllRecords decrypts every block in turn. Load failures are logged and recorded in an error
 * flag instead of being thrown, and GetRecord returns null once that flag is set.
 */
package cache.qual;

import cache.WeFiComCacheUtils;
import cache.WfCacheFileItf;
import cache.WfTimeSlice;

import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TOpenMode;
import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.qual.TNetTech;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

public class WfQualityCacheFileReader implements WfCacheFileItf
{
    /**
     * Upper bound on the encrypted block size accepted from the header; it caps the size of the
     * two per-block buffers.
     */
    private static final int MAX_BLOCK_SIZE = 32 * 1024;
    /**
     * Upper bound on the header length field, checked before the header buffer is allocated.
     */
    private static final int MAX_HEADER_SIZE = 32 * 1024;
    
    /**
     * Length of each IV in the file: one comes before the header and one before each block, and it
     * is also added to each block's stride.
     */
    private static final int IV_LENGTH = 16;
    
    /**
     * Narrows the interface to this class; any other implementation gives a ClassCastException.
     */
    public static WfQualityCacheFileReader UpCast(WfCacheFileItf pData)
    {
        return (WfQualityCacheFileReader) pData;
    }
    
    /**
     * Does not throw on a bad file, because Construct catches load failures, logs them and sets
     * the error flag; callers must check HasError on the returned reader.
     */
    public static WfQualityCacheFileReader CreateAndOpen (
    	    FileMgrItf pFileMgr,
    	    String fullPath, 
    	    WfCipherItf cipher,
    	    WfSecretKeySpecItf key)
    {
    	WfQualityCacheFileReader result = new WfQualityCacheFileReader(fullPath, cipher, key);        
        result.Construct(pFileMgr);    
        return result;
    }
    
    /**
     * Builds an AES/CBC/PKCS5Padding cipher and a 16-byte AES key from the fixed local array
     * through the global encryption factory, then opens the file the same way CreateAndOpen does.
     */
    public static WfQualityCacheFileReader CreateAndOpenForTesting (
    	    FileMgrItf pFileMgr,
    	    String fullPath) throws WfException
    {
    	byte     key[] =
     {
       (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
       (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
     }
    	;
    	WfEncFactoryItf pFactory = WfEncGlobals.GetFactory();
    	WfSecretKeySpecItf pKey = pFactory.CreateSecretKeySpec(key, 0, 16, "AES");
    	WfQualityCacheFileReader result = CreateAndOpen(pFileMgr, fullPath, pFactory.CreateCipher("AES/CBC/PKCS5Padding"), pKey);
    	return result;   	
    }
    
    /**
     * Does nothing if a file is already open. On an IOException the half-made handle is dropped so
     * a later call can try again, and the error surfaces as a WfException.
     */
    @Override    
	public void Open(FileMgrItf pFileMgr) throws WfException
    {
    	if (mFile != null)
    		return;
    	
    	mFile = WfRandomAccessFile.Create(pFileMgr);

    	try
        {
    	    mFile.Open(mFullPath, TOpenMode.READ);
        }
    	catch (IOException e)
        {
            mFile = null;
            throw new WfException(e.toString());
        }    	
    }
    
    /**
     * I/O errors on close are ignored; the handle is cleared either way, so Open may be called
     * again.
     */
    public void Close()
    {
    	if (mFile == null) return;
    	try
        {
			mFile.Close();
		}
    	catch (IOException ignored) {}
    	
    	mFile = null;
    }
    
    public String GetFullPath()
    {
        return mFullPath;
    }
    
    /**
     * Taken from the file manager at load time, before the file is opened.
     */
    public long GetModificationTimeOnLocalFileSystem() {    	
        return mModificationTimeOnLocalFileSystem;
    }
    
    public  String GetRelativeName()
    {
        return WeFiComCacheUtils.GetRelativeName(mFullPath);
    }
    
    public long GetServerTimeStamp()
    {
        return mServerTimestamp;
    }
    
    public boolean GetKeepFlag()
    {
        return mKeepFlag;
    }
    
    public void SetKeepFlag(boolean keep)
    {
        mKeepFlag = keep;
    }
    
    public int GetPid()
    {
        return mPid;
    }
    
    /**
     * Returns null when the reader is in error, when the BSSID sorts before the first index key,
     * or when its block holds no matching record. A failure while reading or decrypting marks the
     * reader as in error, so every later call returns null, and the failure is rethrown wrapped
     * with the file path.
     */
    public WfQualityCacheRecord GetRecord(Bssid bssid) throws WfException
    {
        if (HasError())
        {
            return null;
        }
        int blockIndex=FindBlockIndex(bssid);
        if(blockIndex<0){
            return null;
        }
        WfQualityCacheRecord result = null;
        try {
            result=FindInBlock(bssid,blockIndex);
        } catch (Throwable ex) {
            SetError(true);
            WfLog.Err(mModule,"Error in "+WeFiComCacheUtils.GetRelativeName(mFullPath)+": "+ex.toString());
            WfLog.Err(mModule,WfLog.GetStackTraceString(ex));
            // Throw always throws, so the return below is reached only on success.
            Throw (ex);
        }
        return result;
    }
    
    public int GetOrigMaxQ()
    {
        return mOrigMaxQ;
    }
    
    public int GetMaxQw()
    {
        return mMaxQw;
    }
    
    public int GetMaxQc()
    {
        return mMaxQc;
    }
    
    public int GetDefaultHw()
    {
        return GetDefaultH(TNetTech.TNT_WiFi);
    }
    
    public int GetDefaultHc()
    {
        return GetDefaultH(TNetTech.TNT_UnknownCell);
    }
    
    /**
     * Indexes the per-technology defaults read from the header by enum ordinal; each value is one
     * byte, 0 to 255.
     */
    public int GetDefaultH(TNetTech techy)
    {
    	return mTechDefaults.get(techy.ordinal());
    }
    
    public int GetWiFiRssiScore()
    {
        return mWiFiRssiScore;
    }
    public int GetCellRssiScore()
    {
        return mCellRssiScore;
    }
    public ArrayList<WfTimeSlice> GetTimeSlices()
    {
    	return mTimeSlices;
    }
    
    public int GetPublicF()
    {
        return mPublicF;
    }
    
    public int GetPrivateF()
    {
        return mPrivateF;
    }
    
    public int GetEncryptedF()
    {
        return mEncryptedF;
    }
    
    public int GetNationalRoamingF()
    {
        return mNationalRoamingF;
    }
    
    public int GetInternationalRoamingF()
    {
        return mInternationalRoamingF;
    }
    
    public int GetOpnOwnF()
    {
        return mOpnOwnF;
    }
    
    public int GetOpnPartnerF()
    {
        return mOpnPartnerF;
    }
    
    public int GetOpnCompetitorF()
    {
        return mOpnCompetitorF;
    }
    
    public int GetOpnCorporateF()
    {
        return mOpnCorporateF;
    }
    
    public int GetCongestionF()
    {
        return mCellCongestionF;
    }
    
    public int GetOpexF()
    {
        return mOpexF;
    }
    
    public int GetCapexF()
    {
        return mCapexF;
    }
    
    public int GetWifiF()
    {
        return mWifiF;
    }
    
    public int GetCellF()
    {
        return mCellF;
    }
    
    public float GetMaxOpex()
    {
        return mMaxOpex;
    }
    
    public float GetMaxCapex()
    {
        return mMaxCapex;
    }
    
    public int GetWifiRssiMin()
    {
        return mWifiRssiMin;
    }
    
    public int GetWifiRssiMax()
    {
        return mWifiRssiMax;
    }
    
    public int GetCellRssiMin()
    {
        return mCellRssiMin;
    }
    
    public int GetCellRssiMax()
    {
        return mCellRssiMax;
    }
    
    /**
     * Decrypts the blocks in index order and appends each block's records in stored order; the
     * first failure is rethrown wrapped with the path, and the records collected so far are
     * discarded.
     */
    public ArrayList<WfQualityCacheRecord> GetAllRecords() throws WfException
    {
    	ArrayList<WfQualityCacheRecord> result = new ArrayList<WfQualityCacheRecord>();
        for (int blockIndex = 0, N = mBlockIndex.size(); blockIndex < N; ++blockIndex)
        {
            try {
            	int bytesDecrypted = DecryptBlock(blockIndex);
            	AddAllBlockRecords(result, bytesDecrypted);
            } catch (Throwable e) {
            	Throw(e);
            }
        }
        return result;
    }
    
    public boolean HasError()
    {
        return mErrorFlag;
    }
    
    public void SetError(boolean flag)
    {
        mErrorFlag = flag;
    }
    
    private static final String mModule="QualCache";
    
    /**
     * blockLength is the decrypted length, and records follow the block header at a fixed stride.
     * Example: a header of 16, a record size of 32 and a length of 112 give offsets 16, 48 and 80.
     */
    private void AddAllBlockRecords(ArrayList<WfQualityCacheRecord> records, int blockLength) throws IOException
    {
        // Skip block header
        for (int offset = mBlockHeaderSize; offset < blockLength; offset += mRecordSize)
        {
            // Deserializes straight from the shared plain buffer, so the records must be built
            // before the next block is decrypted over it.
            records.add(WfQualityCacheRecord.Deserialize(mPlainBuffer.GetArray(), offset, mRecordSize));
        }
    }
    
    private static final int MAX_RECORD_SIZE = 256;
    private static final int MAX_INDEX_ITEM_SIZE = 256;
    
    private WfQualityCacheFileReader (
    		String fullPath,
    		WfCipherItf cipher,
    		WfSecretKeySpecItf key)
    {
    	mFullPath = fullPath;    
    	mCipher = cipher;
    	mKey = key;
    }
    
    /**
     * Factor defaults of 100 stay in effect for any field the header load did not reach. The IV
     * buffer and the lists are created before LoadFile because Load writes the header IV into mIv
     * and the parser appends to mBlockIndex.
     */
    private void Construct(FileMgrItf fileMgr)
    {            		    
    	// Initialize members
        mPublicF = 100;
        mPrivateF = 100;
        mEncryptedF = 100;
        mNationalRoamingF = 100;
        mInternationalRoamingF = 100;
        mOpnOwnF = 100;
        mOpnPartnerF = 100;
        mOpnCompetitorF = 100;
        mOpnCorporateF = 100;
        mCellCongestionF = 100;
        mOpexF = 100;
        mCapexF = 100;
        mWifiF = 100;
        mCellF = 100;
    	mIv = WfByteArray.Create(IV_LENGTH);
        mBlockIndex = new ArrayList<>();
        mTimeSlices = new ArrayList<>();
        // Failures here are logged and turned into the error flag instead of reaching the caller.
        try {
            LoadFile(fileMgr); // Could throw exception
        } catch (Throwable e) {
        	WfLog.Err(mModule,"Error loading "+WeFiComCacheUtils.GetRelativeName(mFullPath)+": "+e.toString());
        	WfLog.Err(mModule,WfLog.GetStackTraceString(e));        	
            SetError(true);
        }    	
    }
    
    /**
     * Any failure closes the file before rethrowing. On success the file stays open, because every
     * later block read seeks in it.
     */
    private void LoadFile(FileMgrItf pFileMgr) throws WfException
    {
    	try {
        	mModificationTimeOnLocalFileSystem = pFileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath); 
	    	Open(pFileMgr);
	        Load();    	
    	} catch(Throwable exc) {
    		Close();
    		Throw(exc);
    	}
    }

    /**
     * Reads the header length, the header IV and the encrypted header, then decrypts and parses
     * the header. Example: a header length of 1024 puts the body at 4 + 16 + 1024 = 1044.
     */
    private void Load() throws IOException, WfException  {
        int headerLengthForOpenSsl = mFile.ReadInt32(); 
        if (headerLengthForOpenSsl > MAX_HEADER_SIZE) {
            String msg="Header file length too long: "+headerLengthForOpenSsl;
            throw new WfException(msg);
        }
        // Body starts after the length field, the header IV and the header itself
        mBodyOffset = headerLengthForOpenSsl + 20;
        byte[] iv = mIv.GetArray();
        ReadOrThrow(mFile,iv, 0, IV_LENGTH, "HeaderIV");
        byte[] headerBlock = WfByteArray.Create(headerLengthForOpenSsl).GetArray();        
        ReadOrThrow(mFile,  headerBlock, 0, headerLengthForOpenSsl, "Header");
        // The output buffer is the header length plus the key's encoded length. mHeaderLength
        // takes the decrypted length that DoFinal returns, and that length bounds all header
        // parsing below.
        int blockSize = headerLengthForOpenSsl + mKey.GetEncodedLength();
        WfByteArray decArray = WfByteArray.Create(blockSize);
        byte[] decBlock = decArray.GetArray();
        int decLen1 = decArray.GetLength();
        // The header IV sits in mIv, which DecryptBlock later overwrites with each block's IV.
        mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, iv,  IV_LENGTH);
        mHeaderLength = mCipher.DoFinal(headerBlock, 0, headerLengthForOpenSsl, decBlock, 0, decLen1);
        ParseHeader(decBlock);
    }

    /**
     * Resets the parse cursor and parses the fields in the exact order they are stored. The block
     * buffers can be sized only after the block size is known.
     */
    private void ParseHeader(byte[] headerBytes) throws WfException {
        mParseOffset = 0;
        ParseGenericHeaderFields(headerBytes);
        ParseQualityCacheSpecificHeaderFields(headerBytes);
        AllocateDecryptionBuffer();
    }

    /**
     * The fixed fields are checked by VerifyValues before the index loop runs. That makes the
     * index item size at least 6, so the skip count below is never negative.
     */
    private void ParseGenericHeaderFields(byte[] headerBytes) throws WfException {
        mServerTimestamp=ParseInt64(headerBytes);
        mPid=ParseInt32(headerBytes);
        mRecordSize=ParseInt32(headerBytes);
        mIndexItemSize=ParseInt32(headerBytes);
        mNumBlocks=ParseInt32(headerBytes);
        mEncryptedBlockSize=ParseInt32(headerBytes);
        mEncryptedRemainderBlockSize=ParseInt32(headerBytes);
        mBlockHeaderSize=ParseInt32(headerBytes);
        VerifyValues();
        int blocksToGo=mNumBlocks;
        // Index items may carry bytes beyond the BSSID
        final int extra = mIndexItemSize - 6;
        // Each index entry is a 6-byte BSSID followed by extra bytes that are skipped. Example: an
        // item size of 8 reads 6 BSSID bytes and skips 2 for each of the mNumBlocks entries.
        while (blocksToGo>0) {
            Bssid bssid = ParseBssid(headerBytes);
            mBlockIndex.add(bssid);
            int remainingSkipSize = extra;
            while (remainingSkipSize > 0) {
                ParseInt8(headerBytes); // Skip unknown fields
                remainingSkipSize--;
            }
            blocksToGo--;
        }
    }

    /**
     * Rejects header values that would overrun the buffers or break the record arithmetic. The
     * remainder must not exceed the block size because both are read into the same encrypted
     * buffer. The block header size shares the index item cap of 256.
     */
    private void VerifyValues() throws WfException
    {
        VerifyValue("Record size",mRecordSize,WfQualityCacheRecord.GetSerializationSize(),MAX_RECORD_SIZE);
        VerifyValue("Block size",mEncryptedBlockSize,WfQualityCacheRecord.GetSerializationSize(),MAX_BLOCK_SIZE);
        VerifyValue("Index item size",mIndexItemSize,6,MAX_INDEX_ITEM_SIZE);
        VerifyValue("Remainder size",mEncryptedRemainderBlockSize,0,mEncryptedBlockSize);
        VerifyValue("Block header size",mBlockHeaderSize,0,MAX_INDEX_ITEM_SIZE);
    }

    /**
     * Inclusive range check: a value equal to the minimum or the maximum passes.
     */
    private static void VerifyValue(String desc,int value,int minimum,int maximum) throws WfException
    {
        if (value<minimum) {
            String msg=desc+" is too small: "+value+". Should be at least "+minimum+". Probably an old file.";
            throw new WfException(msg);
        }
        else if (value>maximum) {
            String msg=desc+" is too big: "+value+". Maximum is "+maximum;
            throw new WfException(msg);
        }
    }
    
    /**
     * Must run right after the generic fields, since it continues from mParseOffset. mEncryptedF
     * comes last in the stored order, after the RSSI bounds.
     */
    private void ParseQualityCacheSpecificHeaderFields(byte[] headerBytes) throws WfException
    {
        mOrigMaxQ=ParseInt32(headerBytes);
        mMaxQw=ParseInt32(headerBytes);
        mMaxQc=ParseInt32(headerBytes);
        ReadTechDefaults(headerBytes);
        mWiFiRssiScore=ParseInt8(headerBytes);
        mCellRssiScore=ParseInt8(headerBytes);
        // The slice count is one byte, so up to 255 key/value byte pairs follow.
        int numSlices=ParseInt8(headerBytes);
        mTimeSlices.clear();
        for (int i=0;i<numSlices;i++) {
        	
            int key=ParseInt8(headerBytes);
            int val=ParseInt8(headerBytes);
            WfTimeSlice ts=WfTimeSlice.GetInstance(key,val);
            mTimeSlices.add(ts);
        }
        
        mPublicF = ParseInt32(headerBytes);
        mPrivateF = ParseInt32(headerBytes);
        mNationalRoamingF = ParseInt32(headerBytes);
        mInternationalRoamingF = ParseInt32(headerBytes);
        mOpnOwnF = ParseInt32(headerBytes);
        mOpnPartnerF = ParseInt32(headerBytes);
        mOpnCompetitorF = ParseInt32(headerBytes);
        mOpnCorporateF = ParseInt32(headerBytes);
        mCellCongestionF = ParseInt32(headerBytes);
        mOpexF = ParseInt32(headerBytes);
        mCapexF = ParseInt32(headerBytes);
        mWifiF = ParseInt32(headerBytes);
        mCellF = ParseInt32(headerBytes);
        mMaxOpex = ParseFloat32(headerBytes);
        mMaxCapex = ParseFloat32(headerBytes);
        mWifiRssiMin = ParseInt32(headerBytes);
        mWifiRssiMax = ParseInt32(headerBytes);
        mCellRssiMin = ParseInt32(headerBytes);
        mCellRssiMax = ParseInt32(headerBytes);
        mEncryptedF =  ParseInt32(headerBytes);        
    }

    /**
     * Reads one unsigned byte for each enum constant before TNT_NUMBER_OF_ITEMS, in ordinal order,
     * so GetDefaultH can index by ordinal.
     */
    private void ReadTechDefaults(byte[] headerBytes) throws WfException
    {
    	int N = TNetTech.TNT_NUMBER_OF_ITEMS.ordinal();
    	mTechDefaults = new ArrayList<>(N);    			
        for (int i=0;i<N;i++)
        {
            Integer val=ParseInt8(headerBytes);
            mTechDefaults.add(val);
        }
    }

    /**
     * Big-endian: the first byte is the most significant. The 0xffL mask keeps a byte such as 0x80
     * from sign-extending before the shift.
     */
    private long ParseInt64(byte[] headerBytes) throws WfException {
        long result;
        VerifyHeaderBytes(8);
        result=(headerBytes[mParseOffset++]&0xffL)<<56;
        result|=(headerBytes[mParseOffset++]&0xffL)<<48;
        result|=(headerBytes[mParseOffset++]&0xffL)<<40;
        result|=(headerBytes[mParseOffset++]&0xffL)<<32;
        result|=(headerBytes[mParseOffset++]&0xffL)<<24;
        result|=(headerBytes[mParseOffset++]&0xffL)<<16;
        result|=(headerBytes[mParseOffset++]&0xffL)<<8;
        result|=headerBytes[mParseOffset++]&0xffL;
        return result;
    }
    
    /**
     * Big-endian, with each byte masked to unsigned. Example: bytes 00 00 01 02 give 258; a high
     * top byte still makes the result negative.
     */
    private int ParseInt32(byte[] headerBytes) throws WfException {
        int result;
        VerifyHeaderBytes(4);
        result=(headerBytes[mParseOffset++]&0xff)<<24;
        result|=(headerBytes[mParseOffset++]&0xff)<<16;
        result|=(headerBytes[mParseOffset++]&0xff)<<8;
        result|=headerBytes[mParseOffset++]&0xff;
        return result;
    }
 
    /**
     * Reinterprets the 32 bits as an IEEE 754 float, so the header stores the float's raw bit
     * pattern.
     */
    private float ParseFloat32(byte[] headerBytes) throws WfException {
        int intResult = ParseInt32(headerBytes);
        float result = Float.intBitsToFloat(intResult);
        return result ;
        
    }

    /**
     * Returns 0 to 255; a stored 0xFF reads as 255, not -1.
     */
    private int ParseInt8(byte[] headerBytes) throws WfException {
        VerifyHeaderBytes(1);
        int result=headerBytes[mParseOffset++] & 0xff;
        return result;
    }
    
    /**
     * Reads exactly 6 bytes at the cursor and advances the cursor past them.
     */
    private Bssid ParseBssid(byte[] headerBytes) throws WfException {
        if (UnreadHeaderBytes()<6) {
        	String msg="Corrupted quality file: Header size is smaller than expected";
            throw new WfException(msg);
        }
        Bssid result=new Bssid(headerBytes,mParseOffset,6);
        mParseOffset+=6;
        return result;
    }

    /**
     * Checks every read against the decrypted header length rather than the buffer size, and
     * reports a shortfall as a corrupted file.
     */
    private void VerifyHeaderBytes(int bytesToRead) throws WfException {
        if (UnreadHeaderBytes()<bytesToRead) {
        	String msg="Corrupted quality file: Header size is smaller than expected";
            throw new WfException(msg);
        }
    }

    private int UnreadHeaderBytes()
    {
        return mHeaderLength- mParseOffset;
    }

    /**
     * A short read counts as an error, so a truncated file fails here instead of decrypting
     * partial data.
     */
    private void ReadOrThrow (
    		WfRandomAccessFile raf, 
            byte[] dst, int byteOffset, int byteCount, String desc) throws IndexOutOfBoundsException, IOException, WfException
    {
        int actual = raf.Read(dst, byteOffset, byteCount);
        if (actual != byteCount) {
            String msg="Could not read "+desc+": "+"Expected "+byteCount+" bytes, but got "+actual;
            throw new WfException(msg);
        }
    }
    
    /**
     * Always throws. It first logs the cause's stack trace as a warning, then throws a new
     * exception that carries the path plus the cause's text and keeps the cause attached.
     */
    private void Throw(Throwable cause) throws WfException
    {
    	StringBuilder sb = new StringBuilder(mFullPath).append(": ").append(cause.toString());    		
        WfException exc=new WfException(sb.toString());
        exc.initCause(cause);
        WfLog.Warn(mModule,mFullPath+" exception:\n"+WfLog.GetStackTraceString(cause));
        throw exc;
    }

    /**
     * Finds the last block whose index key is not greater than the BSSID, since that block is the
     * only one that can hold it. Returns -1 for an empty index or for a BSSID below the first key.
     * Example: with keys 10, 30 and 60 and a BSSID of 45, mid 1 has 30 ≤ 45 < 60, so the result is
     * block 1.
     */
    private int FindBlockIndex(Bssid bssid)
    {
        // Binary search
        final int last=mBlockIndex.size()-1;
        int start=0;
        int end=last;
        int mid;
        while (start<=end) {
            mid=(start+end)/2;
            if (bssid.Compare(mBlockIndex.get(mid))<0) {
                end=mid-1;
            }
            else if ((mid>=last)||bssid.Compare(mBlockIndex.get(mid+1))<0) {
                return mid;
            }
            else {
                start=mid+1;
            }
        }
        return -1;
    }

    private WfQualityCacheRecord FindInBlock(Bssid bssid,int blockIndex) throws WfException, IndexOutOfBoundsException, IOException
    {
    	// Decrypting fills mPlainBuffer, which the search then reads.
    	int bytesDecrypted = DecryptBlock(blockIndex);
    	WfQualityCacheRecord result = SearchInBlock(bssid, bytesDecrypted);
        return result;
    }
  
    /**
     * A remainder size of 0 means the last block is full-size. Example: 3 blocks with a block size
     * of 4096 and a remainder of 1000 give 4096, 4096 and 1000 bytes.
     */
    private int EncryptedBlockLength(int blockIndex) {
        int blockLength = mEncryptedBlockSize;
        // Last block is special
        if ((blockIndex==mNumBlocks-1)&&(mEncryptedRemainderBlockSize > 0)) {
            blockLength=mEncryptedRemainderBlockSize;
        }
        return blockLength;
    }

    /**
     * Seeks to the block, reads its IV and encrypted bytes, decrypts them into mPlainBuffer and
     * returns the plaintext length. Each call overwrites the IV and both shared buffers.
     */
    private int DecryptBlock(int blockIndex) throws IndexOutOfBoundsException, IOException, WfException
    {
        int offset=BlockOffset(blockIndex);
        mFile.Seek(offset);
        byte[] iv = mIv.GetArray();
        ReadOrThrow(mFile, iv, 0, IV_LENGTH, "Block IV");
        int blockLength = EncryptedBlockLength(blockIndex);
        byte[] encBlock = mDecryptBuffer.GetArray(); 
        ReadOrThrow(mFile, encBlock, 0, blockLength, "Block");
        byte[] decBlock = mPlainBuffer.GetArray();
        int decLen1 = mPlainBuffer.GetLength();
        mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, iv, IV_LENGTH);
        int decLen = mCipher.DoFinal(encBlock, 0,  blockLength, decBlock,0, decLen1);
        
        return decLen;
    }

    /**
     * Each block slot is counted as an IV plus a full block, so the offsets are regular. Example:
     * with a body offset of 1044 and a block size of 4096, block 2 starts at 1044 + 2 × 4112 =
     * 9268.
     */
    private int BlockOffset(int blockIndex) {
        int recordBlockSize = mEncryptedBlockSize + IV_LENGTH;
        int result=mBodyOffset+blockIndex*recordBlockSize;
        return result;
    }
    
    /**
     * Binary search over the decrypted block's records, comparing each record's first 6 bytes with
     * the BSSID, so the records must be sorted by those bytes. Integer division leaves out any
     * trailing partial record. Example: a length of 4000, a header of 16 and a record size of 32
     * give 124 records, indexes 0 to 123.
     */
    private WfQualityCacheRecord SearchInBlock(Bssid bssid, int dataLength) throws IOException
    {
        int start=0;
        int end=(dataLength-mBlockHeaderSize)/mRecordSize-1;
        while (start<=end) {
            int mid=(start+end)/2;
            int offset=mBlockHeaderSize+mRecordSize*mid;
            byte[] a = mPlainBuffer.GetArray();
            int cmp=bssid.Compare(a,offset,6);
            WfQualityCacheRecord result;
            if (cmp==0) {           
                result=WfQualityCacheRecord.Deserialize(a,offset,mRecordSize);
                return result;
            }
            else if (cmp<0) {
                end=mid-1;
            }
            else {
                start=mid+1;
            }
        }
        return null;
    }
    
    /**
     * The encrypted buffer holds one full block, which is enough for the smaller remainder. The
     * plain buffer gets the key's encoded length beyond a full block, as Load gives the header.
     */
    private void AllocateDecryptionBuffer()
    {
    	mDecryptBuffer = WfByteArray.Create(mEncryptedBlockSize);
        mPlainBuffer = WfByteArray.Create(mEncryptedBlockSize + mKey.GetEncodedLength());
    }

    
    private int mEncryptedF;
    private int mPid;
    private String mFullPath;
    /**
     * Stays open from load until Close; block reads seek in it.
     */
    private WfRandomAccessFile mFile;
    private boolean mKeepFlag;
    private int mRecordSize;
    private int mIndexItemSize;
    private int mNumBlocks;
    private int mEncryptedBlockSize;
    private int mEncryptedRemainderBlockSize;
    private int mBlockHeaderSize;
    private long mServerTimestamp;
    private long mModificationTimeOnLocalFileSystem;
    /**
     * Holds the encrypted bytes of one block at a time.
     */
    private WfByteArray mDecryptBuffer;    
    /**
     * Decrypted header length, which is the limit for header parsing.
     */
    private int mHeaderLength;
    /**
     * File offset of the first block's IV.
     */
    private int mBodyOffset;
    /**
     * One BSSID per block, used by FindBlockIndex as each block's lower bound, so the list must be
     * in ascending order.
     */
    private ArrayList<Bssid> mBlockIndex;

    /**
     * Cursor into the decrypted header, shared by all the Parse methods.
     */
    private int mParseOffset;
    private WfCipherItf mCipher;
    private boolean mErrorFlag;
    /**
     * Shared IV buffer, refilled before every decrypt.
     */
    private WfByteArray mIv;
    private WfSecretKeySpecItf mKey;
    /**
     * Decrypted bytes of the block decrypted most recently.
     */
    private WfByteArray mPlainBuffer;
    
    private ArrayList<WfTimeSlice> mTimeSlices;
    private ArrayList<Integer> mTechDefaults;
    private int mOrigMaxQ;
    private int mMaxQw;
    private int mMaxQc;
    private int mWiFiRssiScore;
    private int mCellRssiScore;
    private int mPublicF ;
    private int mPrivateF ;
    private int mNationalRoamingF ;
    private int mInternationalRoamingF ;
    private int mOpnOwnF ;
    private int mOpnPartnerF ;
    private int mOpnCompetitorF ;
    private int mOpnCorporateF ;
    private int mCellCongestionF;
    private int mOpexF ;
    private int mCapexF ;
	private int mWifiF ;
	private int mCellF ;
	private float mMaxOpex;
    private float mMaxCapex;    
	private int mWifiRssiMin;
	private int mWifiRssiMax;
	private int mCellRssiMin;
	private int mCellRssiMax;

	@Override
	public int GetFileId() 
	{
		return 0;
	}
}
