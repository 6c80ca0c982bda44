/*
 * Builds and parses closed-measure file names of the form behave_<index>_type_<type>.bin, and
 * orders directory entries by the index part so that a sorted listing runs from the lowest index
 * to the highest.
 */
package com.bratenor.behave;

import com.bratenor.file.DirEntryElement;

import java.util.Comparator;

public class WfStorageClosedMeasuresComparator implements Comparator<DirEntryElement> {

	private final static String FILE_PREFIX = "behave_";
	private final static String FILE_TYPE = "_type_";
	private final static String FILE_SUFFIX = ".bin";
	
	public static WfStorageClosedMeasuresComparator Create()
	{
		return new WfStorageClosedMeasuresComparator();
	}
	
	private WfStorageClosedMeasuresComparator() {
	}
	
	/**
	 * Sorts in ascending order of the index parsed from each name. The type part is ignored, so
	 * two files with the same index compare equal.
	 */
	@Override
	public int compare(DirEntryElement element1, DirEntryElement element2) {
		int fileIndex1 = GetFileIndex(element1);
		int fileIndex2 = GetFileIndex(element2);
		
		return (fileIndex1 - fileIndex2);
	}
	
	/**
	 * For example, index 7 and type 3 give behave_7_type_3.bin, which the two parsers below read
	 * back as 7 and 3.
	 */
	public static String GetFileName(int fileIndex, int storageItemType){
		StringBuffer strBuffer = new StringBuffer(FILE_PREFIX);
		strBuffer.append(fileIndex);
		strBuffer.append(FILE_TYPE);
		strBuffer.append(storageItemType);
		strBuffer.append(FILE_SUFFIX);
		return strBuffer.toString();
	}
	
	public static int GetFileIndex(DirEntryElement element){
		String fileName = element.GetName();
		// The prefix is skipped by its length without being checked, and the number ends at the
		// first _type_. If a name lacks _type_, indexOf returns -1 and substring throws.
		int fileNumberIndexStart = FILE_PREFIX.length();
		int fileNumberIndexEnd = fileName.indexOf(FILE_TYPE);
		Integer currentFileIndex = Integer.valueOf(fileName.substring(fileNumberIndexStart, fileNumberIndexEnd));
		return currentFileIndex;
	}

	public static int GetStorageItemType(DirEntryElement element)
	{
		String fileName = element.GetName();
		int fileSuffixIndex = fileName.length() - FILE_SUFFIX.length();
		int storageItemTypeIndexStart = fileName.indexOf(FILE_TYPE) + FILE_TYPE.length();
		int storageItemTypeIndexEnd = fileSuffixIndex;
		Integer currentFileStorageType = Integer.valueOf(fileName.substring(storageItemTypeIndexStart, storageItemTypeIndexEnd));
		return currentFileStorageType;
	}
}
