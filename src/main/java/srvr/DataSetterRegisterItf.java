package srvr;

public interface DataSetterRegisterItf
{
	void SetManufacturer(String manufacturer);
	void SetModel(String model);
	void SetSecondsSinceInstallation(int seconds);
	void SetOsInfo(int clientVer, int clientVerMinor, short clientVerHotfix, int clientVerBuild, int clientVerPrivate, String name, int units);
	void SetScreenResolution(int width, int height);
	void SetCampaign(int channel, int id, String keyword, String creative, String referringUrl, String landPage, String downloadDate, String cookie);
	void SetMobileEquipmentId(String id);
	void SetPersistentDeviceId(String id);
	void SetUuid(String uuid);
	void SetUniqueId(String uniqueId);
	void SetAdvertisingId(String advertisingId);
}
