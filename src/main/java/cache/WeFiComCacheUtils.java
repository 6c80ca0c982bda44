/*
 * Maps cache file names to TPidFileType values through a static table of type and prefix pairs,
 * and converts names to and from a temporary ".tmp" form. GetPidType strips any directory part and
 * reports names with a "tmp" extension as unknown. Otherwise it takes the text before the first
 * underscore as the prefix and looks it up in the table. The table is filled on the first lookup
 * and then shared by every caller.
 */
package cache;

import cache.type.TPidFileType;

import com.bratenor.util.lang.lang.WfStringUtils;

import java.util.ArrayList;

public class WeFiComCacheUtils {
	/**
	 * Null until the first lookup, when InitPidFileData fills it; after that it is reused and
	 * never rebuilt.
	 */
	private static ArrayList<WfPidFileData> mPidFileDataList;
	private static final String mTmpExt = "tmp";

	public static TPidFileType GetPidType(String name) {
		String relative_name = GetRelativeName(name);
		String ext = GetPidFileSuffix(name);
		// The extension test ignores case and runs before any prefix lookup, so "PE_1.tmp" and
		// "PE_1.TMP" are both reported as PFT_UNKNOWN.
		if (0 == ext.compareToIgnoreCase(mTmpExt)) {
			return TPidFileType.PFT_UNKNOWN;
		}
		// The prefix comes from the name without its directory, so "/d/QE13_5.dat" gives "QE13".
		String prefix = GetPidFilePrefix(relative_name);
		return GetPrefixType(prefix);
	}

	public static TPidFileType GetPrefixType(String prefix) {
		WfPidFileData data = GetPidDataByPrefix(prefix);
		if (data != null) {
			return data.GetType();
		}
		return TPidFileType.PFT_UNKNOWN;
	}

	public static String GetPrefix(TPidFileType type) {
		WfPidFileData data = GetPidDataByType(type);
		if (data != null) {
			return data.GetPrefix();
		}
		// "?" is returned for any type that has no entry in the table.
		return "?";
	}

	public static String PickTemporaryName(String name) {
		return new StringBuilder(name).append('.').append(mTmpExt).toString();
	}

	public static String RestoreOriginalFileName(String name) {
		String ext = GetPidFileSuffix(name);
		if (0 != ext.compareToIgnoreCase(mTmpExt)) {
			return name;
		}
		// Drops the dot and the extension. For "PE_1.tmp" (8 chars) this is substring(0, 8 - 3 -
		// 1) = "PE_1".
		return name.substring(0, name.length() - mTmpExt.length() - 1);
	}

	public static String GetRelativeName(String name) {
		int n = name.lastIndexOf('/');
		// A forward slash takes precedence, and a backslash is only searched when there is none,
		// so "a\b/c" gives "c".
		if (-1 == n) {
			n = name.lastIndexOf('\\');
			if (-1 == n) {
				// neither forward nor backward slash was found
				return name;
			}
		}
		return name.substring(n + 1);
	}

	public static String GetPidFromFwFile(String name) {
		// With no '_', n1 is -1 and the result starts at index 0. "FW_123.dat" gives "123", and
		// "FW_123" gives "123" through the else branch.
		int n1 = name.indexOf("_");
		int n2 = name.indexOf(".");
		String pid = WfStringUtils.NullString();
		if (n2 != -1) {
			pid = name.substring(n1 + 1, n2);
		} else {
			pid = name.substring(n1 + 1);
		}
		return pid;
	}

	private static String GetPidFilePrefix(String name) {
		// extract string between begin and first '_'
		int n_ = name.indexOf('_');
		if (n_ < 0) {
			// An empty prefix matches no table entry, so names without '_' come out as
			// PFT_UNKNOWN.
			return "";
		}
		return name.substring(0, n_);
	}

	private static String GetPidFileSuffix(String name) {
		// extract string after the last '.'
		int n_ = name.lastIndexOf('.');
		if (n_ < 0) {
			return "";
		}
		return name.substring(n_ + 1, name.length());
	}

	private static WfPidFileData GetPidDataByType(TPidFileType type) {
		InitPidFileData();

		int n = mPidFileDataList.size();
		for (int i = 0; i < n; ++i) {
			WfPidFileData data = mPidFileDataList.get(i);
			if (data.GetType() == type) {
				return data;
			}
		}
		return null;
	}

	private static WfPidFileData GetPidDataByPrefix(String prefix) {
		InitPidFileData();

		int n = mPidFileDataList.size();
		for (int i = 0; i < n; ++i) {
			WfPidFileData data = mPidFileDataList.get(i);
			// Matching is exact and case-sensitive, and the first entry in table order wins.
			if (0 == prefix.compareTo(data.GetPrefix())) {
				return data;
			}
		}
		return null;
	}

	private static void InitPidFileData() {
		if (null != mPidFileDataList) {
			return; // already done...
		}
		// The list is assigned before the entries are added, so AddPidFileData can append to it.
		// Each type and prefix is registered once.
		mPidFileDataList = new ArrayList<WfPidFileData>();
		AddPidFileData(TPidFileType.PFT_PUBLIC_ENCRYPTED, "PE");
		AddPidFileData(TPidFileType.PFT_QUALITY_ENCRYPTED, "QE13");
		AddPidFileData(TPidFileType.PFT_PROVISIONING, "PROV");
		AddPidFileData(TPidFileType.PFT_OPN, "OPN13");
		AddPidFileData(TPidFileType.PFT_FIND_WIFI, "FW");
		AddPidFileData(TPidFileType.PFT_OPA, "OPA");
		AddPidFileData(TPidFileType.PFT_APP_CATEGORY, "AppCat");
	}

	private static void AddPidFileData(TPidFileType type, String prefix) {
		WfPidFileData pfd = WfPidFileData.Create(type, prefix);
		mPidFileDataList.add(pfd);
	}
}
