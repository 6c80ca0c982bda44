/*
 * Shows Wi-Fi networks as markers on a Google map and lets the user inspect and connect to them.
 * onCreate requests the map asynchronously and onMapReady stores it. onActivityCreated and every
 * update callback from WeFiFindWifiMgr then run setMap on the main thread. setMap does one-time
 * camera and listener setup once a usable location exists, and on each call merges scanned
 * networks into the manager's list and adds markers for them. When the camera goes idle, a
 * vicinity search starts for the new center. Tapping a marker opens a bottom dialog with the
 * network's score and, for networks seen in the latest scan, a connect button that asks for a
 * password when the network is encrypted.
 */
package com.bratenor.ui.findwifi;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.location.LocationManagerItf;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.ui.base.cptv.WeFiRegisterNetwork;
import com.bratenor.ui.base.cptv.WefiNetwork;
import com.bratenor.ui.base.dialog.NetworkScoreDialogActivity;
import com.bratenor.ui.common.SpotImageView;
import com.bratenor.util.base.BaseUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

import io.realm.Realm;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This class provides an implementation of map fragment for Find wifi.
 */
public class WeFiFindWifiMapFragment extends SupportMapFragment implements
		WeFiFindWiFiBaseFragment, OnMapReadyCallback {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	
	/**
	 * Request code passed with the location permission request in checkPermissions.
	 */
	final int PERMISSIONS_REQUEST = 10;
	private LocationManagerItf locationManager;
	private LocationListener m_locationListener;
	/**
	 * Zoom used for camera moves; setMap's first-time block resets it to 16 and each camera idle
	 * copies the current zoom into it.
	 */
	private float m_mapZoomLevel = 16;
	private GoogleMap m_map;
	/**
	 * Map center used by setMap and cameraIdleAction; a latitude of 180.0 is treated as no known
	 * location.
	 */
	private WeFiLocation m_mapLocation;
	private WeFiLocation m_prevLocation;
	private Map<WeANDSFApCategories, BitmapDescriptor> m_categories;
	/**
	 * Guards the one-time setup in setMap; cleared whenever setMap has to fetch the location from
	 * the manager again.
	 */
	private boolean m_doneFirstTime = false;
	/**
	 * The single AP info dialog; replaced on each marker click and dismissed on map click and in
	 * onDestroyView.
	 */
	private Dialog m_dialog = null;
	private static final BitmapDescriptor sSecuredIcon;
	private static final BitmapDescriptor sConnectedIcon;
	private static final BitmapDescriptor sOpenIcon;
	private static final BitmapDescriptor sFreeIcon;
	/**
	 * Markers keyed by the network's location key, so repeated setMap calls skip networks that
	 * already have a marker.
	 */
	private Map<Long, Marker> m_hashMapMarkers;

	/**
	 * Marker currently drawn with the connected icon, so it can be removed when the connected
	 * network's marker is rebuilt.
	 */
	private Marker m_currConnected;
	/**
	 * Marker last tapped; addNetworks uses its title and snippet to reopen the info window on the
	 * matching new marker.
	 */
	private Marker m_lastSelectedMarker;
	
	// Each icon falls back to the previously loaded one if its resource fails to load
	static {	    
	    // Starts at null, so a failed secured icon leaves sSecuredIcon null.
	    BitmapDescriptor loadedIcon = null;
        try {
        	loadedIcon = BitmapDescriptorFactory.fromResource(R.drawable.secured);
        } catch (Throwable thr) {
			LOG.e(thr);
		}
	    sSecuredIcon = loadedIcon;		
	    
        // Seeding with the previous icon means a failed load inherits it; if the connected
        // drawable fails, sConnectedIcon equals sSecuredIcon.
        loadedIcon = sSecuredIcon;
        try {
        	loadedIcon = BitmapDescriptorFactory.fromResource(R.drawable.connected);
        } catch (Throwable thr) {
			LOG.e(thr);
		}
	    sConnectedIcon = loadedIcon;        
	    
	    loadedIcon = sConnectedIcon;
        try {
        	loadedIcon = BitmapDescriptorFactory.fromResource(R.drawable.open);
        } catch (Throwable thr) {
			LOG.e(thr);
		}
	    sOpenIcon = loadedIcon; 
	    
        loadedIcon = sOpenIcon;
        try {
        	loadedIcon = BitmapDescriptorFactory.fromResource(R.drawable.free);
        } catch (Throwable thr) {
			LOG.e(thr);
		}
	    sFreeIcon = loadedIcon; 	    
	}

	public WeFiFindWifiMapFragment() {
		// Created once per instance, so markers stay tracked across all setMap calls for this
		// fragment.
		m_hashMapMarkers =  BaseUtil.createMap();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Until onMapReady runs, m_map is null and setMap returns without doing anything.
			getMapAsync(this);
		} catch (Throwable thr) {
			LOG.e(thr);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			LOG.d("WeFiWiFiMapMapFragment.onCreateView started");
			View view = super.onCreateView(inflater, container,
					savedInstanceState);
			// Registers this fragment under the map index; onDestroyView passes null for the same
			// index to undo it.
			WeFiFindWifiMgr.getInstance().addFragment(this, WeFiFindWifiMgr.FIND_WIFI_MAP_FRAGMENT_INDEX);
			return view;
		} catch (Throwable thr) {
			LOG.e(thr);
		}
		// On failure, returns whatever view the fragment already has, which may be null.
		return this.getView();
	}

	@Override
	public void onResume() {
		try {
			LOG.i("WeFiFindWifiMapFragment.onResume");
			resumeMap();
			super.onResume();
		} catch (Throwable thr) {
			LOG.e(thr);
		}
	}

	private void resumeMap() {
		try {
			// Without location permission no listener is registered, and onPause then has nothing
			// new to remove.
			if (WeFiPermissionMgr.isLocationPermitted()) {
				locationManager = OsObjects.factory().locationManager();				
				locationManager.requestLocationUpdates(
						WeFiLocationProvider.GOOGLE_API.getName(), 0, 0, m_locationListener = new LocationListener() {
							@Override
							public void onLocationChanged(Location location) {
								LOG.d("WeFiWiFiMapMapFragment.onLocationChanged " + location.toString());
								// Only the location and camera are updated here; m_doneFirstTime
								// is left as is, so setMap will not redo its first-time setup for
								// this fix.
								m_mapLocation = new WeFiLocation(location);
								locationManager.removeUpdates(
										this, WeFiLocationProvider.GOOGLE_API.getName());
								// If the map is not ready yet, the fix is only stored, and setMap
								// later centers on it.
								if (m_map != null)
									m_map.animateCamera(CameraUpdateFactory.newLatLngZoom(
											new LatLng(location.getLatitude(), location.getLongitude()),
											m_mapZoomLevel));
							}

							@Override
							public void onStatusChanged(String provider, int status,
									Bundle extras) {
							}

							@Override
							public void onProviderEnabled(String provider) {
							}

							@Override
							public void onProviderDisabled(String provider) {
							}
						});
	        }
		} catch (SecurityException e) {
			// Permission revoked between the check and the request: the error is logged and no
			// updates are started.
			LOG.e("SecurityException: resumeMap()");
		}
	}	

	

	@Override
	public void onDestroyView() {
		try {
			WeFiFindWifiMgr.getInstance().addFragment(null, WeFiFindWifiMgr.FIND_WIFI_MAP_FRAGMENT_INDEX);
			// Dismissing before the view is destroyed keeps the dialog from outliving the window
			// it was shown over.
			if (m_dialog!=null && m_dialog.isShowing()) 
			{
				m_dialog.dismiss();
			}
			super.onDestroyView();
		} catch (Throwable thr) {
			LOG.e(thr);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			LOG.d("WeFiWiFiMapMapFragment.onActivityCreated started");
			// Category icons are loaded once per fragment instance.
			if (m_categories == null)
				m_categories = WeFiWiFiMapNetwork.getPublicCategoriesIcons(getActivity().getApplicationContext());
			setMap();
		} catch (Throwable ex) {
			ErrorReportsMngr.errorReport(ex);
		}
	}

	@Override
	public void onLocationDetected(final WeFiLocation loc) {
		LOG.d("WeFiWiFiMapMapFragment.onLocationDetected " + loc.toString());
		// Posted to the main looper because GoogleMap must be used on the main thread.
		new Handler(getActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setMap();
			}
		});
	}

	@Override
	public void updateWifiMap(List<WeANDSFSearchResponse> list) {
		try {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					setMap();
				}
			});
		} catch (Throwable thr) {
			LOG.e(thr);
		}		
	}
	
	private void setMap() {
		LOG.d("setMap() m_mapLocation: ", m_mapLocation);
		// Each of these guards returns quietly, so any caller may invoke setMap before the map is
		// ready or after the fragment is detached.
		if (m_map == null) {
			LOG.d("WeFiWiFiMapMapFragment.setMap: map is null");
			return;
		} 
		if (!this.isAdded()) {
			LOG.d("WeFiWiFiMapMapFragment.setMap: !isAdded");
			return;
		}
		if (this.getActivity().isFinishing()) {
			LOG.d("WeFiWiFiMapMapFragment.setMap: Activity is finishing");
			return;
		}
		// A missing location, or one with latitude 180.0, is replaced by the manager's location,
		// and the first-time setup runs again once that is non-null.
		if (m_mapLocation == null || m_mapLocation.getLatitude() == 180.0)
		{
			m_mapLocation = WeFiFindWifiMgr.getInstance().getLocation();
			m_doneFirstTime = false;
		}
		if (m_mapLocation != null && !m_doneFirstTime) {
			m_doneFirstTime = true;
			// m_prevLocation is created here once. updatePrevLocation and cameraIdleAction dereference
			// it, and the idle listener is only installed below, so it exists before any idle
			// callback.
			if (m_prevLocation == null) {
				m_prevLocation = new WeFiLocation();
				m_prevLocation.setLatitude(m_mapLocation.getLatitude());
				m_prevLocation.setLongitude(m_mapLocation.getLongitude());
			}

			m_mapZoomLevel = 16.0f;

			try {
				// setMyLocationEnabled needs the fine location permission; if the platform still
				// throws, the app-wide location flag is cleared.
				if (getContext().getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					m_map.setMyLocationEnabled(true);
				}
			} catch (SecurityException exception) {
				LOG.d("WeFiFindWifiMapFragment.setMap: SecurityException: ", exception);
				WeFiPermissionMgr.setGetLocationFlag(false);
			}
			m_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			double lat = m_mapLocation.getLatitude();
			double lon = m_mapLocation.getLongitude();
			// The empty statement leaves the camera where it is when either coordinate is 180.0,
			// for example (180.0, 35.2).
			if (lat == 180.0 ||
				lon == 180.0)
				;
			else
				m_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), m_mapZoomLevel));

			// Syncs m_prevLocation with the location just used, so cameraIdleAction compares
			// against it.
			updatePrevLocation();
			
			// Every camera move start checks location permissions and asks for them again if
			// either is missing.
			m_map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
	            @Override
	            public void onCameraMoveStarted(int reason) {
	                cameraMoveAction();
	            }
	        });
			
			// Each time the camera stops, cameraIdleAction records the new center and zoom and
			// starts a new search there.
			m_map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
	            @Override
	            public void onCameraIdle() {
	                cameraIdleAction();
	            }
	        });
			
	        m_lastSelectedMarker = null;
			m_map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener (){
			    	@Override
			    	public boolean onMarkerClick(Marker marker) {
						m_lastSelectedMarker = marker;
			    		boolean found = false;

				    	// The tag is the WeANDSFSearchResponse attached in addNetworks.
				    	WeANDSFSearchResponse selectedNetwork = (WeANDSFSearchResponse) m_lastSelectedMarker.getTag();
				    	// found becomes true only when a scan state has arrived through
				    	// updateWifiMapByScan and the tapped network's BSSIDs string equals one
				    	// from that scan; it decides whether the connect button is offered.
				    	if (m_state != null)
				    	{
					    	List<WeANDSFSearchResponse> scannedNetworks = WeFiFindWifiMgr.getInstance().getNetworksByScan(m_state);
				    		
				    		for (int i=0; i<scannedNetworks.size(); i++)
					    	{
					    		if (selectedNetwork != null && selectedNetwork.getBSSIDs().equals(scannedNetworks.get(i).getBSSIDs()))
					    		{
					    			found = true;
					    			break;
					    		}
					    	}
				    	}
			    		
			    		showApInfo(m_lastSelectedMarker, found);
			    		// Returning false lets the map run its default marker-click behavior as
			    		// well as showing the dialog.
			    		return false;
			    	}
			 });
			 
			 m_map.setOnMapClickListener(new GoogleMap.OnMapClickListener (){
			    	@Override
				    public void onMapClick(LatLng latLng) {
						// A tap on empty map clears the selection, so addNetworks no longer
						// reopens an info window.
						m_lastSelectedMarker = null;
			    		if (m_dialog!=null && m_dialog.isShowing()) 
						{
							m_dialog.dismiss();
						}		
			    	}
			 });
		}

		// Scanned networks are added to this list before markers are built, so nearby scan results
		// appear even when the search did not return them.
		List<WeANDSFSearchResponse> list = WeFiFindWifiMgr.getInstance().getWifiMapNetworksList();
		addNetworksFromScan(list);
		addNetworks(list);
	}
	
	private void addNetworksFromScan(List<WeANDSFSearchResponse> list) {
		LOG.i("addNetworksFromScan started");
		List<WeANDSFSearchResponse> scannedNetworks = WeFiFindWifiMgr.getInstance().getNetworks();
		for (WeANDSFSearchResponse scannedNetwork: scannedNetworks) {
			// contains uses the response's equals, so a scanned entry equal to one already listed
			// is not added twice.
			if (!list.contains(scannedNetwork)) {
				list.add(scannedNetwork);
			}
		}				
		LOG.i("addNetworksFromScan ended");
	}

	private void showApInfo(Marker marker, boolean offerConnect)
	{
		// A new dialog is built on every tap, dismissing any previous one, so only one info dialog
		// is ever open.
		if (m_dialog==null)
		{
			m_dialog = new Dialog(getActivity(), R.style.CustomDialog);
			m_dialog.setContentView(R.layout.fw_ap_info);
		}
		else
		{
			m_dialog.dismiss();
			m_dialog = new Dialog(getActivity(), R.style.CustomDialog);
			m_dialog.setContentView(R.layout.fw_ap_info);
		}				
		Window window = m_dialog.getWindow();
		if (window != null) {
			// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the map; the window spans
			// the screen width at the bottom, and the dim is cleared so the map stays visible.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			WindowManager.LayoutParams wlp = window.getAttributes();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			wlp.width = metrics.widthPixels;
			wlp.gravity = Gravity.BOTTOM;
			wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(wlp);
		}	
		TextView tvApName = (TextView)m_dialog.findViewById(R.id.tvApName);
		TextView tvApSub = (TextView)m_dialog.findViewById(R.id.tvApSub);
		SpotImageView ivUgm = (SpotImageView) m_dialog.findViewById(R.id.ivUgm);
		Button btnConnect = (Button)m_dialog.findViewById(R.id.btnConnect);
		final TextView tvNetworkScore = (TextView)m_dialog.findViewById(R.id.tvNetworkScore);

		final WeANDSFSearchResponse network = (WeANDSFSearchResponse) marker.getTag();
		
		if (network != null && WeFiPermissionMgr.isPhoneStatePermitted())
		{
			String networkScoreStr;
			// 10.0 shows "10" and 0.0 shows "N"; anything else goes through formatScore, so 7.36
			// shows "7.4" and 8.0 shows "8".
			if(network.getNetworkScore() == 10.0)
				networkScoreStr = "10";
			else if(network.getNetworkScore() == 0.0)
				networkScoreStr = "N";
			else
				networkScoreStr = formatScore(network.getNetworkScore());
			
			tvNetworkScore.setText(networkScoreStr);
			final String finalNetworkScoreStr = networkScoreStr;
			tvNetworkScore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
					// set; it receives the SSID and the score string as displayed.
					Intent intent = new Intent(SingleWeFiApp.getInstance().App(), NetworkScoreDialogActivity.class);
					intent.putExtra("network_ssid", network.getSSID());
					intent.putExtra("network_score", finalNetworkScoreStr);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SingleWeFiApp.getInstance().startActivity(intent, true);
				}
			});
			tvNetworkScore.setVisibility(View.VISIBLE);
		}
		else
		{
			tvNetworkScore.setVisibility(View.GONE);
		}
			
		tvApName.setText(marker.getTitle());
		
		// The subtitle is read from the tag that addNetworks puts in the title, such as " [Open]
		// name"; titles containing any of the four listed substrings get a blank subtitle, and
		// everything else, including " [Connected] ...", gets "Current network.".
		if (marker.getTitle().contains("[Open]"))
			tvApSub.setText(" Open network");
		else if (marker.getTitle().contains("[Free]"))
			tvApSub.setText(" Free network");
		else if (marker.getTitle().contains("[Secured]"))
			tvApSub.setText(" Secured network");
		else if (marker.getTitle().contains("TWCWiFi") || marker.getTitle().contains("CableWiFi") || marker.getTitle().contains("Bright House Networks") || marker.getTitle().contains("SpectrumWiFi"))
			tvApSub.setText(" ");
		else
			tvApSub.setText(" Current network.");
		
		// Connect is offered only for a network found in the latest scan that is not the connected
		// one.
		if (offerConnect && !marker.getTitle().contains("[Connected]"))
		{
			btnConnect.setVisibility(View.VISIBLE);
			btnConnect.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					m_dialog.dismiss();
					final String bssid = network.getBSSIDs();
					final String ssid = network.getSSID();
					final WeANDSFEncryptionType encType = network.getEncType();
					// These five encryption types prompt for a password; any other type registers
					// at once with an empty password.
					if (encType == WeANDSFEncryptionType.WEP_ENCRYPTED ||
						encType == WeANDSFEncryptionType.WPA2_ENCRYPTED ||
						encType == WeANDSFEncryptionType.WPA_ENCRYPTED ||
						encType == WeANDSFEncryptionType.WPA2PEAP_ENCRYPTED || 
						encType == WeANDSFEncryptionType.GENERAL_ENCRYPTED)
					{
						// getPassFromDB returns "" when nothing is stored, so the length check is
						// enough to decide whether to pre-fill the field.
						String pass = getPassFromDB(bssid);
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(ssid);
						final EditText input = new EditText(getActivity());
						input.setHint("Enter password");
						if (pass.length()>0)
						{
							input.setText(pass);
						}
						input.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						builder.setView(input);

						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
						    	// With an empty field nothing is registered, but the dialog is
						    	// still dismissed.
						    	if (input.getText().length()>0)
						    	{
							    	String pass = input.getText().toString();
					       		    try{
					       		    	// The registration runs in the background. Its result and
					       		    	// any exception are discarded.
					       		    	WeFiRegisterNetwork net = new WeFiRegisterNetwork();	
										net.execute(ssid, pass, encType, bssid);
					       		    }
					       		    catch(Exception exc)
					       		    {
					       		    }
				       		    }
						        dialog.dismiss(); 
						    }
						});
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
						        dialog.cancel();
						    }
						});

						builder.show();
					}
					else {
						try{
				    		WeFiRegisterNetwork net = new WeFiRegisterNetwork();	
							net.execute(ssid, "", encType, bssid);
		       		    }
		       		    catch(Exception exc)
		       		    {
		       		    }
					}
				}
			});
        }
		else
		{
			btnConnect.setVisibility(View.GONE);
		}

		// A missing network or category falls back to the NONE category image.
		if (network == null || network.getCategory() == null)
			ivUgm.setCategoryImage(WeFiWiFiMapNetwork.getSpotCategory(WeANDSFApCategories.NONE), true);
		else
			ivUgm.setCategoryImage(WeFiWiFiMapNetwork.getSpotCategory(network.getCategory()), true);
		
		if (m_dialog != null) {
			m_dialog.show();
		}
	}

	private String formatScore(double score)
	{
		// The US locale keeps a dot as the decimal separator whatever the device locale; "##.#"
		// keeps at most one decimal.
		DecimalFormat df = (DecimalFormat)DecimalFormat.getNumberInstance(Locale.US);
		df.applyPattern("##.#");
		return df.format(score);
	}

	private void cameraMoveAction(){
		checkPermissions();
    }
	
	private void cameraIdleAction(){
        try{
			LOG.d("cameraIdleAction called");
	        if (m_map == null)
				return;
			CameraPosition cp = m_map.getCameraPosition();
			LatLng currentCameraLatLng = cp.target;
			// The center is overwritten only when the previous latitude is not 180.0; when it is,
			// the camera target is still used for the search.
			if (m_prevLocation.getLatitude() != 180.0)
			{
				m_mapLocation.setLatitude(currentCameraLatLng.latitude);
				m_mapLocation.setLongitude(currentCameraLatLng.longitude);
			}			
			m_mapZoomLevel = m_map.getCameraPosition().zoom;

			updatePrevLocation();

			// The search is centered on the camera target and carries the manager's current query,
			// so panning the map searches the visible area.
			WeANDSFSearchFilter filt = WeFiWiFiMapGeneral.getSearchFilter(currentCameraLatLng.latitude, currentCameraLatLng.longitude,
					WeFiFindWifiMgr.getInstance().getSearchQuery());
			WeFiFindWifiMgr.getInstance().searchNetworksInVicinity(filt);
		} catch (Throwable thr) {
			LOG.e(thr);
		}
    }
	
	/**
	 * Requires m_prevLocation and m_mapLocation to be non-null; setMap creates m_prevLocation
	 * before the first call.
	 */
	private void updatePrevLocation()	{
		m_prevLocation.setLatitude(m_mapLocation.getLatitude());
		m_prevLocation.setLongitude(m_mapLocation.getLongitude());
	}	
	
	private void checkPermissions()
	{
	    // If either coarse or fine location is missing, both are requested together.
	    if ((ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != 
	            PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this.getActivity(), 
						Manifest.permission.ACCESS_FINE_LOCATION) != 
	            PackageManager.PERMISSION_GRANTED)) 
	    {
	        ActivityCompat.requestPermissions(this.getActivity(),
	                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
	                PERMISSIONS_REQUEST);
	    }
	}
	
	private void addNetworks(List<WeANDSFSearchResponse> list) {
		WeFiAPInfo currConnAp = WeFiFindWifiMgr.getInstance().getCurrentConnectedApKey();
		LOG.i("currConnAp=", currConnAp);
		final MarkerOptions options = new MarkerOptions();
		boolean first = true;
		for (WeANDSFSearchResponse ap: list) {

			boolean isConnectedAp = false;
			// An AP counts as connected if it is the same object, has the same location key, or
			// has an equal BSSIDs string.
			if (currConnAp != null)
				if (ap == currConnAp || ap.getLocationKey() == (currConnAp.getLocationKey()) || ap.getBSSIDs().equals(currConnAp.getBSSIDs()))
					isConnectedAp = true;

			Marker old = m_hashMapMarkers.get(ap.getLocationKey());
			// Existing markers are kept unless this AP is now connected and its marker is not the
			// connected one; for example, a network shown as Secured that becomes connected has
			// its old marker removed and is re-added with the connected icon.
			if (old != null && (!isConnectedAp || old == m_currConnected)) {
				continue;
			}
			
			// The previous connected marker is removed from the map and, through values().remove,
			// from the key map as well.
			if (isConnectedAp && m_currConnected!=null)
			{
				m_currConnected.remove();
				m_hashMapMarkers.values().remove(m_currConnected);
			}
			if (old != null)
			{
				old.remove();
			}
			
			// One MarkerOptions is reused; snippet and position are set on every pass, and every
			// branch that shows a marker also sets its icon and title.
			options.snippet(WeFiWiFiMapNetwork.getNetworkAddress(ap.getVenue()))
			.position(new LatLng(ap.getVenue().getLatitude(), ap.getVenue().getLongitude())).anchor(0.5f, 0.5f);
			
			boolean bShow = true;

			if (isConnectedAp)
			{
				options.icon(sConnectedIcon);
				options.title(" [Connected] " + ap.getSSID());
			}
			else if (ap.getSSID().contains("TWCWiFi") || ap.getSSID().contains("CableWiFi") || ap.getSSID().contains("Bright House Networks") || ap.getSSID().contains("SpectrumWiFi")) //do not show twc public network in map
			{
				bShow = false;
			}
			else if (ap.getIsCaptivePortal()) {
				options.icon(sOpenIcon);
				options.title(" [Open] " + ap.getSSID());
			} else if (!ap.getIsCaptivePortal() && !isConnectedAp && (ap.getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED)) {
				options.icon(sFreeIcon);
				options.title(" [Free] " + ap.getSSID());
			} 
			else {
				options.icon(sSecuredIcon);
				options.title(" [Secured] " + ap.getSSID());
			}
			
			// Markers are added only when the map exists; each one carries its response as its tag
			// for the click handlers.
			if (m_map != null && bShow) {
				Marker marker = m_map.addMarker(options);
				marker.setTag(ap);
				m_hashMapMarkers.put(ap.getLocationKey(), marker);
				if (isConnectedAp)
					m_currConnected = marker;
				// Only the first new marker whose title and snippet match the last selected marker
				// gets its info window reopened.
				if (first && m_lastSelectedMarker != null && m_lastSelectedMarker.getTitle().equals(marker.getTitle()) && m_lastSelectedMarker.getSnippet().equals(marker.getSnippet()))
				{
					marker.showInfoWindow();
					first = false;
				}
			}
		}
	}
	
	@Override
	public void onMapReady(GoogleMap map)
	{
		try {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			m_map = map;
			// The map toolbar is hidden and zoom buttons are shown; setMap adds the listeners
			// later.
			m_map.getUiSettings().setMapToolbarEnabled(false);
			m_map.getUiSettings().setZoomControlsEnabled(true);
			LOG.d("WeFiWiFiMapMapFragment.onMapReady");
		} 
		catch (Throwable thr) {
			LOG.e(thr);
		}		
	}
	
	private String getPassFromDB(String bssid)
	{
		String pass="";
		try {
			// Looks up the first stored network with this BSSID; the instance is closed in
			// finally, and any failure leaves the result as "".
			Realm realm = Realm.getDefaultInstance();
			try {
			WefiNetwork existingNet = realm.where(WefiNetwork.class).equalTo("bssid", bssid).findFirst();
			if (existingNet != null) {
				pass = existingNet.getPass();
			}
			} finally {
				realm.close();
			}
		 }
		 catch (Exception exc) {
			 exc.printStackTrace();
		 }
		return pass;
	}	

	/**
	 * Latest scan state, set by updateWifiMapByScan and read by the marker click handler to decide
	 * whether to offer connecting.
	 */
	private WeFiExtendedState m_state;
	@Override
	public void updateWifiMapByScan(WeFiExtendedState state)
	{
		try {
			m_state = state;
			// Posted to the main looper so setMap touches the map on the UI thread.
			new Handler(getActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					setMap();
				}
			});
		} catch (Throwable thr) {
			LOG.e(thr);
		}
	}	
	
	@Override
	public void onPause() {
		// Removes the listener registered in resumeMap, in case no fix arrived while the fragment
		// was resumed.
		if (locationManager != null && m_locationListener != null)
			locationManager.removeUpdates(m_locationListener, WeFiLocationProvider.GOOGLE_API.getName());
		super.onPause();
	}	
	
}
