package com.bratenor.core.impl;

import com.bratenor.core.qual.WfApQuality;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;

import java.util.Map;

/**
 * Recalculates the quality of the access points and keeps the "global cell
 * quality", meaning: the cell quality of the strongest AP that has one. That
 * quality is assigned to the cell manager; if no AP has one, the cell manager
 * gets its default quality.
 */
public class AccessPointShadower {
	/* Members: */
	private static final String module = "ApMgr";

	private AccessPoint mStrongestApWithHistoricCellQuality;
	private AccessPointSorter mSorter;
	private WfCellMgr mCellMgr;

	/* Ctor: */
	public static AccessPointShadower Create(WfCellMgr cell_mgr, AccessPointSorter sorter) {
		return new AccessPointShadower(cell_mgr, sorter);
	}

	private AccessPointShadower(WfCellMgr cell_mgr, AccessPointSorter sorter) {
		mCellMgr = cell_mgr;
		mSorter = sorter;
	}

	/* Public API: */
	/** We go over the list of APs to recalculate their quality
	 * and finally set the cell quality to the cell manager
	 * @param aplist - WFAPs list
	 */
	public void RecalculateQuality(Map<Bssid, AccessPoint> aplist) {
		if (aplist == null)
			return;

		boolean packet_data_available = mCellMgr.IsPacketDataAvailable();
		// Clears the previous pass's result, so cell quality stays 0 if packet data is
		// unavailable.
		ResetGlobalCellQuality();
		WfCellItf cell_data = mCellMgr.GetCellData();

		WfHashMapIterator<Bssid, AccessPoint> it = CreateIterator(aplist);
		while (it.hasNext()) {
			AccessPoint ap = it.next().getValue();
			// Aged APs get no recalculation and cannot become the cell-quality source.
			if (ap.IsAged())
				continue;
			ap.RecalculateQuality(cell_data);

			if (packet_data_available)
				UpdateGlobalCellQuality(ap);
		}
		// The default is applied only when packet data is available and no AP qualified. Otherwise
		// the 0 from the reset stays.
		if (packet_data_available && mStrongestApWithHistoricCellQuality == null)
			mCellMgr.SetQualityToDefault(); // no AP has cell quality -
											// show default cell quality

		WfLog.Debug(module, CellQualityLog());
	}

	private void ResetGlobalCellQuality() {
		mStrongestApWithHistoricCellQuality = null;
		mCellMgr.SetCellQuality(0);
	}

	private void UpdateGlobalCellQuality(AccessPoint new_ap) {
		WfApQuality ap_quality = new_ap.GetAccessPointQuality();
		// Only an AP with a historic cell quality counts. The first such AP wins; a later one
		// replaces it only when the sorter ranks it ahead.
		if (ap_quality.HasHistoricCellScore()
				&& CurrentApIsStronger(mStrongestApWithHistoricCellQuality, new_ap)) {
			mCellMgr.SetCellQuality(ap_quality.GetCellScore());
			mStrongestApWithHistoricCellQuality = new_ap;
		}
	}

	private boolean CurrentApIsStronger(AccessPoint last_strongest, AccessPoint new_ap) {
		if (last_strongest == null)
			return true;
		// A tie (0) keeps the AP seen first, so with equal RSSI the result depends on the map's
		// iteration order.
		return (mSorter.RssiOrdering(last_strongest, new_ap) > 0);
	}

	/* Debug info: */
	private String CellQualityLog() {
		StringBuilder msg = new StringBuilder();
		msg.append("Cell quality is: ").append(mCellMgr.GetCellQuality()).append(" (");
		if (mStrongestApWithHistoricCellQuality == null) {
			msg.append("default, because no AP has cell quality");
		} else {
			msg.append(ApMsg(mStrongestApWithHistoricCellQuality, "taken from"));
		}
		msg.append(')');
		return msg.toString();
	}

	private static String ApMsg(AccessPoint ap, String prefix) {
		if (ap == null)
			return new StringBuilder(prefix).append(": <null>").toString();

		return ap.ApLogString(prefix);
	}

	/* Utils: */
	private static WfHashMapIterator<Bssid, AccessPoint> CreateIterator(Map<Bssid, AccessPoint> aplist) {
		return new WfHashMapIterator<Bssid, AccessPoint>(aplist);
	}
}

/* eof */
