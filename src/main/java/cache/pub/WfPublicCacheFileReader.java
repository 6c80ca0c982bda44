/*
 * Reads an encrypted cache file of fixed-size BSSID records that is split into blocks, and looks
 * records up by BSSID. CreateAndOpen builds the reader, then Construct, LoadFile and Load open the
 * file, decrypt the header with its own IV and parse its fields plus an index holding the first
 * BSSID of each block. A load failure only sets the error flag. GetRecord binary-searches that
 * index for a block, decrypts just that block and binary-searches the records inside it, while
 * GetAllRecords decrypts every block in turn. The file handle, IV array and two block buffers are
 * reused by every call, so two calls running at once would overwrite each other's data.
 */
package cache.pub;

import cache.WeFiComCacheUtils;
import cache.WfCacheFileItf;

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
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

public class WfPublicCacheFileReader implements WfCacheFileItf
{
    private static final String mModule = "Public Cache";
    private static final int IV_LENGTH = 16;
    private static final int MAX_INDEX_ITEM_SIZE = 256;
    private static final int MAX_RECORD_SIZE = 256;
    private static final int MAX_BLOCK_SIZE = 32768;
    private static final int MAX_HEADER_SIZE = 32768;
    private String mFullPath;
    /**
     * Byte position where the first block's IV starts, computed in Load from the header length.
     */
    private int mBodyOffset;
    private WfCipherItf mCipher;
    private WfSecretKeySpecItf mKey;
    private WfRandomAccessFile mFile;
    private boolean mKeepFlag;
    private boolean mErrorFlag;
    private long mServerTimestamp;
    private long mModificationTimeOnLocalFileSystem;
    private int mPid;
    private int mRecordSize;
    private int mIndexItemSize;
    private int mNumBlocks;
    private int mEncryptedBlockSize;
    private int mEncryptedRemainderBlockSize;
    private int mBlockHeaderSize;
    
    /**
     * Number of bytes the header decryption actually produced; VerifyHeaderBytes bounds all header
     * parsing by this rather than by the buffer size.
     */
    private int mHeaderLength;
    /**
     * Holds one encrypted block read from the file; sized in AllocateDecryptionBuffer once the
     * block size is known.
     */
    private WfByteArray mDecryptBuffer;
    /**
     * Receives the decrypted block; every record lookup and deserialization reads from here.
     */
    private WfByteArray mPlainBuffer;
    /**
     * First BSSID of each block in file order; FindBlockIndex relies on these being ascending.
     */
    private ArrayList<Bssid> mBlockIndex;

    /**
     * Shared IV buffer, overwritten by the header load and again by every block decryption.
     */
    private WfByteArray mIv;
    /**
     * Cursor into the decrypted header, advanced by each Parse method.
     */
    private int mParseOffset;

    public static WfPublicCacheFileReader UpCast(WfCacheFileItf cacheFile)
    {
        // Unchecked cast, so passing another WfCacheFileItf implementation throws
        // ClassCastException.
        return (WfPublicCacheFileReader) cacheFile;
    }

    /**
     * Construct cache file reader
     */
    public static WfPublicCacheFileReader CreateAndOpen(FileMgrItf fileMgr, String fullPath, WfCipherItf cipher, WfSecretKeySpecItf key)
    {
        WfPublicCacheFileReader reader = new WfPublicCacheFileReader(fullPath, cipher, key);
        // Construct catches every load failure, so this never throws; callers must check HasError
        // before using the reader.
        reader.Construct(fileMgr);
        return reader;
    }
    
    public static WfPublicCacheFileReader CreateAndOpenForTesting(FileMgrItf fileMgr, String fullPath) throws WfException
    {
        // Placeholder test key
        byte[] rawKey = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
        WfEncFactoryItf encFactory = WfEncGlobals.GetFactory();
        WfSecretKeySpecItf key;
        WfCipherItf cipher;
        
        // The key length passed here is IV_LENGTH, giving a 16-byte AES key spec.
        key = encFactory.CreateSecretKeySpec(rawKey, 0, IV_LENGTH, "AES");

        cipher = encFactory.CreateCipher("AES/CBC/PKCS5Padding");
        
        return CreateAndOpen(fileMgr, fullPath, cipher, key);
    }
    
    @Override
    public void Open(FileMgrItf fileMgr) throws WfException
    {
        // Open does nothing while a handle is already held, so the load path can call it without
        // checking.
        if (mFile != null)
        {
            return;
        }

        mFile = WfRandomAccessFile.Create(fileMgr);
        
        try
        {
            mFile.Open(mFullPath, TOpenMode.READ);
        }
        catch (IOException e)
        {
            // Cleared so that a later Open call can try again instead of returning early.
            mFile = null;
            throw new WfException(e.toString());
        }
    }

    @Override
    public void Close()
    {
        if (mFile == null)
        {
            return;
        }

        try
        {
            mFile.Close();
        }
        catch (IOException e)
        {
            // Ignore close failure
        }
        // Cleared even when closing fails, so Open can reopen the file afterwards.
        mFile = null;
    }
    
    @Override
    public String GetFullPath()
    {
        return mFullPath;
    }

    @Override
    public long GetModificationTimeOnLocalFileSystem()
    {
        return mModificationTimeOnLocalFileSystem;
    }
    
    @Override
    public String GetRelativeName()
    {
        return WeFiComCacheUtils.GetRelativeName(mFullPath);
    }

    @Override
    public long GetServerTimeStamp()
    {
        // Value parsed from the decrypted header, not the file system time.
        return mServerTimestamp;
    }

    @Override
    public boolean GetKeepFlag()
    {
        return mKeepFlag;
    }

    @Override
    public void SetKeepFlag(boolean keep)
    {
        mKeepFlag = keep;
    }

    @Override
    public boolean HasError()
    {
        return mErrorFlag;
    }

    @Override
    public void SetError(boolean isError)
    {
        mErrorFlag = isError;
    }
 
    public int GetPid()
    {
        return mPid;
    }

    /**
     * Get BSSID records from cache based on its key
     */
    public WfPublicCacheBssidRecord GetRecord(Bssid bssid) throws WfException
    {
        int blockIndex;
        WfPublicCacheBssidRecord result = null;
        
        // Yields -1 when the BSSID sorts before the first block's key or the index is empty, and
        // then null is returned without reading the file.
        blockIndex = FindBlockIndex(bssid);
        if (0 <= blockIndex)
        {
            try
            {
                result = FindInBlock(bssid, blockIndex);
            }
            catch (Throwable e)
            {
                // A lookup failure marks the whole reader as faulty before Throw rewraps the
                // exception with the file path.
                SetError(true);
                WfLog.Err(mModule, "Error in " + WeFiComCacheUtils.GetRelativeName(mFullPath) + ": " + e.toString());
                WfLog.Err(mModule, WfLog.GetStackTraceString(e));
                Throw(e);
            }
        }

        return result;
    }

    /**
     * Get all BSSID records from cache.
     *
     * If an error occurs, abort.
     *
     * @return all BSSID records from cache.
     */
    public ArrayList<WfPublicCacheBssidRecord> GetAllRecords() throws WfException
    {
        ArrayList<WfPublicCacheBssidRecord> result = new ArrayList<WfPublicCacheBssidRecord>();
        int blockIndex;
        // Any failure here is rewrapped and thrown at once, discarding the records collected so
        // far; unlike GetRecord, the error flag is not set.
        int numBlocks = mBlockIndex.size();

        for (blockIndex = 0; blockIndex < numBlocks; blockIndex++)
        {
            try
            {
                int uncompressedLength = DecryptBlock(blockIndex);
                AddAllBlockRecords(result, uncompressedLength);
            }
            catch (Throwable e)
            {
                Throw(e);
            }
        }

        return result;
    }

    private void AddAllBlockRecords(ArrayList<WfPublicCacheBssidRecord> result, int uncompressedLength) throws IOException
    {
        // Records sit back to back after the block header; with a 4-byte header, 20-byte records
        // and 84 plain bytes, they are read at offsets 4, 24, 44 and 64.
        int offset = mBlockHeaderSize;
        
        while (offset < uncompressedLength)
        {
            result.add(WfPublicCacheBssidRecord.Deserialize(mPlainBuffer.GetArray(), offset, mRecordSize));
            
            offset += mRecordSize;
        }
    }
    
    private WfPublicCacheFileReader(String fullPath, WfCipherItf cipher, WfSecretKeySpecItf key)
    {
        mFullPath = fullPath;
        mCipher = cipher;
        mKey = key;
    }

    private void Construct(FileMgrItf fileMgr)
    {
        // Both must exist before LoadFile, because Load writes the header IV into mIv and header
        // parsing appends to mBlockIndex.
        mIv = WfByteArray.Create(IV_LENGTH);
        mBlockIndex = new ArrayList<Bssid>();
        try
        {
            LoadFile(fileMgr);
        }
        catch (Throwable e)
        {
            // The exception is swallowed, so the caller gets a reader whose fields may be only
            // partly set.
            SetError(true);

            WfLog.Err(mModule, "Error loading " + WeFiComCacheUtils.GetRelativeName(mFullPath) + ": " + e.toString());
            WfLog.Err(mModule, WfLog.GetStackTraceString(e));
        }
    }

    private void LoadFile(FileMgrItf fileMgr) throws WfException
    {
        try
        {
            mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath);
            Open(fileMgr);
            Load();
        }
        catch (Throwable e)
        {
            // Always close the file on error 
            Close();
            WfLog.Warn(mModule, mFullPath + " failure:\n" + WfLog.GetStackTraceString(e));
            // Rethrown after closing so that Construct can log it and set the error flag.
            Throw(e);
        }
    }

    private void Load() throws IOException, WfException
    {
        int headerFileLength;

        // Layout: header length, header IV, encrypted header, then the blocks, each preceded by
        // its own IV.
        headerFileLength = mFile.ReadInt32();
        if (MAX_HEADER_SIZE < headerFileLength)
        {
            throw new WfException("Header file length too long: " + headerFileLength);
        }
        // Body starts after the length field, the header IV and the header itself
        mBodyOffset = headerFileLength + Integer.SIZE / 8 + IV_LENGTH;

        // Read IV for header
        byte[] iv = mIv.GetArray();
        // Reading continues right after the length field; a 1000-byte header puts the body at 1000
        // + 4 + 16 = 1020.
        ReadOrThrow(mFile, iv, 0, IV_LENGTH, "HeaderIV");

        // Read header
		byte[] headerZipped = WfByteArray.Create(headerFileLength).GetArray();
		ReadOrThrow(mFile, headerZipped, 0, headerFileLength, "Header");

        // Allocate decrypted header
		WfByteArray headerUncompressed = WfByteArray.Create(headerFileLength +
                mKey.GetEncodedLength());
		byte[] headerUncompressedArray = headerUncompressed.GetArray();
		int headerUncompressedRemaining = headerUncompressed.GetLength();

		// Decrypt header
		mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, iv, IV_LENGTH);
		// The output buffer has key-length extra room; the returned count, not the buffer size,
		// becomes mHeaderLength.
		mHeaderLength = mCipher.DoFinal(headerZipped, 0, headerFileLength,
                headerUncompressedArray, 0, headerUncompressedRemaining);

        ParseHeader(headerUncompressedArray);
    }

    private void ParseHeader(byte[] headerData) throws WfException
    {
        // The cursor restarts at 0, and the order matters: buffer sizes come from
        // mEncryptedBlockSize, which only the generic fields set.
        mParseOffset = 0;
        ParseGenericHeaderFields(headerData);
        ParsePublicCacheSpecificHeaderFields(headerData);
        AllocateDecryptionBuffer();
    }
    
    private void ParseGenericHeaderFields(byte[] headerData) throws WfException
    {
        // The fields are read in fixed order, an 8-byte timestamp then seven 4-byte values, so the
        // block index starts at header byte 36.
        mServerTimestamp = ParseInt64(headerData);
        mPid = ParseInt32(headerData);
        mRecordSize = ParseInt32(headerData);
        mIndexItemSize = ParseInt32(headerData);
        mNumBlocks = ParseInt32(headerData);
        mEncryptedBlockSize = ParseInt32(headerData);
        mEncryptedRemainderBlockSize = ParseInt32(headerData);
        mBlockHeaderSize = ParseInt32(headerData);

        VerifyValue("Record size", mRecordSize, WfPublicCacheBssidRecord.GetSerializationSize(), MAX_RECORD_SIZE);
        VerifyValue("Block size", mEncryptedBlockSize, WfPublicCacheBssidRecord.GetSerializationSize(), MAX_BLOCK_SIZE);
        // An index item must at least hold a 6-byte BSSID.
        VerifyValue("Index item size", mIndexItemSize, 6, MAX_INDEX_ITEM_SIZE);
        // A remainder of 0 means the last block uses the full block size, as EncryptedBlockLength
        // shows.
        VerifyValue("Remainder size", mEncryptedRemainderBlockSize, 0, mEncryptedBlockSize);
        VerifyValue("Block header size", mBlockHeaderSize, 0, MAX_INDEX_ITEM_SIZE);
        
        // Bytes following the 6-byte BSSID in each index item
        int extraItemBytes = mIndexItemSize - 6;
        
        // Each index item is a 6-byte BSSID followed by bytes that are skipped; an item size of 8
        // skips 2 bytes per block. Reading past the decrypted data stops with an exception from
        // VerifyHeaderBytes.
        for (int itemIndex = 0; itemIndex < mNumBlocks; itemIndex++)
        {
            Bssid bssid = ParseBssid(headerData);
            mBlockIndex.add(bssid);
            for (int i = 0; i < extraItemBytes; i++)
            {
                ParseInt8(headerData);
            }
        }
    }

    private static void VerifyValue(String fieldName, int value, int min, int max) throws WfException
    {
        // Both bounds are inclusive.
        if (value < min)
        {
            throw new WfException(fieldName + " is too small: " + value + ". Should be at least " + min + ". Probably an old file.");
        }
        if (value > max)
        {
            throw new WfException(fieldName + " is too big: " + value + ". Maximum is " + max);
        }
    }

    private long ParseInt64(byte[] headerData) throws WfException
    {
        long result;

        VerifyHeaderBytes(Long.SIZE / Byte.SIZE);

        // Big-endian; masking with 0xffL stops negative bytes from sign-extending over the higher
        // bits.
        result = (headerData[mParseOffset++] & 0xffL) << 56;
        result |= (headerData[mParseOffset++] & 0xffL) << 48;
        result |= (headerData[mParseOffset++] & 0xffL) << 40;
        result |= (headerData[mParseOffset++] & 0xffL) << 32;
        result |= (headerData[mParseOffset++] & 0xffL) << 24;
        result |= (headerData[mParseOffset++] & 0xffL) << 16;
        result |= (headerData[mParseOffset++] & 0xffL) << 8;
        result |= (headerData[mParseOffset++] & 0xffL);

        return result;
    }

    private int ParseInt32(byte[] headerData) throws WfException
    {
        int result;

        VerifyHeaderBytes(Integer.SIZE / Byte.SIZE);

        // Big-endian as well, so the bytes 00 00 01 00 give 256.
        result = (headerData[mParseOffset++] & 0xff) << 24;
        result |= (headerData[mParseOffset++] & 0xff) << 16;
        result |= (headerData[mParseOffset++] & 0xff) << 8;
        result |= (headerData[mParseOffset++] & 0xff);

        return result;
    }

    private int ParseInt8(byte[] headerData) throws WfException
    {
        int result;
        
        VerifyHeaderBytes(1);

        result = (headerData[mParseOffset++] & 0xff);
        
        return result;
    }

    private Bssid ParseBssid(byte[] headerData) throws WfException
    {
        Bssid bssid;

        VerifyHeaderBytes(6);
        // The Bssid is built from 6 bytes at the cursor, and the cursor is then moved by hand.
        bssid = new Bssid(headerData, mParseOffset, 6);
        mParseOffset += 6;

        return bssid;
    }

    private void VerifyHeaderBytes(int numByte) throws WfException
    {
        // Compares the request against the bytes left between the cursor and the decrypted header
        // length.
        if (numByte > (mHeaderLength - mParseOffset))
        {
            throw new WfException("Corrupted public file: "
                    + "Header size is smaller than expected");
        }
    }

    
    private void ReadOrThrow(WfRandomAccessFile file, byte[] buffer, int offset, int length, String dataName) throws IndexOutOfBoundsException, IOException, WfException
    {
        // Only one Read call is made, so a short read is treated as an error rather than retried.
        int actualLength = file.Read(buffer, offset, length);
        if (actualLength != length)
        {
            throw new WfException("Could not read " + dataName + ": Expected " + length + " bytes, but got " + actualLength);
        }
    }
    
    private void Throw(Throwable e) throws WfException
    {
        // Prefixes the file path and keeps the original as the cause; this method always throws.
        WfException newException = new WfException(mFullPath + ": " + e.toString());
        newException.initCause(e);

        WfLog.Warn(mModule, mFullPath + " exception:\n" + WfLog.GetStackTraceString(e));

        throw newException;
    }
    
    private int FindBlockIndex(Bssid value)
    {
        int middleIndex;
        int lowIndex = 0;
        // Finds the last block whose first key is not above the value. With keys A, C, E and value
        // D, the middle key C is not above D and the next key E is, so 1 is returned. A value
        // below A gives -1, and a value above E gives the last block.
        int highIndex = mBlockIndex.size() - 1;
        Bssid key;

        while (lowIndex <= highIndex)
        {
            middleIndex = (lowIndex + highIndex) / 2;
            key = mBlockIndex.get(middleIndex);

            if (0 > value.Compare(key))
            {
                highIndex = middleIndex - 1;
            }
            else if (middleIndex >= (mBlockIndex.size() - 1))
            {
                // The last block has no successor key, so any value at or above its first key
                // belongs to it.
                return middleIndex;
            }
            else
            {
                // The value lies in this block only if it sorts before the next block's first key;
                // otherwise the search moves right.
                key = mBlockIndex.get(middleIndex + 1);
                if (0 > value.Compare(key))
                {
                    return middleIndex;
                }
                else
                {
                    lowIndex = middleIndex + 1;
                }

            }
        }

        return -1;
    }
    
    private WfPublicCacheBssidRecord FindInBlock(Bssid value, int blockIndex) throws WfException, IndexOutOfBoundsException, IOException
    {
        int plainLength;

        plainLength = DecryptBlock(blockIndex);

        return SearchInBlock(value, plainLength);
    }

    private int EncryptedBlockLength(int blockIndex)
    {
        int length;
        
        length = mEncryptedBlockSize;
        // Only the last block may be shorter, and only when a non-zero remainder size is given.
        if (blockIndex == mNumBlocks - 1)
        {
            if (0 < mEncryptedRemainderBlockSize)
            {
                length = mEncryptedRemainderBlockSize;
            }
        }
        
        return length;
    }
    
    private int DecryptBlock(int blockIndex) throws IndexOutOfBoundsException, IOException, WfException
    {
        int blockOffset;
        
        // Blocks are spaced by the full block size plus the IV, so a short last block doesn't
        // shift the others; with a body offset of 1020 and a size of 4096, block 2 starts at 1020
        // + 2 * 4112 = 9244.
        blockOffset = BlockOffset(blockIndex);
        // An explicit seek is needed because the file position is left wherever the previous read
        // ended.
        mFile.Seek(blockOffset);

        // Read IV
        byte[] iv = mIv.GetArray();
        ReadOrThrow(mFile, iv, 0, IV_LENGTH, "Block IV");

        // Read data block
        int blockLengthEncrypted = EncryptedBlockLength(blockIndex);

        byte[] cipherInput = mDecryptBuffer.GetArray();
        byte[] plain = mPlainBuffer.GetArray();
        int plainLength = mPlainBuffer.GetLength();
        
        ReadOrThrow(mFile, cipherInput, 0, blockLengthEncrypted, "Block");

        // Decrypt
        mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, iv, IV_LENGTH);

        // Returns the decrypted byte count, which callers use as the block's plain length.
        return mCipher.DoFinal(cipherInput, 0, blockLengthEncrypted, plain, 0, plainLength);
    }

    private int BlockOffset(int blockIndex)
    {
        return mBodyOffset +
                blockIndex * (mEncryptedBlockSize + IV_LENGTH);
    }
    
    /**
     * Search for BSSID record in the decrypted block
     *
     * @param value BSSID to look for
     * @param plainLength length of the decrypted block
     * @return the matching record, or null if not found
     */
    private WfPublicCacheBssidRecord SearchInBlock(Bssid value, int plainLength) throws IOException
    {
        int middleIndex;
        int lowIndex = 0;
        // Record count minus one; 84 plain bytes with a 4-byte header and 20-byte records give 4
        // records and a highIndex of 3.
        int highIndex = (plainLength - mBlockHeaderSize) / mRecordSize - 1;
        int offset;
        
        while (lowIndex <= highIndex)
        {
            middleIndex = (lowIndex + highIndex) / 2;

            offset = mBlockHeaderSize + middleIndex * mRecordSize;

            byte[] plain = mPlainBuffer.GetArray();

            // Check this one
            int comparison = value.Compare(plain, offset, 6);
            // Only the first 6 bytes of each record are compared, so the records within a block
            // must be sorted by their leading BSSID.
            if (0 == comparison)
            {
                return WfPublicCacheBssidRecord.Deserialize(plain, offset, mRecordSize);
            }
            if (0 > comparison)
            {
                // Look in lower half
                highIndex = middleIndex - 1;
            }
            else
            {
                // Look in upper half
                lowIndex = middleIndex + 1;
            }
        }

        return null;
    }

    private void AllocateDecryptionBuffer()
    {
        // Sized once from the header; a block length above mEncryptedBlockSize would not fit, and
        // VerifyValue keeps the remainder size within it.
        mDecryptBuffer = WfByteArray.Create(mEncryptedBlockSize);
        mPlainBuffer = WfByteArray.Create(mEncryptedBlockSize + mKey.GetEncodedLength());
    }

    /**
     * Consumes no header bytes, so nothing is read after the block index.
     */
    private void ParsePublicCacheSpecificHeaderFields(byte[] headerData) throws WfException
    {
    }

    /* (non-Javadoc)
     * @see cache.WfCacheFileItf#GetFileId()
     */
    @Override
    public int GetFileId()
    {
        // Always returns 0 for this reader.
        return 0;
    }
}
