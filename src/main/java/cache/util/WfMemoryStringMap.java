/*
 * Keeps strings in one growable byte buffer, each stored as a 2-byte big-endian length followed by
 * its UTF-8 bytes. The byte offset of each entry serves as its index. A hash map from string to
 * offset makes AddString return the existing offset for a duplicate, so each distinct string is
 * stored once.
 */
package cache.util;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.util.Map;

public class WfMemoryStringMap implements WfStringMapItf {
    /**
     * Spare space added on every growth, so Create() starts with 0 + 512 + 512 = 1024 bytes.
     */
    protected final static int BOUNDARY = (1 << 9);// Allocate 512 bytes
    // chunks
    private Map<String, Integer> mStringMap;
    private byte mData[] = null;
    private int mDataLen = 0;
    private int mDataAllocated = 0;
    private int mNumStrings = 0;

    public static WfMemoryStringMap Create() {
        return Create(BOUNDARY);
    }

    public static WfMemoryStringMap Create(int initialSize) {
        WfMemoryStringMap obj = new WfMemoryStringMap();
        obj.Construct(initialSize);
        return obj;
    }

    private WfMemoryStringMap() {

    }

    private void Construct(int initialSize) {
        VerifyEnoughSpace(initialSize);
        mStringMap = BaseUtilExt.createMap();
    }

    // Will return inx for this string
    @Override
    public int AddString(String string) throws Exception {
        Integer idx = mStringMap.get(string);
        if (idx != null)
            return idx;//It's already in the map

        // The returned index is the byte offset where the prefix starts. For example, adding "hi"
        // to an empty map writes 00 02 'h' 'i' and returns 0, so the next string gets offset 4.
        int inx = mDataLen;
        WfByteArray wfBarr = WfStringUtils.GetBytes(string, "UTF-8");
        int len = wfBarr.GetLength();
        // 2 bytes for the length prefix
        VerifyEnoughSpace(len + 2);
        if (len > Short.MAX_VALUE)
            throw new Exception("String too long");
        mData[mDataLen++] = (byte) (((len & 0xFF00) >>> 8));
        mData[mDataLen++] = (byte) (len & 0xFF);
        byte arr[] = wfBarr.GetArray();
        int i = 0;
        while (i < len) {
            mData[mDataLen++] = arr[i];
            i++;
        }
        mNumStrings++;
        mStringMap.put(string, inx);
        return inx;
    }

    /**
     * Returns the live buffer, whose length is the allocated size, so only the first GetDataLen
     * bytes hold entries.
     */
    public byte[] GetData() {
        return mData;
    }

    public int GetDataLen() {
        return mDataLen;
    }

    @Override
    public String GetStringByIndex(int inx) throws Exception {

        // Out-of-range offsets yield WfStringUtils.NullString() instead of an exception.
        if (inx < 0 || inx > mDataLen)
            return WfStringUtils.NullString();
        int hi = (mData[inx++] & 0xFF);
        int lo = (mData[inx++] & 0xFF);

        int len = (hi << 8) | lo;
        String result = WfStringUtils.BytesToString(mData, inx, len, "UTF-8");
        return result;
    }

    @Override
    public int GetSize() {
        return mNumStrings;
    }

    private void VerifyEnoughSpace(int addSize) {
        int remain = mDataAllocated - mDataLen;
        if (remain < addSize) {
            int newSize = mDataAllocated + addSize + BOUNDARY;
            byte newData[] = new byte[newSize];
            int i = 0;
            while (i < mDataLen) {
                newData[i] = mData[i];
                i++;
            }
            mData = newData;
            mDataAllocated = newSize;
        }
    }
}
