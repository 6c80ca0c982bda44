/*
 * Shows nearby Wi-Fi hotspots as a list whose rows come from WeFiFindWifiMgr rather than from the
 * arguments passed in. onCreateView inflates the layout, builds the adapter over the manager's
 * list and registers the fragment with the manager. onActivityCreated then calls updateWifiMap,
 * which reloads the list and posts to the main thread to give the adapter a copy and bind it to
 * the ListView. The outer m_networksList field is shared: the adapter's constructor and
 * setSearchResultsList assign it, and getCount and getView read it. A background thread fills
 * per-row angles for the navigation buttons, based on m_location.
 */
package com.bratenor.ui.findwifi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.ui.common.SpotImageView;
import com.bratenor.ui.common.WeFiFindWifiResFactory;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p><b> Wifi map list fragment </b></p>
 * This class implements the WeFiFindWiFiBaseFragment interface, and is responsible for displaying all available WiFi hotspots in the WiFi map activity.
 */
public class WeFiFindWifiListFragment extends Fragment implements WeFiFindWiFiBaseFragment {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	private SearchResultsListAdapter m_availableListAdapter;
	private List<WeANDSFSearchResponse> m_networksList;
	/**
	 * Last user location from onLocationDetected. While it is null, getDirectionAngle returns 0
	 * and getView leaves the navigation button's image level unset.
	 */
	private WeFiLocation m_location;

	/**
	 * Reads the list from the manager, not from searchResults, so callers may pass null. The
	 * adapter update runs on the main looper because it changes adapter data and the ListView. It
	 * needs the fragment attached, since getActivity() supplies the looper's context. Failures
	 * inside the posted task are reported, not thrown.
	 */
	@Override
	public void updateWifiMap(List<WeANDSFSearchResponse> searchResults) {
		LOG.d("updateWifiMap()");
        setNetworks();
		if (m_availableListAdapter != null && m_networksList != null) {
			LOG.d("updateWifiMap() set handler");
			Handler mainHandler = new Handler(getActivity().getApplicationContext().getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						m_availableListAdapter.setSearchResultsList(m_networksList);
						initNetworksList();
					} catch (Throwable th) {
						ErrorReportsMngr.errorReport(th);
                    }
				}
			});
		}
	}

	/**
	 * Any failure, including a null list from the manager at the size log, is reported, and the
	 * method returns whatever layout was inflated, possibly null. The adapter is built here but
	 * attached to the ListView only later by initNetworksList, once getView() can return this
	 * layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.d("WeFiWiFiMapListFragment.onCreateView started");
		View layout = null;
		try {
			layout = inflater.inflate(WeFiFindWifiResFactory.getWeFiFindWifiRes().wifi_map_list_layout(), container, false);
			setNetworks();
			LOG.d("m_networksList: ", m_networksList.size());
			m_availableListAdapter = new SearchResultsListAdapter(getActivity(), android.R.id.text1, m_networksList);
			// Registers this fragment in the manager's list slot; onDestroyView clears the same
			// slot with null.
			WeFiFindWifiMgr.getInstance().addFragment(this, WeFiFindWifiMgr.FIND_WIFI_LIST_FRAGMENT_INDEX);

		} catch (Throwable th) {
			ErrorReportsMngr.errorReport(th);
		}
		return layout;
	}

    /**
     * Leaves the field holding whatever list getWifiMapNetworksList returns; the ArrayList created
     * just before is replaced at once.
     */
    private void setNetworks()
    {
        if (m_networksList == null)
        {
            m_networksList = new ArrayList<>();
        }
        m_networksList = WeFiFindWifiMgr.getInstance().getWifiMapNetworksList();
    }

	@Override
	public void onDestroyView() {
		WeFiFindWifiMgr.getInstance().addFragment(null, WeFiFindWifiMgr.FIND_WIFI_LIST_FRAGMENT_INDEX);
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LOG.d("WeFiWiFiMapListActivity.onActivityCreated started");
        // The first update; the argument is not read, so null is passed.
        updateWifiMap(null);

	}
	
	private void initNetworksList() {
		View rootLayoutView = getView();
		// getView() is null before onCreateView returns and after the view is destroyed; nothing
		// is bound then.
		if (rootLayoutView != null) {
			ListView list = (ListView) rootLayoutView.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().searchResultsListView());
			//noinspection ConstantConditions
			list.setAdapter(m_availableListAdapter);
		}
	}

	@Override
	public void onLocationDetected(WeFiLocation weFiLocation) {
		// Only stored; the list is not redrawn here, so new angles appear when rows are next drawn
		// or the list is next set.
		m_location = weFiLocation;
	}

	@Override
	public void updateWifiMapByScan(WeFiExtendedState APScanRes) {
		// Scan results are only logged; this list shows no scan data.
		LOG.d("updateWifiMapByScan() list");
	}
	
	/**
	 * Implementation of ArrayAdapter, used for creating the list item view.
	 */
	public class SearchResultsListAdapter extends ArrayAdapter<WeANDSFSearchResponse> {
		/**
		 * Per-position image level for the navigation button, indexed like the list given to
		 * setDirections. A value of -1 means not yet computed, and getView then computes the angle
		 * itself.
		 */
		private int[] m_directions;
		private boolean m_noNetworks = false;
		private static final int NETWORK_TYPE 			= 0;
		private static final int TEXT_TYPE 				= 1;
		private Context m_context;

		public SearchResultsListAdapter(Context context, int resource, List<WeANDSFSearchResponse> networksList) {
			super(context, resource, networksList);
			m_context = context;
			// Assigns the outer fragment field, so fragment and adapter read one list; getCount
			// and getView use it, not the list passed to super.
			m_networksList = networksList;
			setDirections(networksList);
		}

		/**
		 * Reads the coordinates getView stored as tags and opens a geo: URI at zoom 18. For
		 * latitude 40.5 and longitude -73.25 it builds geo:40.500000,-73.250000?z=18, with
		 * Locale.US keeping the dot as decimal separator. If no app handles it, a dialog is shown
		 * instead.
		 */
		private View.OnClickListener m_navigationButtonOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double latitude = (Double) v
						.getTag(WeFiFindWifiResFactory.getWeFiFindWifiRes().latitudeId());
				double longitude = (Double) v
						.getTag(WeFiFindWifiResFactory.getWeFiFindWifiRes().longitudeId());
				String urlString = String.format(Locale.US, "geo:%f,%f?z=18", latitude,
						longitude);

				try {
					m_context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlString)));

				} catch (ActivityNotFoundException anf) {
					LOG.w("WeFiwifiMapListFragment.SearchResultsListAdapter.m_navigationButtonOnClickListener - no navigation application");
					openNoNavigationApplicatioDialog();
				}

				LOG.d("WeFiwifiMapListFragment.SearchResultsListAdapter.m_navigationButtonOnClickListener - onClick, lat = ", latitude, "lng = ", longitude);
			}
		};

		@Override
		public int getCount() {
			return m_networksList.size();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The last row is always a text row: with five entries, positions 0 to 3 are hotspots
			// and 4 shows either the no-hotspots text or the more tag. Types 0 and 1 stay below
			// getViewTypeCount, so recycled views match their type.
			return (position == m_networksList.size() - 1) ? TEXT_TYPE : NETWORK_TYPE;
		}

		@Override
		public boolean isEnabled(int position) {
			// No row is selectable; only the navigation button reacts to clicks.
			return false;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			WeANDSFSearchResponse listItem = m_networksList.get(position);
			LOG.d("SearchResultsListAdapter.getView - ssid - ", listItem.getSSID(), ", itemViewType - ", getItemViewType(position));
			int itemViewType = getItemViewType(position);
			switch (itemViewType) {
				case NETWORK_TYPE:
					// A recycled view already has this type's layout, so only a null view is
					// inflated.
					if (view == null) {
						view = LayoutInflater.from(getActivity()).inflate(WeFiFindWifiResFactory.getWeFiFindWifiRes().wifi_map_list_item_layout(), null);
					}
					SpotImageView networkIcon = (SpotImageView) view.findViewById(WeFiFindWifiResFactory
							.getWeFiFindWifiRes().networkIcon());
                    // The flag is true for every category except NONE.
                    networkIcon.setCategoryImage(WeFiWiFiMapNetwork.getSpotCategory(listItem.getCategory()), (listItem.getCategory() != WeANDSFApCategories.NONE ) ? true : false );
					((TextView) view.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().networkNameTextView())).setText(listItem.getSSID());
					((TextView) view.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().networkAddressTextView()))
                            .setText(WeFiWiFiMapNetwork.getNetworkAddress(listItem.getVenue()));
					((TextView) view.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().networkDistanceTextView()))
                            .setText(WeFiWiFiMapGeneral.getDistanceString(listItem.getDistance()));

					ImageView navButton = (ImageView) view.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().navigationButton());
					// setTag boxes the doubles, which the click listener unboxes from these same
					// keys.
					navButton.setTag(WeFiFindWifiResFactory.getWeFiFindWifiRes().latitudeId(),
							listItem.getVenue().getLatitude());
					navButton.setTag(WeFiFindWifiResFactory.getWeFiFindWifiRes().longitudeId(),
							listItem.getVenue().getLongitude());
					navButton.setOnClickListener(m_navigationButtonOnClickListener);

					if (m_location != null) {
						// Uses the precomputed level when the array covers this position and holds
						// a value, else computes it now; for example, position 7 with a six-entry
						// array is computed inline.
						navButton.setImageLevel((m_directions != null && m_directions.length > position && m_directions[position] != -1) ? m_directions[position] : (int) getDirectionAngle(listItem.getVenue().getLatitude(), listItem.getVenue().getLongitude()));
					}
					break;
				case TEXT_TYPE:
					if (view == null) {
						view = getTextItem();
					}
					((TextView) view).setText(m_noNetworks ? listItem.getSSID() : m_context.getString(WeFiFindWifiResFactory.getWeFiFindWifiRes().wifiMapListTagMore()));
					break;
			}
			return view;
		}

		/**
		 * Set the new wifi map wifi list.
		 * @param searchResultsList
		 * The updated list of available WiFi hotspots.
		 */
		public void setSearchResultsList(List<WeANDSFSearchResponse> searchResultsList) {
			// Three outcomes. A non-empty list is copied as is. An empty list with internet gets
			// one placeholder row holding the no-hotspots text. An empty list while
			// WeFiFindWifiUtils.isNoInternet() holds yields no rows. The placeholder has no venue,
			// which works only because it is last and thus drawn by the text branch.
			m_noNetworks = (searchResultsList.size() == 0);
			m_networksList = new ArrayList<>(searchResultsList);
			if (!m_noNetworks || !WeFiFindWifiUtils.isNoInternet()) {
				if (m_noNetworks) {
					m_networksList.add(new WeANDSFSearchResponse() {
						{
							setSSID(m_context.getString(WeFiFindWifiResFactory.getWeFiFindWifiRes().wifiMapListNoHotspotsAroundYou()));
						}
					});
				}

			}
			this.notifyDataSetChanged();
			// Directions are indexed over the list passed in, without the placeholder, so a
			// placeholder position falls outside the array.
			setDirections(searchResultsList);
		}
		
		/**
		 * The array is stored in m_directions before the thread starts, so getView sees -1 until
		 * the thread writes an entry. A later call replaces the array, and an older thread then
		 * fills one that is no longer read. Entries with no venue keep -1.
		 */
		private void setDirections(final List<WeANDSFSearchResponse> networks) {
			final int networksNum = networks.size();
			final int[] directions = new int[networksNum];
			m_directions = directions;
			for (int i = 0 ; i < networksNum ; i++) {
				m_directions[i] = -1;
			}

			// Directions are computed off the UI thread; -1 marks a not yet computed entry
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						LOG.d("WeFiwifiMapListFragment.setDirections - set networks directions thread");
						for (int i = 0 ; i < networksNum ; i++) {
							if (networks.get(i).getVenue() != null) {
								directions[i] = (int) getDirectionAngle(networks.get(i).getVenue().getLatitude(), networks.get(i).getVenue().getLongitude());
							}
						}
					} catch (Throwable th) {
                        ErrorReportsMngr.errorReport(th);
                    }
				}
			});
			thread.start();
		}
		
		/**
		 * Angle in degrees clockwise from east, in [0, 360). A target due east gives 0, south 90,
		 * west 180, and north 270 (atan2 gives 90, negated to -90, plus 360). Returns 0 while no
		 * location is known, and setDirections stores that 0 as a computed value.
		 */
		private double getDirectionAngle(double latitude, double longitude) {
			double direction = 0;
			if (m_location != null) {
				double endLatitude = latitude;
				double startLatitude = m_location.getLatitude();
				double endLongitude = longitude;
				double startLongitude = m_location.getLongitude();
				direction = -(Math.atan2((endLatitude - startLatitude), (endLongitude - startLongitude)) * (180d / Math.PI));
				if ( direction < 0) {
					direction = 360 + direction;
				}
			}
			return direction;
		}

		/**
		 * Text row built in code: secondary color, medium text appearance, and the activity
		 * vertical space dimension as top and bottom padding.
		 */
		private TextView getTextItem() {
			TextView view = new TextView(m_context);
			view.setTextColor(m_context.getResources().getColor(WeFiFindWifiResFactory.getWeFiFindWifiRes().weFiSecondaryColor()));
			view.setTextAppearance(m_context, android.R.style.TextAppearance_Medium);
			int activityVerticalSpace = m_context.getResources().getDimensionPixelSize(WeFiFindWifiResFactory.getWeFiFindWifiRes().activityVerticalSpace());
			view.setPadding(0, activityVerticalSpace, 0, activityVerticalSpace);

			return view;
		}
		
		/**
		 * Dialog whose OK button only dismisses it; touching outside does not close it. Its link
		 * opens the Play Store top free apps through the market: scheme, or the web page when no
		 * app handles that scheme.
		 */
		private void openNoNavigationApplicatioDialog() {
			LayoutInflater layoutInflater = LayoutInflater.from(m_context);
			View view = layoutInflater.inflate(WeFiFindWifiResFactory.getWeFiFindWifiRes()
					.wifi_map_no_navigation_application_dialog_layout(), null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_context)
			.setView(view)
			.setPositiveButton(WeFiFindWifiResFactory.getWeFiFindWifiRes().dialogOK(), new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) { 
			        dialog.dismiss();
			    }
			})
			;
			view.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().androidPlayStoreLintTextView()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/collection/topselling_free")));
					} catch (android.content.ActivityNotFoundException anfe) {
						m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/collection/topselling_free")));
					}
					
				}
			});
			AlertDialog alert = alertDialogBuilder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}
	}

}
