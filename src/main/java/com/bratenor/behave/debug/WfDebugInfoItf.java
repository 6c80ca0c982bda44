package com.bratenor.behave.debug;

import com.bratenor.behave.StorageItemItf;

/** Collects debug information lines and files into a bundle that is sent on request. */
public interface WfDebugInfoItf
{
	void AddDebugInfoLine(String line);

	/** Adds the id of a measurement sent in a behaviour report to the current ids line. */
	void AddSentMeasureId(long measureId);

	/** Ends the current line of sent measurement ids with a closing remark. */
	void CloseSentMeasureIdsLine(String remark);

	/** Copies a file into the bundle. */
	void CopyFile(String fileNameWithPath);

	/** Adds a closed measurement to the bundle. */
	void AddConcludedMeasure(StorageItemItf measure);

	/** Closes the bundle and sends it (when sending is enabled). */
	void CloseAndSendCollectedDebugInfo();
}
