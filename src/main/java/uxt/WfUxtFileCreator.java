package uxt;

import com.bratenor.behave.TReportedNetworksType;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.util.WfCrc32;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.uxt.TUxtOs;
import com.bratenor.util.lang.lang.WfByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;

import uxt.str.WfUxtStringHash;
import uxt.str.WfUxtStringHasher;

/**
 * Writes one UXT binary file: header, domains, pixels, user and system installed apps, past URLs,
 * strings, then a CRC-32 of everything before it. Instances come only from Create.
 */
public class WfUxtFileCreator
{
	private static final String module = "UXT";
	/**
	 * The version is the first int of the header.
	 */
	private static final int VERSION = 0x10;
	/**
	 * This is the largest value a signed byte holds, so byte-sized counts are capped at it.
	 */
	private static final int MAX_POSITIVE_BYTE = 127; // for getting one byte with tag length and likes
	
	private boolean mForUpload;
	private WfBinFileWriter mFile;
	private ArrayList<WfPackageItf> mPackages;
	private long mStartTimestamp;
	private long mEndTimestamp;
	private String mUeid;
	private String mVendor;
	private String mModel;
	private String mOsVersion;
	private byte mOs;
	private String mHomeCarrier;
	private int mCnc;
	private byte mNetworksType;
	private Map<WfUxtPixel, WfUxtPixel> mPixels;
	private ArrayList<WfUxtStringHash> mSsidStrings;
	private ArrayList<WfUxtStringHash> mDomainNames;
	private ArrayList<WfUxtStringHash> mTagNames;
	private ArrayList<WfUxtDomain> mDomains;
	private WfCrc32 mCrc;
	private WfInstalledApps mInstalledApps;
	private WfInstalledApps mSysInstalledApps;
	private long mPermsBitFlag;	
	private byte mAppsSessionsSettings;
	private byte mCollectPreciseLocations;
	private byte mPreciseLocationMinAccuracy;
	private String mSimOperatorId;

	/**
	 * These start as a non-null marker, so a null value never compares equal on the first pass.
	 */
	private static String mLastUeid = "equals nothing";
	private static String mLastVendor = "equals nothing";
	private static String mLastModel = "equals nothing";
	private static String mLastOsVersion = "equals nothing";
	private static String mLastHomeCarrier = "equals nothing";
	private static String mLastSimOperatorId = "equals nothing";

	public static WfUxtFileCreator Create(boolean forUpload, ArrayList<WfPackageItf> packages, long startTimestamp, 
		long endTimestamp, String ueid, String vendor, String model, String osVersion, TUxtOs os, String homeCarrier, 
		int cnc, TReportedNetworksType reportedNetworks, Map<WfUxtPixel, WfUxtPixel> pixels, ArrayList<WfUxtStringHash> ssidsStrings, 
		ArrayList<WfUxtStringHash> domainsNames, ArrayList<WfUxtStringHash> tagsNames, 
		WfInstalledApps installedApps, WfInstalledApps sysInstalledApps, long permsBitFlag,
		boolean appsSessionsEnabled, boolean isAnalyticsLocationEnabled, int preciseLocationMinAccuracy, String simOperatorId)
	{
		WfUxtFileCreator ret = new WfUxtFileCreator(forUpload, packages, startTimestamp, endTimestamp, ueid, vendor, model, osVersion, 
			os, homeCarrier, cnc, reportedNetworks, pixels, ssidsStrings, domainsNames, tagsNames, 
			installedApps, sysInstalledApps, permsBitFlag, appsSessionsEnabled, isAnalyticsLocationEnabled, preciseLocationMinAccuracy, simOperatorId);

		// Construct must run before Dump, since it creates the checksum and groups the packages
		// into domains.
		ret.Construct();

		return ret;
	}

	private WfUxtFileCreator(boolean forUpload, ArrayList<WfPackageItf> packages, long startTimestamp, long endTimestamp, 
		String ueid, String vendor, String model, String osVersion, TUxtOs os, String homeCarrier, 
		int cnc, TReportedNetworksType reportedNetworks, Map<WfUxtPixel, WfUxtPixel> pixels, ArrayList<WfUxtStringHash> ssidsStrings, 
		ArrayList<WfUxtStringHash> domainsNames, ArrayList<WfUxtStringHash> tagsNames, 
		WfInstalledApps installedApps, WfInstalledApps sysInstalledApps, long permsBitFlag,
		boolean appsSessionsEnabled, boolean isAnalyticsLocationEnabled, int preciseLocationMinAccuracy, String simOperatorId)
	{
		mForUpload = forUpload;
		mPackages = packages;
		mStartTimestamp = startTimestamp;
		mEndTimestamp = endTimestamp;
		// Upper-casing here (null stays null) makes hashes and the saved last values ignore case.
		// The SIM operator id is kept as given.
		mUeid = SafeToUpper(ueid);
		mVendor = SafeToUpper(vendor);
		mModel = SafeToUpper(model);
		mOsVersion = SafeToUpper(osVersion);
		mOs = (byte)os.FromEnumToInt();
		mHomeCarrier = SafeToUpper(homeCarrier);
		mCnc = cnc;
		mNetworksType = (byte)reportedNetworks.FromEnumToInt();
		mPixels = pixels;
		mSsidStrings = ssidsStrings;
		mDomainNames = domainsNames;
		mTagNames = tagsNames; 
		mInstalledApps = installedApps; 
		mSysInstalledApps = sysInstalledApps; 
		mPermsBitFlag = permsBitFlag;
		// The two booleans are stored as bytes 1 or 0.
		mAppsSessionsSettings = appsSessionsEnabled?(byte)1:0;		
		mCollectPreciseLocations = isAnalyticsLocationEnabled?(byte)1:0;
		// The cast keeps the low 8 bits: 200 is read back as -56 from a signed byte.
		mPreciseLocationMinAccuracy = (byte)preciseLocationMinAccuracy;
		mSimOperatorId = simOperatorId;
	}

	private void Construct()
	{
		mCrc = WfCrc32.Create();

		SplitPackagesData();
	}

	// throws IOException 
	public void Dump(String uxtFullPath) throws IOException
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		WfBinFileWriter file = null;
		// These flags record how far setup got, so Close undoes only the steps that succeeded.
		boolean fileMgrWasOpen = false;
		boolean fileOpenWasOK = false;
		boolean doDelFile = true;

		try
		{
			fileMgr.Open();
			fileMgrWasOpen = true;

			file = WfBinFileWriter.Create(fileMgr);

			file.Replace(uxtFullPath);
			fileOpenWasOK = true;

			// mFile is set only once the file is open. AddOutput and WriteCrc rely on it, and
			// Close resets it to null.
			mFile = file; // now we are OK to access file object
			DoDump();
			file.Close();
			fileOpenWasOK = false;
			// This is cleared only after the body and checksum are fully written. Any exception
			// leaves it true, and Close then deletes the partial file.
			doDelFile = false;
		}
		finally
		{
			Close(fileMgr, fileMgrWasOpen, file, fileOpenWasOK, uxtFullPath, doDelFile);
		}
	}

	private void DoDump() throws IOException
	{
		final int USEFUL_BUFFER_SIZE = 512;
		WfByteArray wfByteArr = WfByteArray.Create(USEFUL_BUFFER_SIZE);

		byte[] outBuffer = wfByteArr.GetArray();
		int tmpBuffSize = USEFUL_BUFFER_SIZE;

		// The order of these calls is the file layout, and moving one changes the format. All
		// steps share one 512-byte buffer: each serializes at offset 0 and flushes with AddOutput
		// before the next, so no data carries over between steps.
		WriteHeader(outBuffer, tmpBuffSize);

		WriteDomains(outBuffer, tmpBuffSize);

		WritePixels(outBuffer, tmpBuffSize);

		// The user apps come first, then the system apps, in the same format.
		WriteInstalledApps(outBuffer, tmpBuffSize, mInstalledApps);

		WriteInstalledApps(outBuffer, tmpBuffSize, mSysInstalledApps);

		WritePastUrls(outBuffer, tmpBuffSize);

		WriteStrings(outBuffer, tmpBuffSize);

		WriteCrc();
	}

	private int NumberOfDomains()
	{
		return ByteSizeInt(mDomains.size(), "domains");
	}

	private static int ByteSizeInt(int val, String strGroup)
	{
		int ret;

		// Counts stored in a single signed byte cannot exceed 127.
		if (val <= MAX_POSITIVE_BYTE)
			ret = val;
		else
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Too many " + strGroup, null, "There were " + val + " " + strGroup);
			// Callers loop over the capped count, so items past 127 are dropped. With 130 domains
			// the count byte is 127 and only the first 127 domains are written.
			ret = MAX_POSITIVE_BYTE;
		}
		return ret;
	}

	// throws IOException 
	private void WriteDomains(byte[] buffer, int tmpBuffSize) throws IOException
	{
		int domainsNum = NumberOfDomains();
		int offset = 0;
		int byteSize = WfFileFormat.SerializeInt8((byte)domainsNum, buffer, offset);
		
		AddOutput(buffer, offset, byteSize);

		WfUxtStringHasher hasher = WfUxtStringHasher.GetInstance();

		for (int i = 0; i < domainsNum; ++i)
		{
			WfUxtDomain domain = mDomains.get(i);

			WriteDomain(hasher, domain, buffer, tmpBuffSize);
		}
	}

	private void WriteHostedApps(WfUxtStringHasher hasher, WfUxtDomain domain, byte[] buffer, int tmpBuffSize) throws IOException
	{
		ArrayList<WfUxtHostedApp> hostedApps = domain.GetHostedApps();
		int hostedAppsNum = hostedApps.size();
		hostedAppsNum = ByteSizeInt(hostedAppsNum, "hostedApps");
		int offset = 0;
		int byteSize = WfFileFormat.SerializeInt8((byte)hostedAppsNum, buffer, offset);
		
		AddOutput(buffer, offset, byteSize);

		for (int i = 0; i < hostedAppsNum; ++i)
		{
			WfUxtHostedApp hostedApp = hostedApps.get(i);

			WriteHostedApp(hasher, hostedApp, buffer, tmpBuffSize);
		}
	}

	private void WriteHostedApp(WfUxtStringHasher hasher, WfUxtHostedApp hostedApp, byte[] buffer, int tmpBuffSize) throws IOException
	{
		String hostedAppName = hostedApp.GetName();
		AddSafeStringToOutput(hostedAppName, buffer, tmpBuffSize);
		long hostedAppVer = hostedApp.GetHostedVersion();
		long wefiVersion = hostedApp.GetWefiVersion();

		int offset = 0;
		int byteSize = WfFileFormat.SerializeInt64(hostedAppVer, buffer, offset);
		AddOutput(buffer, offset, byteSize);

		offset = 0;
		byteSize = WfFileFormat.SerializeInt64(wefiVersion, buffer, offset);
		AddOutput(buffer, offset, byteSize);
	}

	private void WriteDomain(WfUxtStringHasher hasher, WfUxtDomain domain, byte[] buffer, int tmpBuffSize) throws IOException
	{
		int offset = 0;
		String domainName = domain.GetName();
		// mDomainNames is passed to the hasher here. WriteStrings, which runs after WriteDomains,
		// writes the same list out later.
		int id = hasher.HashDomainName(domainName, mDomainNames);
		int byteSize = WfFileFormat.SerializeInt32(id, buffer, offset);
		AddOutput(buffer, offset, byteSize);
		
		WriteTags(hasher, domain, buffer, tmpBuffSize);

		WriteHostedApps(hasher, domain, buffer, tmpBuffSize);
	}

	private void WriteTags(WfUxtStringHasher hasher, WfUxtDomain domain, byte[] buffer, int tmpBuffSize) throws IOException
	{
		ArrayList<String> tagsList = domain.GetInstallationTags();
		int tagsNum = tagsList.size();
		tagsNum = ByteSizeInt(tagsNum, "Installation tags");

		int offset = 0;
		int byteSize = WfFileFormat.SerializeInt8((byte)tagsNum, buffer, offset);
		AddOutput(buffer, offset, byteSize);
		
		for (int i = 0; i < tagsNum; ++i)
		{
			String tagName = tagsList.get(i);

			// mTagNames is passed to the hasher here. WriteStrings writes the same list out later.
			int id = hasher.HashTagName(tagName, mTagNames);

			offset = 0;
			byteSize = WfFileFormat.SerializeInt32(id, buffer, offset); 
			AddOutput(buffer, offset, byteSize);
		}
	}

	private void WritePixels(byte[] buffer, int tmpBuffSize) throws IOException
	{
		int offset = 0;
		int pixelsNum = mPixels.size();
		// The pixel count is a full 4-byte int of every pixel, with no byte cap.
		int byteSize = WfFileFormat.SerializeInt32(pixelsNum, buffer, offset);
		
		AddOutput(buffer, offset, byteSize);

		WfHashMapIterator<WfUxtPixel, WfUxtPixel> i = CreatePixelIterator();

		for (; i.hasNext(); )
		{				
			Entry<WfUxtPixel, WfUxtPixel> entry = i.next();
			WfUxtPixel pixel = entry.getValue();

			WritePixel(pixel, buffer, tmpBuffSize);
		}
	}

	// throws IOException 
	private void WriteInstalledApps(byte[] buffer, int tmpBuffSize, WfInstalledApps installedAppsObj) throws IOException
	{
		int offset = 0;
		// A null apps object gives a count of 0 and no entries. Null names below are written as
		// empty strings, so the count always matches the entries.
		int installedAppsNum = (installedAppsObj == null ? 0 : installedAppsObj.Size());

		WfLog.Debug(module, new StringBuilder("installedAppsListSize=").append(installedAppsNum));

		int byteSize = WfFileFormat.SerializeInt32(installedAppsNum, buffer, offset);
		AddOutput(buffer, offset, byteSize);
		
		ArrayList<String> installedAppsList = (installedAppsObj == null ? null : installedAppsObj.GetInstalledAppList());

		for (int i = 0; i < installedAppsNum; ++i)
		{
			String strApp = installedAppsList.get(i);
			if (strApp == null){
				strApp = "";
			}
			AddSafeStringToOutput(strApp, buffer, tmpBuffSize);
		}
	}

	// throws IOException 
	private void WriteStrings(byte[] buffer, int tmpBuffSize) throws IOException
	{
		WriteDeviceStrings(buffer, tmpBuffSize);

		WriteStringList(mSsidStrings, buffer, tmpBuffSize, true);

		// A null list gives a 4-byte zero count and no entries, so this slot keeps its place in
		// the layout.
		WriteStringList(null, buffer, tmpBuffSize, true); // writes an empty list

		WriteStringList(mDomainNames, buffer, tmpBuffSize, false);

		WriteStringList(mTagNames, buffer, tmpBuffSize, false);
	}

	private void WriteDeviceStrings(byte[] buffer, int tmpBuffSize) throws IOException
	{
		int offset = 0;

		if (SafeEqualStrings(mUeid, mLastUeid) && SafeEqualStrings(mVendor, mLastVendor) 
			&& SafeEqualStrings(mModel, mLastModel) && SafeEqualStrings(mOsVersion, mLastOsVersion) 
			&& SafeEqualStrings(mHomeCarrier, mLastHomeCarrier) && SafeEqualStrings(mSimOperatorId, mLastSimOperatorId))
		{
			// device strings are written even when unchanged
		}
		
		// The presence byte is always 1. Six length-prefixed strings follow, with null written as
		// empty.
		int byteSize = WfFileFormat.SerializeInt8((byte)1, buffer, offset);
		AddOutput(buffer, offset, byteSize);

		AddSafeStringToOutput(mUeid, buffer, tmpBuffSize);
		AddSafeStringToOutput(mVendor, buffer, tmpBuffSize);
		AddSafeStringToOutput(mModel, buffer, tmpBuffSize);
		AddSafeStringToOutput(mOsVersion, buffer, tmpBuffSize);
		AddSafeStringToOutput(mHomeCarrier, buffer, tmpBuffSize);
		AddSafeStringToOutput(mSimOperatorId, buffer, tmpBuffSize);

		// The static last values are shared by all instances and are updated only for upload
		// files.
		if (mForUpload)
		{
			mLastUeid = mUeid;
			mLastVendor = mVendor;
			mLastModel = mModel;
			mLastOsVersion = mOsVersion;
			mLastHomeCarrier = mHomeCarrier;
			mLastSimOperatorId = mSimOperatorId;
		}
	}

	// throws IOException 
	private void WritePastUrls(byte[] buffer, int tmpBuffSize) throws IOException
	{
		int offset = 0;
		
		// The count is always zero, so this section takes 4 bytes and holds no entries.
		int byteSize = WfFileFormat.SerializeInt32(0, buffer, offset);
		AddOutput(buffer, offset, byteSize);
	}

	private static boolean SafeEqualStrings(String str1, String str2)
	{
		boolean ret = false;
		
		// Two nulls are equal, and null never equals a non-null string.
		if (str1 == null)
		{
			ret = (str2 == null);
		}
		else // str1 != null
		{
			if (str2 == null)
				ret = false;
			else // str2 != null
				ret = str1.equals(str2);
		}
		return ret;
	}

	// throws IOException 
	private void AddSafeStringToOutput(String str, byte[] buffer, int tmpBuffSize) throws IOException
	{
		if (str == null)
			str = "";

		AddStringToOutput(str, buffer, tmpBuffSize);
	}

	// throws IOException 
	private void AddStringToOutput(String str, byte[] buffer, int tmpBuffSize) throws IOException
	{
		// A null string writes nothing, not even a length prefix. Fields that must always be
		// present go through AddSafeStringToOutput, which turns null into an empty string.
		if (str == null)
			return;

		int startOffset = 0;
		int offset = startOffset + 2; // reserved for 2 byte length 
		int byteSize = 0;
		// At most tmpBuffSize - 2 bytes of text fit after the reserved length.
		int len = WfFileFormat.SerializeUTF8(str, buffer, offset, tmpBuffSize - offset);

		offset = startOffset;
		// The prefix counts only the text bytes. SerializeUTF8 returns the offset after the text,
		// so len includes the 2 prefix bytes. For "ABC" the text fills bytes 2..4, len is 5, the
		// prefix holds 3 and 5 bytes are written.
		byteSize = WfFileFormat.SerializeInt16((short)(len - 2), buffer, offset);
		offset = startOffset;
		AddOutput(buffer, offset, len);
	}

	// throws IOException 
	private void WriteStringList(ArrayList<WfUxtStringHash> list, byte[] buffer, int tmpBuffSize, boolean fourByteNumStrings) throws IOException
	{
		int numArrayStrings = (list == null ? 0 : list.size());
		int byteSize;

		if (fourByteNumStrings)
		{
			byteSize = WfFileFormat.SerializeInt32(numArrayStrings, buffer, 0);
		}
		else
		{
			// Unlike ByteSizeInt, this cap files no crash report.
			if (numArrayStrings > MAX_POSITIVE_BYTE)
				numArrayStrings = MAX_POSITIVE_BYTE;

			byteSize = WfFileFormat.SerializeInt8((byte)numArrayStrings, buffer, 0);
		}
		AddOutput(buffer, 0, byteSize);

		for (int i = 0; i < numArrayStrings; ++i)
		{
			WfUxtStringHash strHash = list.get(i);

			WriteStringHash(strHash, buffer, tmpBuffSize);
		}
	}

	private void WriteStringHash(WfUxtStringHash strHash, byte[] buffer, int tmpBuffSize) throws IOException
	{
		int offset = 0;
		
		int hash = strHash.GetHash();
		int len = WfFileFormat.SerializeInt32(hash, buffer, offset);
		AddOutput(buffer, offset, len);
		String str = strHash.GetString();
		AddStringToOutput(str, buffer, tmpBuffSize);
	}

	private void SplitPackagesData()
	{
		// This runs before the null check, so mDomains exists even with no packages.
		// NumberOfDomains needs it.
		CreateLists();

		if (mPackages == null)
			return;

		int size = mPackages.size();
		
		for (int i = 0; i < size; ++i)
		{
			WfPackageItf pkg = mPackages.get(i);
			AddDomain(pkg);
		}
	}

	private void AddDomain(WfPackageItf pkg)
	{
		String domainName = pkg.Domain();
		
		// A package without a domain is skipped entirely, including its hosted app.
		if (domainName == null || domainName.length() == 0)
		{
			return;
		}
		WfUxtDomain domain = GetDomainFromList(domainName);
		
		if (domain == null)
		{
			domain = WfUxtDomain.Create(domainName);

			mDomains.add(domain);
		}
		
		String installationTag = pkg.InstallationTag();

		AddInstallationTagToDomain(domain, installationTag);

		domain.AddHostedApp(pkg);
	}

	private void AddInstallationTagToDomain(WfUxtDomain domain, String installationTag)
	{
		// A null tag is skipped, but the caller still adds the hosted app.
		if (installationTag == null)
			return;

		domain.AddInstallationTag(installationTag);
	}

	private WfUxtDomain GetDomainFromList(String domainName)
	{
		WfUxtDomain ret = null;
		int size = mDomains.size();
		
		for (int i = 0; i < size; ++i)
		{
			WfUxtDomain domain = mDomains.get(i);
			
			// Matching ignores case, and the first spelling seen becomes the domain name that is
			// written.
			if (domain.GetName().equalsIgnoreCase(domainName))
			{
				ret = domain;
				break;
			}
		}
		return ret;
	}

	private void CreateLists()
	{
		mDomains = new ArrayList<WfUxtDomain>();
	}

	// throws IOException 
	private void WriteHeader(byte[] buffer, int tmpBuffSize) throws IOException
	{
		// These are hashes of the upper-cased values, so input that differs only in case gives the
		// same hash.
		int ueidHash = WfUxtUtils.Hash(mUeid);
		int vendorHash = WfUxtUtils.Hash(mVendor);
		int modelHash = WfUxtUtils.Hash(mModel);
		int osVerHash = WfUxtUtils.Hash(mOsVersion);
		int carrierHash = WfUxtUtils.Hash(mHomeCarrier);
		int offset = 0;
		
		// each Serialize call returns the offset following the written value
		offset = WfFileFormat.SerializeInt32(VERSION, buffer, offset);
	
		offset = WfFileFormat.SerializeInt64(mStartTimestamp, buffer, offset);

		offset = WfFileFormat.SerializeInt64(mEndTimestamp, buffer, offset);

		offset = WfFileFormat.SerializeInt32(ueidHash, buffer, offset);

		offset = WfFileFormat.SerializeInt32(mCnc, buffer, offset);

		offset = WfFileFormat.SerializeInt64(mPermsBitFlag, buffer, offset);

		offset = WfFileFormat.SerializeInt32(vendorHash, buffer, offset);

		offset = WfFileFormat.SerializeInt32(modelHash, buffer, offset);

		offset = WfFileFormat.SerializeInt32(osVerHash, buffer, offset);

		offset = WfFileFormat.SerializeInt8(mOs, buffer, offset);

		offset = WfFileFormat.SerializeInt32(carrierHash, buffer, offset);

		offset = WfFileFormat.SerializeInt8(mNetworksType, buffer, offset);

		offset = WfFileFormat.SerializeInt8(mAppsSessionsSettings, buffer, offset);

		offset = WfFileFormat.SerializeInt8(mCollectPreciseLocations, buffer, offset);

		offset = WfFileFormat.SerializeInt8(mPreciseLocationMinAccuracy, buffer, offset);

		// The fixed part is 57 bytes (4+8+8+4+4+8+4+4+4+1+4+1+1+1+1). It is flushed first because
		// the SIM operator string reuses the buffer from offset 0.
		AddOutput(buffer, 0, offset);
		
		int len = SerializeString(buffer, 0, mSimOperatorId);
		AddOutput(buffer, 0, len);
	}

	// throws IOException 
	private void WritePixel(WfUxtPixel pixel, byte[] buffer, int tmpBuffSize) throws IOException
	{
		// Each pixel writes, in order: fixed data, custom counters, networks (each followed by its
		// apps and sessions), events, then precise locations.
		int byteSize = pixel.SerializeNonDynamicData(buffer, 0, tmpBuffSize);
		AddOutput(buffer, 0, byteSize);

		WritePixelCustomCounters(pixel, buffer, tmpBuffSize);

		WritePixelNetworks(pixel, buffer, tmpBuffSize);

		WritePixelEvents(pixel, buffer, tmpBuffSize);

		WritePixelPreciseLocations(pixel, buffer, tmpBuffSize);
	}

	// throws IOException 
	private void WritePixelCustomCounters(WfUxtPixel pixel, byte[] buffer, int tmpBuffSize) throws IOException
	{
		int offset = 0;
		WfHashMapIterator<WfUxtCustomCounter, WfUxtCustomCounter> i = CreateCustomCountersIterator(pixel);

		for (; i.hasNext();)
		{				
			Entry<WfUxtCustomCounter, WfUxtCustomCounter> entry = i.next();

			WfUxtCustomCounter customCounter = entry.getValue();
			byte[] arr = buffer;
			
			int byteSize = customCounter.Serialize(arr, offset, tmpBuffSize);

			AddOutput(arr, offset, byteSize);
		}
	}

	// throws IOException 
	private void WritePixelNetworks(WfUxtPixel pixel, byte[] buffer, int tmpBuffSize) throws IOException
	{
		int offset = 0;
		byte[] arr = buffer;

		WfHashMapIterator<WfUxtNetwork, WfUxtNetwork> i = CreateNetworksIterator(pixel);
		for (; i.hasNext();)
		{				
			Entry<WfUxtNetwork, WfUxtNetwork> entry = i.next();
			WfUxtNetwork network = entry.getValue();

			int byteSize = network.Serialize(arr, offset, tmpBuffSize);

			AddOutput(arr, offset, byteSize);

			WriteNetworkApps(network, buffer, tmpBuffSize);

			WriteAppsSessions(network, buffer, tmpBuffSize);
		}
	}

	private void WriteAppsSessions(WfUxtNetwork network, byte[] buffer, int tmpBuffSize) throws IOException
	{
		ArrayList<WfGeoAppRecord> appsSessionsArray = network.GetAppsSessions();
		int size = appsSessionsArray.size();

		for (int i = 0; i < size; ++i)
		{
			WfGeoAppRecord appSession = appsSessionsArray.get(i);
			int offset = 0;
			
			int byteSize = appSession.Serialize(buffer, offset, tmpBuffSize);

			AddOutput(buffer, offset, byteSize);
		}
	}

	// throws IOException 
	private void WritePixelEvents(WfUxtPixel pixel, byte[] buffer, int tmpBuffSize) throws IOException
	{
		ArrayList<WfUxtEvent> events = pixel.GetEvents();
		int size = events.size();
		
		for (int i = 0; i < size; ++i)
		{
			WfUxtEvent event = events.get(i);
			int offset = 0;
			
			int byteSize = event.Serialize(buffer, offset, tmpBuffSize);
			
			AddOutput(buffer, offset, byteSize);
		}
	}

	// throws IOException 
	private void WritePixelPreciseLocations(WfUxtPixel pixel, byte[] buffer, int tmpBuffSize) throws IOException
	{
		ArrayList<WfUxtPreciseLocation> locs = pixel.GetPreciseLocations();
		int size = locs.size();

		for (int i = 0; i < size; ++i)
		{
			WfUxtPreciseLocation loc = locs.get(i);
			
			int byteSize = loc.Serialize(buffer, 0, tmpBuffSize);
			AddOutput(buffer, 0, byteSize);
		}
	}

	// throws IOException 
	private void WriteNetworkApps(WfUxtNetwork network, byte[] buffer, int tmpBuffSize) throws IOException
	{
		WfHashMapIterator<WfUxtApp, WfUxtApp>  i = CreateAppsIterator(network);
		// With partial collection, apps are merged by category before writing. Otherwise each app
		// is written as it is.
		if (!WfUxtUtils.IsPartialDataCollection())
		{
			// NORMAL FLOW
			for (; i.hasNext();)
			{				
				Entry<WfUxtApp, WfUxtApp> entry = i.next();
				WfUxtApp app = entry.getValue();

				int offset = 0;
				byte[] arr = buffer;
				int byteSize;

				byteSize = app.Serialize(arr, offset, tmpBuffSize);

				AddOutput(arr, offset, byteSize);
			}
		} 
		else 
		{
			// PARTIAL DATA FLOW
			Map <WfUxtApp, WfUxtApp> network_apps  = network.GetApps();
			int arrSize = (network_apps != null ? network_apps.size() : 0);

			WfLog.Debug(module, new StringBuilder("WriteNetworkApps, oldSize=").append(arrSize));

			Map <WfUxtApp, WfUxtApp> newApps = BaseUtilExt.createMap();

			// Convert App into category
			for (; i.hasNext();)
			{				
				Entry<WfUxtApp, WfUxtApp> entry = i.next();
				WfUxtApp app = entry.getValue();

				String appName = app.GetAppName();
				int appId = app.GetId();
				// A null or empty name only logs a warning, and the app is still categorized.
				if (appName == null || appName.equals(""))
				{
					WfLog.Warn(module, new StringBuilder("WriteNetworkApps, appName is null or empty, appHashId=").append(appId));
				}

				String cat = WfUxtUtils.getAppCategory(appName);
				int catId = WfUxtStringHasher.GetInstance().HashApplicationName(cat);
				
				// check if this catetory is exist in newApps hash map
				WfUxtApp key = WfUxtApp.Create(catId, cat);
				WfUxtApp existAppCat = newApps.get(key);
				boolean isExistCat = false;
				if (existAppCat == null)
					{
					// Category is not exist, create new cloned for category application			
					WfUxtApp newAppCategory = WfUxtApp.CloneForCategory(app, cat, catId);
					newApps.put(newAppCategory, newAppCategory); // Add app into new apps hash map
				}
				else
				{
					isExistCat = true;
					// merge app into existCategory
					existAppCat.mergeAppToExistCategory(app);
				}

				WfLog.Debug(module, new StringBuilder("WriteNetworkApps, appName=").append(appName).append(",appCat=").append(cat).append(",catExist=").append(isExistCat)); // Debug
			}

			int newArrSize = (newApps != null ? newApps.size() : 0);
			WfLog.Debug(module, new StringBuilder("WriteNetworkApps, newSize=").append(newArrSize));

			// write the category apps
			WfHashMapIterator<WfUxtApp, WfUxtApp>  iter = new WfHashMapIterator<WfUxtApp, WfUxtApp> (newApps);
			for(; iter.hasNext(); )
			{
				Entry<WfUxtApp, WfUxtApp> entry = iter.next();
				WfUxtApp app = entry.getValue();
				int offset = 0;
				byte[] arr = buffer;
				int byteSize;

				byteSize = app.Serialize(arr, offset, tmpBuffSize);
				AddOutput(arr, offset, byteSize);
			}
		}
	}

	private WfHashMapIterator<WfUxtApp, WfUxtApp>  CreateAppsIterator(WfUxtNetwork network)
	{
		Map <WfUxtApp, WfUxtApp> network_apps  = network.GetApps();

		WfHashMapIterator<WfUxtApp, WfUxtApp>  i = new WfHashMapIterator<WfUxtApp, WfUxtApp> (network_apps);
		return i;
	}

	// throws IOException 
	private void AddOutput(byte[] buffer, int offset, int len) throws IOException
	{
		// Every body byte goes through here, so the checksum and the file stay in step. Bytes
		// written to mFile any other way would be missing from the checksum.
		mCrc.update(buffer, offset, len);
		mFile.Write(buffer, offset, len);
	}

	// returns the offset following the written string, or the given offset on failure
	private int SerializeString(byte[] buffer, int offset, String str)
	{
		int ret = offset;

		if (str == null)
			str = "";

		// 510 plus the 2-byte prefix fills the 512-byte buffer created in DoDump.
		final int ENCODED_STR_LEN = 510;
		try
		{
			int len = WfFileFormat.SerializeUTF8(str, buffer, offset + 2, ENCODED_STR_LEN); // reserve 2 bytes for 2-byte length
			short next2Bytes = (short)(len - offset - 2);

			// len is an end offset. The caller passes offset 0, so it is also the byte count.
			ret = len;

			WfFileFormat.SerializeInt16(next2Bytes, buffer, offset);
		}
		catch (IOException e)
		{
			// On failure the caller writes zero bytes, so no SIM operator field follows the fixed
			// header.
			WfLog.Warn(module, "SerializeUTF8: buffer too small");
		}
		return ret;
	}

	// throws IOException 
	private void WriteCrc() throws IOException
	{
		long crc = mCrc.getValue();

		// This is written straight to the file, not through AddOutput, so the 8-byte checksum
		// covers everything before it but not itself. It must stay the last write.
		mFile.WriteInt64(crc);
	}

	private void Close(FileMgrItf fileMgr, boolean fileMgrWasOpen, WfBinFileWriter file, boolean fileOpenWasOK, String uxtFullPath, boolean doDelFile)
	{
		// The file is closed before it may be deleted. The empty catches keep cleanup going, so
		// any exception from Dump still propagates.
		if (fileOpenWasOK)
		{
			try
			{
				file.Close();
			}
			catch (IOException e)
			{
			}
		}

		if (fileMgrWasOpen)
		{
			if (doDelFile)
			{
				try
				{
					fileMgr.DeleteFile(uxtFullPath);
				}
				catch (IOException e)
				{
				}
			}
			fileMgr.Close();
		}
		mFile = null;
	}

	private WfHashMapIterator<WfUxtPixel, WfUxtPixel> CreatePixelIterator()
	{
		WfHashMapIterator<WfUxtPixel, WfUxtPixel> i = new WfHashMapIterator<WfUxtPixel, WfUxtPixel>(mPixels);
		return i;
	}

	private static WfHashMapIterator<WfUxtCustomCounter, WfUxtCustomCounter> CreateCustomCountersIterator(WfUxtPixel pixel)
	{
		Map <WfUxtCustomCounter, WfUxtCustomCounter> custom_counters = pixel.GetCustomCounters();

		WfHashMapIterator<WfUxtCustomCounter, WfUxtCustomCounter> i = new WfHashMapIterator<WfUxtCustomCounter, WfUxtCustomCounter>(custom_counters);
		return i;
	}

	private static WfHashMapIterator<WfUxtNetwork, WfUxtNetwork> CreateNetworksIterator(WfUxtPixel pixel)
	{
		Map <WfUxtNetwork, WfUxtNetwork> networks = pixel.GetNetworks();

		WfHashMapIterator<WfUxtNetwork, WfUxtNetwork> i = new WfHashMapIterator<WfUxtNetwork, WfUxtNetwork>(networks);
		return i;
	}
	
	private static String SafeToUpper(String str)
	{
		if (str == null)
			return str;
		return str.toUpperCase();
	}
}
