package com.bratenor.infra.foursquare;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.Venue;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Venue search around a location, for tagging a network with its venue: an HTTP GET of
 * "<social server>/ctlClient/venues?ll=<lat>,<lng>" whose JSON answer holds response.venues[],
 * each with id, name, verified, location (address, city, state, postalCode, lat, lng, distance)
 * and categories (id, name, icon, primary).
 */
public class FoursquareQuery
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	static final String VENUES_PATH = "/ctlClient/venues";
	private static final int TIMEOUT_MS = 15000;

	public List<Venue> getVenuesFromFoursquare(String lat, String lng) throws IOException
	{
		IWefiSettingChanger sc = SingleWeFiApp.settingChanger();
		String server = (sc == null) ? null : sc.getSocialServerUrl();
		if (server == null || server.length() == 0)
			throw new IOException("no social server url");
		if (!server.startsWith("http"))
			server = "http://" + server;
		String url = server + VENUES_PATH + "?ll=" + URLEncoder.encode(lat + "," + lng, "UTF-8");
		LOG.d("FoursquareQuery: ", url);
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT_MS);
		con.setReadTimeout(TIMEOUT_MS);
		try
		{
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("venue search failed: HTTP " + con.getResponseCode());
			try (InputStream in = con.getInputStream())
			{
				return parseVenues(readAll(in));
			}
		}
		finally
		{
			con.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static List<Venue> parseVenues(String json) throws IOException
	{
		List<Venue> res = new ArrayList<Venue>();
		try
		{
			JSONObject root = new JSONObject(json);
			JSONObject response = root.optJSONObject("response");
			JSONArray venues = (response == null) ? null : response.optJSONArray("venues");
			if (venues == null)
				return res;
			for (int i = 0; i < venues.length(); i++)
			{
				JSONObject v = venues.getJSONObject(i);
				Venue venue = new Venue();
				venue.setJsnItem(v.toString());
				venue.setId(v.optString("id"));
				venue.setName(v.optString("name"));
				venue.setVerified(v.optString("verified"));
				JSONObject loc = v.optJSONObject("location");
				if (loc != null)
				{
					venue.setLocation(loc.optString("address"), loc.optString("city"), loc.optString("state"), loc.optString("postalCode"),
							loc.optString("lat"), loc.optString("lng"), loc.optString("distance"));
				}
				JSONArray cats = v.optJSONArray("categories");
				if (cats != null)
				{
					for (int c = 0; c < cats.length(); c++)
					{
						JSONObject cat = cats.getJSONObject(c);
						venue.addCategory(cat.optString("id"), cat.optString("name"), cat.optString("icon"), cat.optString("primary"));
					}
				}
				res.add(venue);
			}
		}
		catch (Exception e)
		{
			throw new IOException("bad venue search answer: " + e.getMessage(), e);
		}
		return res;
	}
}
