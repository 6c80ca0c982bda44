/*
 * Converts between configuration text and three enums: user connection filter, connection filter
 * and spot handling. Each parser compares the text with case-sensitive String.equals against
 * WfConfStr constants and maps null or unknown text to a fixed default. Each formatter uses a
 * switch whose default branch covers every value not listed.
 */
package conf;

import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.hes.TConnFilter;

public class WfConfEnumStr {

	/**
	 * Filter values
	 */
	public static TConnFilterUser String2TConnFilterUser(String s) {
		if (s != null) {
			if (s.equals(WfConfStr.none)) {
				return TConnFilterUser.CFU_NONE;
			} else if (s.equals(WfConfStr.server)) {
				return TConnFilterUser.CFU_SERVER;
			}
       }
       // Null, "server" and any other text, such as "None", all yield CFU_SERVER.
       return TConnFilterUser.CFU_SERVER;
	 }
 	public static String TConnFilterUser2String(TConnFilterUser f) {
		// A null argument throws NullPointerException when the switch runs, unlike the parsers,
		// which accept null.
		switch (f) {
		case CFU_NONE:
			return WfConfStr.none;
		default:
			return WfConfStr.server;
		}
	}

	public static TConnFilter String2TConnFilter(String s) {
		if (s != null) {
			if (s.equals(WfConfStr.opn)) {
				return TConnFilter.CFR_OPN;
			} else if (s.equals(WfConfStr.wespot)) {
				return TConnFilter.CFR_WESPOT;
			} else if  (s.equals(WfConfStr.none)) {
				return TConnFilter.CFR_NONE;
			}
         }
         // Nothing is compared with "favorite"; it, null and every unmatched string reach
         // CFR_FAVORITE, so "favorite" still reads back as CFR_FAVORITE.
         return TConnFilter.CFR_FAVORITE;
	 }

	public static String TConnFilter2String(TConnFilter v) {
		switch (v) {
		case CFR_FAVORITE:
			return WfConfStr.favorite;
		case CFR_OPN:
			return WfConfStr.opn;
		case CFR_NONE:
			return WfConfStr.none;			
		default:
			// Every value not listed, CFR_WESPOT included, is written as "wespot", which parses
			// back to CFR_WESPOT.
			return WfConfStr.wespot;
		}
	}
	/**
	 * Spot handling values
	 */
	public static TSpotHandling String2TSpotHandling(String s) {
      if( s != null)
      {
        if (s.equals(WfConfStr.connect))
        {
            return TSpotHandling.CHN_CONNECT;
        }
        else if (s.equals(WfConfStr.ask))
        {
            return TSpotHandling.CHN_ASK;
        }
      }
      // "deny" is never compared, so it, null and any other text all give CHN_DENY.
      return TSpotHandling.CHN_DENY;
    }

	public static String TSpotHandling2String(TSpotHandling v) {
		switch (v) {
		case CHN_CONNECT:
			return WfConfStr.connect;
		case CHN_ASK:
			return WfConfStr.ask;
		default:
			return WfConfStr.deny;
		}
	}
}
