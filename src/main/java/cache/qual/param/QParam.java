/*
 * Declares empty inner classes inside QParam. None has fields or methods, so each one carries
 * meaning only as a distinct type that other code can name or compare. They are inner classes
 * rather than static nested ones, so creating an instance needs an enclosing QParam object.
 * Nothing here gives any of them behavior or state.
 */
package cache.qual.param;

public class QParam {
	
		public class QRssiCell{};
		public class QRssiWifi{};
		public class QMaxCapex{};
		public class QMaxOpex{};
		public class QCellF{};
		public class QWifiF{};
		public class QCapexF{};
		public class QOpexF{};
		public class QCellCongestionFc{};
		public class QOpnCorporateFw{};
		public class QOpnCompetitorFw{};
		public class QOpnPartnerFw{};
		public class QOpnOwnFw{};
		public class QInternationalRoamingFc{};
		public class QNationalRoamingFc{};
		public class QEncryptedFw{};
		public class QPrivateFw{};
		public class QPublicFw{};
		public class QCellRssiScore{};
		public class QWifiRssiScore{};
		public class QDefaultH_WiMAX{};
		public class QDefaultH_LTE{};
		public class QDefaultH_iDen{};
		public class QDefaultH_HSUPA{};
		public class QDefaultH_HSPA_PLUS{};
		public class QDefaultH_HSPA{};
		public class QDefaultH_HSDPA{};
		public class QDefaultH_GPRS{};
		public class QDefaultH_EVDO_B{};
		public class QDefaultH_EVDO_A{};
		public class QDefaultH_EVDO{};
		public class QDefaultH_Ethernet{};
		public class QDefaultH_eHRPD{};
		public class QDefaultH_EDGE{};
		public class QDefaultH_CDMA{};
		public class QDefaultH_1xRTT{};
		public class QDefaultH_UnknownCell{};
		public class QDefaultH_WiFi{};
		public class QMaxQc{};
		public class QMaxQw{};
		public class QPid{};
}
