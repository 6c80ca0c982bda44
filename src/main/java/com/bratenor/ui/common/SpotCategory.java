/*
 * Maps each hotspot category to the drawable id the list shows for it. Every id is fetched from
 * the resource provider in WeFiFindWifiResFactory when the enum is first initialized.
 */
package com.bratenor.ui.common;

/**
 * Hotspot categories, each mapped to the drawable shown for it.
 */
public enum SpotCategory {

	/**
	 * Each constant calls getWeFiFindWifiRes() during class initialization, so setWeFiFindWifiRes
	 * must run before any use of SpotCategory. Without a provider, initialization fails with a
	 * NullPointerException. Ids are read once and kept, so changing the provider later has no
	 * effect.
	 */
	NONE(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_spot_image_wifi_sign()),
	RESTAURANT(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_restaurant()),
	TRANSPORTATION(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_transportation()),
	LIBRARY(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_library()),
	HOTEL(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_hotel()),
	COFFEESHOP(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_coffee()),
	OTHER(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_other()),
	EDUCATION(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_education()),
	AIRPORT(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_airport()),
	ENTERTAINMENT(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_entertainment()),
	SHOP(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_shopping()),
	MEDICAL(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_medical()),
	TOURIST(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_tourist()),
	BIZ_CENTER(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_biz()),
	/**
	 * Some categories share an icon: WEFI_PREMIUM with OTHER, PORTABLE with TRANSPORTATION,
	 * WORKPLACE_SHARED with BIZ_CENTER.
	 */
	WEFI_PREMIUM(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_other()),
	MUNICIPAL(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_municipal()),
	PORTABLE(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_transportation()),
	RESIDENTIAL_SHARED(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_res_share()),
	WORKPLACE_SHARED(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_biz()),
	ONBOARD(WeFiFindWifiResFactory.getWeFiFindWifiRes().ic_list_onboard());

	private final int m_categoryDrawableId;

	private SpotCategory(int categoryDrawableId) {
		m_categoryDrawableId = categoryDrawableId;
	}

	public int getCategoryDrawableId() {
		return m_categoryDrawableId;
	}
}
