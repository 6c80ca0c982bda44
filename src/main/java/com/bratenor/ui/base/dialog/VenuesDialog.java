/*
 * Shows a list of nearby venues for a given location, fetched from Foursquare on a background task
 * each time the dialog starts and cancelled when it stops. A progress view shows while the task
 * runs; a list result goes into a UgmVenuesAdapter, while a null result opens a UgmErrorDialog
 * offering retry, skip or cancel. A tap on a venue or on the extra not-listed row goes to the
 * chosen-venue listener and closes the dialog, and the Skip button goes to the skip listener.
 */
package com.bratenor.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratenor.infra.foursquare.FoursquareQuery;
import com.bratenor.sdk.common.Venue;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.ui.base.dialog.listener.OnSkipListener;
import com.bratenor.ui.base.dialog.listener.OnVenueChosenListener;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

import java.util.ArrayList;
import java.util.List;

public class VenuesDialog extends AlertDialog implements SkippableDialog, AdapterView.OnItemClickListener {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	private AsyncFoursquareQuery m_asyncQuery;
	private ListView m_listView;
	private LinearLayout m_progress;
	/**
	 * The default only closes the dialog; setOnSkipListener replaces it entirely, so a replacement
	 * must dismiss the dialog itself if that is wanted.
	 */
	private OnSkipListener m_skipListener = new OnSkipListener() {
		public void onSkip() {
			dismiss();
		}
	};
	private OnVenueChosenListener m_venueChosenListener;
	private View m_view;
	private WeFiLocation m_wefiLocation;
	
	public VenuesDialog(Context context, WeFiLocation wefiLocation) {
		super(context);
		// Both are required; the location is read later to build the query.
		if(context == null || wefiLocation == null) {
			throw new IllegalArgumentException( );
		}
		m_wefiLocation = wefiLocation;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			LayoutInflater inflater = getLayoutInflater();
			m_view = inflater.inflate(R.layout.loading_listview_frame, null);
			// The view is set before super.onCreate so AlertDialog includes it, and the Skip
			// button, when it builds its layout.
			setView(m_view);
			
			setInverseBackgroundForced(true);
			setTitle(getContext().getString(R.string.ugmVenuesTitle));
			setDialogButtons();
			
			m_listView = (ListView) m_view.findViewById(android.R.id.list);
			m_listView.setOnItemClickListener(this);
			
			m_progress = (LinearLayout) m_view.findViewById(R.id.empty);
			m_progress.setVisibility(View.VISIBLE);
		} catch(Exception ex) {
			// A setup failure is reported, and super.onCreate still runs so the dialog still
			// opens.
			ErrorReportsMngr.errorReport(ex);
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so reopening the dialog fetches the venues again.
		startFsQuery();
	}
	
	@Override
	protected void onStop() {
		// cancel(true) stops the pending task, and a cancelled AsyncTask does not run
		// onPostExecute against the stopped dialog.
		m_asyncQuery.cancel(true);
		super.onStop();
	}
	
	private void startFsQuery() {
		try {
			// Coordinates are passed as strings in latitude, longitude order, which doInBackground
			// reads as params[0] and params[1].
			String lat = String.valueOf(m_wefiLocation.getLatitude());
			String lng = String.valueOf(m_wefiLocation.getLongitude());

			m_asyncQuery = new AsyncFoursquareQuery(); // Note: cannot be reused
			m_asyncQuery.execute(lat,lng);
		} catch(Exception ex) {
			ErrorReportsMngr.errorReport(ex);
		}
	}

	private void setDialogButtons() {
		setButton(BUTTON_NEGATIVE, getContext().getString(R.string.ugmDialogSkip), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_skipListener.onSkip();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
	    try {
			// With no listener set, any tap just closes the dialog.
			if (m_venueChosenListener == null) {
				LOG.w( "No OnVenueChosenListener was set, so nothing will be done");
				dismiss();
				return;
			}
			// The adapter's view type tells a venue row from the extra not-listed row.
			int itemViewType = adapterView.getAdapter().getItemViewType(position);
			FlowLogger.i("VenuesDialog clicked item ", itemViewType);
			switch (itemViewType) {
				case UgmVenuesAdapter.VIEW_TYPE_VENUE: {
					Venue venue = (Venue) adapterView.getItemAtPosition(position);
					m_venueChosenListener.onVenueChosen(venue);
					dismiss();
				} break;
				case UgmVenuesAdapter.VIEW_TYPE_NOT_LISTED: {
					m_venueChosenListener.onVenueNotListedChosen();
					dismiss();
				} break;
			}
		} catch(Exception ex) {
			// A failure while handling the tap is reported; dismiss may not have run, so the
			// dialog can stay open.
			ErrorReportsMngr.errorReport(ex);
		}
	}

	@Override
	public void setOnSkipListener(OnSkipListener skipListener) {
		m_skipListener = skipListener;
	}

	public void setOnVenueChosen(OnVenueChosenListener venueChosenListener) {
		m_venueChosenListener = venueChosenListener;
	}

	private class AsyncFoursquareQuery extends AsyncTask<String, Void, List<Venue>> {
		private static final int MAX_NUM_OF_FOURSQUARE_RESULTS_ALLOWED = 50;
		
		@Override
		protected List<Venue> doInBackground(String... params) {
			try {
				if(params.length < 2) {
					throw new IllegalArgumentException(getContext().getString(R.string.ugmTwoStringsMust));
				}
				String lat = params[0];
				String lng = params[1];
				
				FoursquareQuery query = new FoursquareQuery();
				List<Venue> retList = query.getVenuesFromFoursquare(lat, lng);
				
				// limit the number of results to a maximum
				if((retList != null) && (retList.size() > MAX_NUM_OF_FOURSQUARE_RESULTS_ALLOWED)) {
					// For example, 80 results become the first 50, positions 0 to 49; subList is a
					// view over the returned list.
					retList = retList.subList(0, MAX_NUM_OF_FOURSQUARE_RESULTS_ALLOWED);
				}
				
				return retList;
			} catch(Exception ex) {
				// Any failure, including too few parameters, yields an empty list, which shows
				// only the not-listed row rather than the error dialog.
				ErrorReportsMngr.errorReport(ex);
			}
			
			return new ArrayList<Venue>();
		}
		
		@Override
		protected void onPostExecute(List<Venue> result) {
			try {
				// Only a null list from the query reaches the error dialog branch.
				if(result != null) {
					UgmVenuesAdapter adapter = new UgmVenuesAdapter(getContext(), result);
					m_listView.setAdapter(adapter);
					m_listView.setVisibility(View.VISIBLE);
					m_progress.setVisibility(View.GONE);
				}
				else {
					UgmErrorDialog dialog = new UgmErrorDialog(getContext());
					dialog.setOnSkipListener(new OnSkipListener() {
						@Override
						public void onSkip() {
							// Skip closes this dialog first, then calls the current skip listener,
							// which by default dismisses again.
							dismiss();
							m_skipListener.onSkip();
						}
					});
					// Cancelling the error dialog closes this dialog too, without calling the skip
					// listener.
					dialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dismiss();
						}
					});
					dialog.setOnRefreshClickedListener(new UgmErrorDialog.OnRefreshClickedListener() {
						@Override
						public void onRefreshClicked() {
							// Retry starts a fresh task, as each AsyncTask runs only once; the
							// progress view was not hidden on this path and stays visible
							// meanwhile.
							startFsQuery();
						}
					});
					dialog.show();
				}
			} catch(Exception ex) {
				ErrorReportsMngr.errorReport(ex);
			}
			
			super.onPostExecute(result);
		}
	}
}
