/*
 * Shows the Wi-Fi networks held by WeFiFindWifiMgr as a list and lets the user connect to any
 * network other than the current one. The fragment registers itself with the manager under
 * FIND_WIFI_LIST_FRAGMENT_INDEX while its view exists. Lists from the manager reach the screen
 * through updateWifiMap or updateWifiMapByScan, and both pass through addNetworks. The inner
 * adapter reads the fragment's m_networksList directly, so replacing that field and calling
 * notifyDataSetChanged is what changes the rows. Connecting runs a WeFiRegisterNetwork task, first
 * asking for a password on encrypted networks, and a worker thread waits on the task and shows a
 * toast on failure.
 */
package com.bratenor.ui.findwifi;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.ui.base.cptv.WeFiRegisterNetwork;
import com.bratenor.ui.base.cptv.WefiNetwork;
import com.bratenor.ui.common.SpotImageView;
import com.bratenor.ui.common.WeFiFindWifiResFactory;
import com.bratenor.ui.main.homescreen.HomeScreenTabsFragment;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WeFiScanListFragment extends Fragment implements WeFiFindWiFiBaseFragment {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    /**
     * Bound to m_availableListAdapter by InitNetworksList, and only once the root view exists.
     */
    private ListView networksListView;
    /**
     * Created lazily by addNetworks or onCreateView and null until then, which updateWifiMap
     * checks before posting.
     */
    private SearchResultsListAdapter m_availableListAdapter;
    /**
     * Shared with the inner adapter, whose getCount and getView index into this field rather than
     * a list of their own; addNetworks and setSearchResultsList both replace it.
     */
    private List<WeANDSFSearchResponse> m_networksList;
    /**
     * Origin used by getDirectionAngle; while it is still null, (0, 0) is used instead.
     */
    private WeFiLocation m_location;

    @Override
    public void updateWifiMap(List<WeANDSFSearchResponse> searchResults) {
        LOG.d("updateWifiMap()");
        // The searchResults argument is not read, because the list is fetched again from
        // WeFiFindWifiMgr each time, which is why onActivityCreated can pass null.
        setNetworks();
        if ((m_availableListAdapter != null) && (m_networksList != null)) {
            LOG.d("updateWifiMap() set handler");
            // The adapter work is posted to the main looper, so this method can be called off the
            // main thread while the list changes still happen on it.
            Handler refresh = new Handler(getActivity().getApplicationContext().getMainLooper());
            refresh.post(new Runnable() {
                public void run() {
                    try {
                        // setSearchResultsList copies m_networksList into a new list and restarts
                        // the direction computation, and only after that is the adapter attached
                        // to the ListView.
                        m_availableListAdapter.setSearchResultsList(m_networksList);
                        InitNetworksList();
                    } catch (Throwable err) {
                        ErrorReportsMngr.errorReport(err);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.d("WeFiWiFiMapListFragment.onCreateView started");
        View rootView = null;

        try {
            // Any failure in inflating or loading is reported and rootView may stay null, but the
            // fragment is still registered below.
            rootView = inflater.inflate(WeFiFindWifiResFactory.getWeFiFindWifiRes().wifi_map_list_layout(), container, false);
            // On a first creation the adapter is null here, so addNetworks builds one, but
            // getView() is still null inside onCreateView so nothing gets attached; the adapter is
            // then replaced just below over the stored list.
            setNetworks();
            LOG.d("m_networksList: ", m_networksList.size());

            m_availableListAdapter = new SearchResultsListAdapter(getActivity(), android.R.id.text1, m_networksList);
        } catch (Throwable err) {
            ErrorReportsMngr.errorReport(err);
        }

        // Registration lets the manager call updateWifiMap and updateWifiMapByScan on this
        // fragment; onDestroyView empties the slot again.
        WeFiFindWifiMgr.getInstance().addFragment(this, WeFiFindWifiMgr.FIND_WIFI_LIST_FRAGMENT_INDEX);

        return rootView;
    }

    private void setNetworks() {
        // Init networks base lists
        if (m_networksList == null) {
            m_networksList = new ArrayList<>();
        }

        List<WeANDSFSearchResponse> networks = WeFiFindWifiMgr.getInstance().getNetworks();
        addNetworks(networks);
    }

    @Override
    public void onDestroyView() {
        // Passing null empties this fragment's slot, so the manager no longer reaches it once the
        // view is gone.
        WeFiFindWifiMgr.getInstance().addFragment(null, WeFiFindWifiMgr.FIND_WIFI_LIST_FRAGMENT_INDEX);

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d("WeFiWiFiMapListActivity.onActivityCreated started");

        // The view exists by now, so this first update is the one that attaches the adapter to the
        // ListView.
        updateWifiMap(null);
    }

    private void InitNetworksList() {
        // getView() is null before onCreateView returns and after the view is destroyed, and in
        // that case the adapter is left unattached.
        View rootView = getView();
        if(rootView != null) {
            networksListView = (ListView) rootView.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().searchResultsListView());
            networksListView.setAdapter(m_availableListAdapter);
        }
    }

    public void onLocationDetected(WeFiLocation location) {
        // Only stored here: later getDirectionAngle calls use it, but directions that were already
        // computed are not recalculated.
        m_location = location;
    }

    /**
     * Builds one row per entry of the fragment's m_networksList. Each row shows the SSID with a
     * connect button, or a grey background and no button for the network whose BSSID matches the
     * current one.
     */
    public class SearchResultsListAdapter extends ArrayAdapter<WeANDSFSearchResponse> {


        private static final int NETWORK_TYPE = 0;

        private Context m_context;
        private boolean m_noNetworks = false;
        /**
         * Holds one entry per venue from the last setSearchResultsList call, and each entry is -1
         * until the background thread writes an angle in degrees.
         */
        private int[] m_directions;

        /**
         * Expects the clicked view to carry latitude and longitude Double tags under the resource
         * ids read below.
         */
        private View.OnClickListener m_navigationButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double lat = (double) v.getTag(WeFiFindWifiResFactory.getWeFiFindWifiRes().latitudeId());
                double lng = (double) v.getTag(WeFiFindWifiResFactory.getWeFiFindWifiRes().longitudeId());

                // Locale.US keeps a dot as the decimal separator; for example, lat 32.5 and lng
                // 34.25 give geo:32.500000,34.250000?z=18, whereas a comma locale would split the
                // numbers wrongly.
                String uri = String.format(Locale.US, "geo:%f,%f?z=18", lat, lng);
                try {
                    m_context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri)));
                } catch (ActivityNotFoundException e) {
                    LOG.w("WeFiwifiMapListFragment.SearchResultsListAdapter.m_navigationButtonOnClickListener - no navigation application");
                    // Reached when no installed app handles geo URIs.
                    openNoNavigationApplicatioDialog();
                }

                LOG.d("WeFiwifiMapListFragment.SearchResultsListAdapter.m_navigationButtonOnClickListener - onClick, lat = ", lat, "lng = ", lng);
            }
        };

        public SearchResultsListAdapter(Context context, int textViewResourceId, List<WeANDSFSearchResponse> venues) {
            super(context, textViewResourceId, venues);
            m_context = context;
            // The adapter has no field of that name, so this assigns the fragment's
            // m_networksList.
            m_networksList = venues;
        }

        @Override
        public int getCount() {
            // Reads the fragment's field, so the count follows whichever list addNetworks or
            // setSearchResultsList stored last.
            return m_networksList.size();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return NETWORK_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row is clickable as a whole; only the connect button inside it reacts.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final WeANDSFSearchResponse network = m_networksList.get(position);
            // convertView is a recycled row, so the branches below set visibility, background and
            // listener again instead of relying on the inflated defaults.
            View view = convertView;

            if (getItemViewType(position) == NETWORK_TYPE) {

                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());

                    // Inflated with a null parent, so the root layout parameters are not resolved
                    // against the ListView.
                    view = inflater.inflate(WeFiFindWifiResFactory.getWeFiFindWifiRes().wifi_scan_item_layout(), null);
                }

                SpotImageView spotIcon = (SpotImageView) view.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().networkIcon());
                // Every row gets the NONE category icon, whatever the network is.
                spotIcon.setCategoryImage(WeFiWiFiMapNetwork.getSpotCategory(WeANDSFApCategories.NONE), false);

                TextView networkTextView = (TextView) view.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().networkNameTextView());
                networkTextView.setText(network.getSSID());

                Button connectButton = (Button) view.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().connectButton());

                String bssid =  network.getBSSIDs();
                // A null BSSID always takes the connect branch; a match means the device is
                // already on this access point.
                if(bssid != null && bssid.equals(HomeScreenTabsFragment.getCurrentBssid())) {
                    connectButton.setVisibility(View.INVISIBLE);
                    view.setBackgroundColor(Color.LTGRAY);
                } else {
                    connectButton.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(Color.WHITE);
                    connectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String ssid = network.getSSID();
                            WeANDSFEncryptionType encType = network.getEncType();
                            LOG.d("Connect to - ", ssid);
                            // These five encryption types need a password; any other type is
                            // registered with an empty one.
                            if (encType == WeANDSFEncryptionType.WEP_ENCRYPTED || encType == WeANDSFEncryptionType.WPA2_ENCRYPTED || encType == WeANDSFEncryptionType.WPA_ENCRYPTED || encType == WeANDSFEncryptionType.WPA2PEAP_ENCRYPTED || encType == WeANDSFEncryptionType.GENERAL_ENCRYPTED) {
                                // Returns an empty string when nothing is stored or the Realm
                                // lookup fails, so the length check below only fills in a saved
                                // password.
                                String pass = getPassFromDB(bssid);
                                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                                alert.setTitle(ssid);

                                final EditText input = new EditText(getActivity());
                                input.setHint("Enter password");

                                if (pass.length() > 0) {
                                    input.setText(pass);
                                }

                                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                alert.setView(input);
                                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An empty entry just closes the dialog without
                                        // registering anything.
                                        if (input.getText().length() > 0) {
                                            String networkPass = input.getText().toString();
                                            try {
                                                // Waits up to 40 seconds for the registration task
                                                // on a background thread.
                                                WeFiRegisterNetwork task = new WeFiRegisterNetwork();
                                                // Arguments are passed in this order: SSID,
                                                // password, encryption type, BSSID.
                                                task.execute(ssid, networkPass, encType, bssid);
                                                // Returns at once; the wait for the result happens
                                                // on a separate thread.
                                                awaitRegistration(task);
                                            } catch (Exception exc) {
                                                ErrorReportsMngr.errorReport(exc);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });

                                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });

                                alert.show();
                            } else {
                                try {
                                    WeFiRegisterNetwork task = new WeFiRegisterNetwork();
                                    task.execute(ssid, "", encType, bssid);
                                    awaitRegistration(task);
                                } catch (Exception exc) {
                                    ErrorReportsMngr.errorReport(exc);
                                }
                            }
                        }
                    });
                }


            }

            return view;
        }

        /**
         * Besides replacing the rows, this flags an empty result in m_noNetworks and restarts the
         * direction computation for the new venues.
         */
        public void setSearchResultsList(List<WeANDSFSearchResponse> venues) {
            m_noNetworks = venues.size() == 0;
            // Stores a copy, so later changes to the caller's list do not affect the rows.
            m_networksList = new ArrayList<>(venues);

            if (m_noNetworks && WeFiFindWifiUtils.isNoInternet()) {
            }

            notifyDataSetChanged();
            // Receives the caller's list, which has the same order as the copy, so direction
            // indexes match row positions.
            setDirections(venues);
        }

        /**
         * The array is replaced and pre-filled on the calling thread before the worker starts, so
         * each index reads -1 until its angle is written.
         */
        private void setDirections(final List<WeANDSFSearchResponse> venues) {
            final int venuesNum = venues.size();
            m_directions = new int[venuesNum];

            for (int i = 0; i < venuesNum; i++) {
                m_directions[i] = -1; // no direction
            }

            Thread setDirectionsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LOG.d("WeFiwifiMapListFragment.setDirections - set networks directions thread");

                        for (int i = 0; i < venuesNum; i++) {
                            // Entries without a venue keep -1.
                            if (venues.get(i).getVenue() != null) {

                                // The cast truncates, so 89.9 becomes 89.
                                int angle = (int) getDirectionAngle(venues.get(i).getVenue().getLatitude(), venues.get(i).getVenue().getLongitude());
                                m_directions[i] = angle;
                            }
                        }
                    } catch (Throwable err) {
                        ErrorReportsMngr.errorReport(err);
                    }
                }
            });

            setDirectionsThread.start();
        }

        /**
         * Returns the angle from the current location to the venue in degrees, measured clockwise
         * from east and kept in [0, 360). Due east gives 0, due south (diffLatitude -1,
         * diffLongitude 0) gives -(-90) = 90, and due north gives -90 + 360 = 270. Latitude and
         * longitude differences are treated as flat y and x offsets.
         */
        private double getDirectionAngle(double venueLatitude, double venueLongitude) {
            double diffLatitude = venueLatitude - (m_location != null ? m_location.getLatitude() : 0);
            double diffLongitude =  venueLongitude - (m_location != null ? m_location.getLongitude() : 0);
            double angle = - Math.atan2(diffLatitude, diffLongitude) * (180 / Math.PI);

            if (angle < 0) {
                angle = angle + 360;
            }

            return angle;
        }

        private TextView getTextItem() {
            TextView textView = new TextView(m_context);
            textView.setTextColor(m_context.getResources().getColor(WeFiFindWifiResFactory.getWeFiFindWifiRes().weFiSecondaryColor()));
            textView.setTextAppearance(m_context, android.R.style.TextAppearance_Medium);
            textView.setPadding(0, m_context.getResources().getDimensionPixelSize(WeFiFindWifiResFactory.getWeFiFindWifiRes().activityVerticalSpace()),
                    0, m_context.getResources().getDimensionPixelSize(WeFiFindWifiResFactory.getWeFiFindWifiRes().activityVerticalSpace()));

            return textView;
        }

        /**
         * Shown when no app handles the geo URI. OK closes the dialog, and tapping the store text
         * view opens a store app by its market scheme, or the matching https page when no app
         * handles that scheme.
         */
        private void openNoNavigationApplicatioDialog() {
            LayoutInflater inflater = LayoutInflater.from(m_context);
            View dialog = inflater.inflate(WeFiFindWifiResFactory.getWeFiFindWifiRes().wifi_map_no_navigation_application_dialog_layout(), null);

            AlertDialog.Builder builder = new AlertDialog.Builder(m_context).setView(dialog)
                    .setPositiveButton(WeFiFindWifiResFactory.getWeFiFindWifiRes().dialogOK(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            dialog.findViewById(WeFiFindWifiResFactory.getWeFiFindWifiRes().androidPlayStoreLintTextView()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        m_context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("market://apps/collection/topselling_free")));
                    } catch (ActivityNotFoundException e) {
                        m_context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/collection/topselling_free")));
                    }
                }
            });

            AlertDialog opened = builder.create();
            // Taps outside the dialog are ignored, so the user closes it with OK.
            opened.setCanceledOnTouchOutside(false);
            opened.show();
        }
    }


    /**
     * Finds the first stored WefiNetwork whose bssid matches and returns its password. The Realm
     * instance is closed in finally on every path, and an empty string is returned when no row
     * matches or any exception occurs.
     */
    private String getPassFromDB(String bssid) {

        try {
            Realm  realm = Realm.getDefaultInstance();
            try {

            WefiNetwork network = realm.where(WefiNetwork.class).equalTo("bssid", bssid).findFirst();

            if(network != null) {
                return  network.getPass();
            }


            return  "";
            } finally {
                realm.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * The application context is captured on the calling thread, so the worker can post the toast
     * without going through the fragment.
     */
    private void awaitRegistration(final WeFiRegisterNetwork task) {
        final Context appContext = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean res = false;
                try {
                    // Blocks the worker, not the UI thread; a timeout, an interruption or a task
                    // failure ends in the catch and leaves res false.
                    res = task.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception exc) {
                    ErrorReportsMngr.errorReport(exc);
                }
                // A false result and a failed wait both show the same toast.
                if (!res) {
                    // Toast needs a thread with a Looper, so the toast is posted to the main
                    // looper.
                    new Handler(appContext.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(appContext, "Could not connect to the network", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Replaces the rows with the manager's scan-based list for this state; unlike updateWifiMap,
     * it neither posts to the main thread nor copies the list.
     */
    public void updateWifiMapByScan(WeFiExtendedState state) {
        LOG.d("updateWifiMapByScan() scan");
            addNetworks (WeFiFindWifiMgr.getInstance().getNetworksByScan(state));
    }



    /**
     * The adapter reads m_networksList directly, so storing the new list and notifying is enough
     * to redraw. When there is no adapter yet, one is built and attached if the view exists.
     */
    private void addNetworks(List<WeANDSFSearchResponse> networksList) {
        m_networksList = networksList;
        if (m_availableListAdapter != null) {
             m_availableListAdapter.notifyDataSetChanged();
        } else {
            m_availableListAdapter = new SearchResultsListAdapter(getActivity(), android.R.id.text1, m_networksList);
                InitNetworksList();
        }
    }
}
