/*
 * Keeps a running sum and count of long values and returns their truncated integer mean. ToFile
 * and FromFile persist the sum as an int64 and then the count as an int32.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.logger.WfLog;

import java.io.IOException;

public class LongValuesAverageCalculator
{
	private static final String module = "BehaviorMgr";

	private long mValuesAccumulator;
	private int  mValuesCounter;

	public static LongValuesAverageCalculator Create()
	{
		return new LongValuesAverageCalculator();
	}

	private LongValuesAverageCalculator()
	{ }

    public void AddValue(long value)
    {
        mValuesAccumulator += value;
        mValuesCounter++;
    }

    public void Clear()
    {
        mValuesAccumulator = 0;
        mValuesCounter = 0;
    }

    /**
     * Returns 0 when empty; integer division truncates, so values 10 and 11 give 21 / 2 = 10.
     */
    public long GetAverage()
    {
        if (mValuesCounter == 0) return 0;
        else return mValuesAccumulator / mValuesCounter;
    }

	public void ToFile(WfBinFileWriter binWriter) throws IOException
	{
		WfLog.Noise(module, "LongValuesAverageCalculator.ToFile, mValuesAccumulator=" + mValuesAccumulator +
							", mValuesCounter=" + mValuesCounter);

		binWriter.WriteInt64(mValuesAccumulator);
        binWriter.WriteInt32(mValuesCounter);
	}

	public void FromFile(WfBinFileReader binReader) throws IOException
	{
		mValuesAccumulator = binReader.ReadInt64();
        mValuesCounter = binReader.ReadInt32();
    }
}
