package com.bratenor.ui.findwifi;

import android.content.Context;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.ui.common.SpotCategory;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.EnumMap;
import java.util.Map;

/**
 * Maps a find-Wi-Fi network's server data to what the map and the lists show: its category icon
 * and its street address.
 */
public class WeFiWiFiMapNetwork {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	/**
	 * The category's icon; categories the GUI has no icon for (OTHER2, unknown values, null) show
	 * as OTHER.
	 */
	public static SpotCategory getSpotCategory(WeANDSFApCategories category) {
		if (category == null) {
			return SpotCategory.OTHER;
		}
		switch (category) {
			case NONE: return SpotCategory.NONE;
			case AIRPORT: return SpotCategory.AIRPORT;
			case BIZ_CENTER: return SpotCategory.BIZ_CENTER;
			case COFFEESHOP: return SpotCategory.COFFEESHOP;
			case EDUCATION: return SpotCategory.EDUCATION;
			case ENTERTAINMENT: return SpotCategory.ENTERTAINMENT;
			case HOTEL: return SpotCategory.HOTEL;
			case LIBRARY: return SpotCategory.LIBRARY;
			case MEDICAL: return SpotCategory.MEDICAL;
			case MUNICIPAL: return SpotCategory.MUNICIPAL;
			case ONBOARD: return SpotCategory.ONBOARD;
			case PORTABLE: return SpotCategory.PORTABLE;
			case RESIDENTIAL_SHARED: return SpotCategory.RESIDENTIAL_SHARED;
			case RESTAURANT: return SpotCategory.RESTAURANT;
			case SHOP: return SpotCategory.SHOP;
			case TOURIST: return SpotCategory.TOURIST;
			case TRANSPORTATION: return SpotCategory.TRANSPORTATION;
			case WEFI_PREMIUM: return SpotCategory.WEFI_PREMIUM;
			case WORKPLACE_SHARED: return SpotCategory.WORKPLACE_SHARED;
			default: return SpotCategory.OTHER;
		}
	}

	/**
	 * "street, city, state zip, country" with the missing parts left out; "" for no venue.
	 */
	public static String getNetworkAddress(WeANDSFVenue venue) {
		if (venue == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		append(sb, venue.getStreet(), ", ");
		append(sb, venue.getCity(), ", ");
		append(sb, venue.getState(), ", ");
		append(sb, venue.getZipCode(), " ");
		append(sb, venue.getCountry(), ", ");
		return sb.toString();
	}

	private static void append(StringBuilder sb, String part, String separator) {
		if (part == null || part.trim().isEmpty()) {
			return;
		}
		if (sb.length() > 0) {
			sb.append(separator);
		}
		sb.append(part.trim());
	}

	/**
	 * Map marker icon of every public category. Icons can only be made once Google Maps is
	 * initialised; a category whose icon can't be made is left out.
	 */
	public static Map<WeANDSFApCategories, BitmapDescriptor> getPublicCategoriesIcons(Context context) {
		Map<WeANDSFApCategories, BitmapDescriptor> icons = new EnumMap<WeANDSFApCategories, BitmapDescriptor>(WeANDSFApCategories.class);
		for (WeANDSFApCategories category : WeANDSFApCategories.values()) {
			if (category == WeANDSFApCategories.NONE || category == WeANDSFApCategories.NOT_SUPPORTED) {
				continue;
			}
			try {
				icons.put(category, BitmapDescriptorFactory.fromResource(getSpotCategory(category).getCategoryDrawableId()));
			} catch (RuntimeException e) {
				LOG.w("WeFiWiFiMapNetwork: no marker icon for ", category, ": ", e.getMessage());
			}
		}
		return icons;
	}
}
