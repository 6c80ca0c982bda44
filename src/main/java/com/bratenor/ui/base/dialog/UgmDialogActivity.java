/*
 * Lets the user tag the active Wi-Fi access point as home, work, public, mobile hotspot, transport
 * or other, or clear an existing tag. onCreate reads the extended state and dialog type from the
 * intent, shows the SSID as the title, wires the close, clear and type buttons, and highlights the
 * button matching the access point's current affinity or category. Each type button has a
 * UgmLocalButtonListener that recolors it on touch. On click, the listener either sends the choice
 * at once or, for public, opens a venue picker whose result arrives through
 * UgmVenueChosenListener. Every tagging choice ends in sendUgmWebUpdate, and m_currentUgmDomain,
 * set by selectCurrentTag, tells the touch handler which button must keep its highlight.
 */
package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenor.sdk.common.UGMClickedEvent;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.UgmSourceType;
import com.bratenor.sdk.common.Venue;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiUgmDomain;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.dialog.listener.OnSkipListener;
import com.bratenor.ui.base.dialog.listener.OnVenueChosenListener;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

public class UgmDialogActivity extends DisplayDialogActivity implements SkippableDialog {
	
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UGM);
	/**
	 * Taken from m_state in onCreate; it is non-null once onCreate completes without error, since
	 * a missing active access point aborts creation.
	 */
	private WeFiAPInfo m_apInfo;
	/**
	 * Decides whether the clear button is shown (only for UGM_DIALOG_RETAG) and whether a toast
	 * confirms the choice (only for UGM_DIALOG_NOTIFICATION).
	 */
	private UgmDialogType m_ugmDialogType;
	private WeFiExtendedState m_state;
	/**
	 * Intent extra key holding the dialog type as the int that UgmDialogType.fromInt decodes.
	 */
	public static final String WEFI_EXTRA_STRING_UGM_DIALOG_TYPE = "ugmtype";
	/**
	 * The default skip action logs and finishes the activity. setOnSkipListener can replace it,
	 * and both the close button and skipping the venue picker go through whatever listener is
	 * current.
	 */
	private OnSkipListener m_skipListener = new OnSkipListener() {

		@Override
		public void onSkip() {
			FlowLogger.i("UGM dialog was skipped");
			finish();
		}
	};
	/**
	 * The tag the access point had when the dialog opened, as chosen by selectCurrentTag, or CLEAR
	 * when it had none. onTouch compares each button's domain against it, so releasing the
	 * preselected button does not reset it to the blue look.
	 */
	private WeFiUgmDomain m_currentUgmDomain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  throws IllegalArgumentException {
		// Any failure here, including the exception for a missing state or active access point, is
		// sent to the error report, and the activity finishes with RESULT_CANCELED.
		try {
			super.onCreate(savedInstanceState);
			m_state = getIntent().getParcelableExtra("wefiextendedstate");
			// A missing extra falls back to UGM_DIALOG_TAG.
			m_ugmDialogType = UgmDialogType.fromInt(getIntent().getIntExtra(WEFI_EXTRA_STRING_UGM_DIALOG_TYPE, UgmDialogType.UGM_DIALOG_TAG.getValue()));
			// The active access point is required because the title, the preselected button and
			// every web update read from it.
			if (null == m_state || null == m_state.getActiveAP()) {
				throw new IllegalArgumentException();
			}
	
			m_apInfo = m_state.getActiveAP();
			// The layout must be set before the button setters below, since they all look up views
			// by id.
			setContentView(R.layout.ugm_dialog_layout);
			((TextView)findViewById(R.id.ugmDialogTitleTextView)).setText(m_apInfo.getSSID());
	        setCloseButton();
	        setClearTaggingButton();
			setUgmButtons();
			// RESULT_OK is set up front and kept by every tagging choice; only the close and back
			// paths replace it with RESULT_CANCELED.
			setResult(RESULT_OK);
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public WeFiActivityType getActivityType() {
		return WeFiActivityType.UGM_DIALOG_ACTIVITY;
	}
	
	/**
	 * After replacement, the close button no longer finishes by itself: it only sets
	 * RESULT_CANCELED and calls the new listener, which must close the activity if that is wanted.
	 */
	@Override
	public void setOnSkipListener(OnSkipListener listener) {
		m_skipListener = listener;
		
	}

	private void setCloseButton() {
		// Closing sends no tag update; it cancels the result and hands off to the current skip
		// listener.
		findViewById(R.id.ugmCloseButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				m_skipListener.onSkip();
			}
		});
	}

	/**
	 * The button is made visible only for a retag dialog; for other types its visibility stays as
	 * the layout defines it. Its click sends a CLEAR update without a toast and finishes.
	 */
	private void setClearTaggingButton() {
		if (m_ugmDialogType.equals(UgmDialogType.UGM_DIALOG_RETAG)) {
			findViewById(R.id.ugmClearTaggingButton).setVisibility(View.VISIBLE);
		} 
		findViewById(R.id.ugmClearTaggingButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sendUgmWebUpdate(WeFiUgmDomain.CLEAR,  m_ugmDialogType, null, false);
				finish();
			}
		});
		
	}
	
	/**
	 * Each type button gets one listener instance that handles both touch feedback and click,
	 * bound to the domain that button stands for.
	 */
	private void setUgmButtons() {
        UgmLocalButtonListener ugmLocalButtonListener = new UgmLocalButtonListener(WeFiUgmDomain.HOME);
        findViewById(R.id.ugmHomeButton).setOnClickListener(ugmLocalButtonListener);
        findViewById(R.id.ugmHomeButton).setOnTouchListener(ugmLocalButtonListener);
     
        ugmLocalButtonListener = new UgmLocalButtonListener(WeFiUgmDomain.OFFICE);
        findViewById(R.id.ugmWorkButton).setOnClickListener(ugmLocalButtonListener);
        findViewById(R.id.ugmWorkButton).setOnTouchListener(ugmLocalButtonListener);
        
        ugmLocalButtonListener = new UgmLocalButtonListener(WeFiUgmDomain.PUBLIC);
		findViewById(R.id.ugmPublicButton).setOnClickListener(ugmLocalButtonListener);
		findViewById(R.id.ugmPublicButton).setOnTouchListener(ugmLocalButtonListener);
		
		
		ugmLocalButtonListener = new UgmLocalButtonListener(WeFiUgmDomain.MOBILE_HOTSPOT);
		findViewById(R.id.ugmMobileHotspotButton).setOnClickListener(ugmLocalButtonListener);
		findViewById(R.id.ugmMobileHotspotButton).setOnTouchListener(ugmLocalButtonListener);
        
        ugmLocalButtonListener = new UgmLocalButtonListener(WeFiUgmDomain.ONBOARD);
		findViewById(R.id.ugmTransportButton).setOnClickListener(ugmLocalButtonListener);
		findViewById(R.id.ugmTransportButton).setOnTouchListener(ugmLocalButtonListener);
        
        ugmLocalButtonListener = new UgmLocalButtonListener(WeFiUgmDomain.OTHER);
		findViewById(R.id.ugmOtherButton).setOnClickListener(new UgmLocalButtonListener(WeFiUgmDomain.OTHER));
		findViewById(R.id.ugmOtherButton).setOnTouchListener(ugmLocalButtonListener);
        // The current tag is highlighted only after all buttons are wired, and its result in
        // m_currentUgmDomain is what onTouch relies on.
        selectCurrentTag();
	}
	
	/**
	 * A highlighted button is marked selected and gets the selected text color and the non-blue
	 * icon. The access point's affinity is checked first, and its category is used only when the
	 * affinity matches none of the four local cases.
	 */
	private void selectCurrentTag() {
		switch (m_apInfo.getAffinity()){
		case APA_HOME_OR_FRIEND:
			findViewById(R.id.ugmHomeButton).setSelected(true);
			((TextView)findViewById(R.id.ugmHomeTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
			
			((ImageView)findViewById(R.id.ugmHomeImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_home));
			m_currentUgmDomain =  WeFiUgmDomain.HOME;
			break;
		case APA_WORKPLACE:
			findViewById(R.id.ugmWorkButton).setSelected(true);
			((TextView)findViewById(R.id.ugmWorkTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
			((ImageView)findViewById(R.id.ugmWorkImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_work));
			m_currentUgmDomain =  WeFiUgmDomain.OFFICE;
			break;
		case APA_MOBILE_HOTSPOT:
			findViewById(R.id.ugmMobileHotspotButton).setSelected(true);
			((TextView)findViewById(R.id.ugmMobileHotspotTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
			((ImageView)findViewById(R.id.ugmMobileHotspotImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_mobile_hotspot));
			m_currentUgmDomain =  WeFiUgmDomain.MOBILE_HOTSPOT;
			break;
		case APA_OTHER_LOCAL:
			findViewById(R.id.ugmOtherButton).setSelected(true);
			((TextView)findViewById(R.id.ugmOtherTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
			((ImageView)findViewById(R.id.ugmOtherImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_other));
			m_currentUgmDomain =  WeFiUgmDomain.OTHER;
			break;
		// Any other affinity, for example APA_NONE, falls back to the category. Category ONBOARD
		// selects the transport button, any category other than NONE selects public, and NONE
		// leaves every button plain with the domain set to CLEAR. For example, APA_NONE with
		// category ONBOARD gives ONBOARD.
		default:
			if (m_apInfo.getCategory().equals(WeANDSFApCategories.ONBOARD)) {
				findViewById(R.id.ugmTransportButton).setSelected(true);
				((TextView)findViewById(R.id.ugmTransportTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
				((ImageView)findViewById(R.id.ugmTrasportImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_transport_wifi));
				m_currentUgmDomain =  WeFiUgmDomain.ONBOARD;
			} else {
				if (!m_apInfo.getCategory().equals(WeANDSFApCategories.NONE)) {
					findViewById(R.id.ugmPublicButton).setSelected(true);
					m_currentUgmDomain =  WeFiUgmDomain.PUBLIC;
					((TextView)findViewById(R.id.ugmPublicTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
					((ImageView)findViewById(R.id.ugmPublicImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_public));
				} else {
					m_currentUgmDomain =  WeFiUgmDomain.CLEAR;
				}
			}
			break;
		}
	}
	
	/**
	 * The statistics event is sent first, whatever the state. The web update is sent only when the
	 * state and its active access point exist, and the toast depends only on showToast, so it can
	 * appear even when no update was sent.
	 */
	private void sendUgmWebUpdate(WeFiUgmDomain ugmDomain, UgmDialogType ugmType, Venue venue, boolean showToast) {
		LOG.d("UgmDialogActivity::sendUgmWebUpdate - ugmDomain=", ugmDomain, ",venue=", venue,",ugmType=", ugmType,",showToast=", showToast);
		UGMClickedEvent ugmClickedEvent = new UGMClickedEvent(ugmType, ugmDomain);
		GuiSingleWefiApp.getInstance().cmds().sendStatisticsEvent(ugmClickedEvent);
		if (m_state != null) {
			WeFiAPInfo activeAP = m_state.getActiveAP();
			if (activeAP != null) {
				
				WeANDSFWifiInfoRequest wifiInfoRequest = new WeANDSFWifiInfoRequest(activeAP.getSSID(),
						activeAP.getBSSID());
				// Home, office, mobile hotspot and other keep the null category and only change
				// the affinity. Public, onboard and clear keep APA_NONE and carry the meaning in
				// the category instead.
				WeFiApAffinity affinity = WeFiApAffinity.APA_NONE;
				WeANDSFUgmCategory category = null;
				switch (ugmDomain) {
				// A venue with a non-empty JSON item is sent as a FOURSQUARE_VENUE category
				// holding that item. A null venue, or one whose item is null or empty, becomes
				// WEFI_VENUE with an empty category, as happens when the venue picker is skipped.
				case PUBLIC:
					category = new WeANDSFUgmCategory();
					if (venue != null) {
						String jsnItem = venue.getJsnItem();
						if (!TextUtils.isEmpty(jsnItem)) {
							category.setSrcType(UgmSourceType.FOURSQUARE_VENUE);
							category.setCategory(jsnItem);
						} else {
							category.setSrcType(UgmSourceType.WEFI_VENUE);
							category.setCategory("");
						}
					} else {
						category.setSrcType(UgmSourceType.WEFI_VENUE);
						category.setCategory("");
					}
					affinity = WeFiApAffinity.APA_NONE;
					break;
				case HOME:
					affinity = WeFiApAffinity.APA_HOME_OR_FRIEND;
					break;
				case OFFICE:
					affinity = WeFiApAffinity.APA_WORKPLACE;
					break;
				case MOBILE_HOTSPOT:
					affinity = WeFiApAffinity.APA_MOBILE_HOTSPOT;
					break;
				case ONBOARD:
					affinity = WeFiApAffinity.APA_NONE;
					// Transport reuses the ONBOARD access point category converted to the UGM
					// category type.
					category = WeANDSFApCategories.ONBOARD.toWeANDSFUgmCategory();
					break;
				case OTHER:
					affinity = WeFiApAffinity.APA_OTHER_LOCAL;
					break;
				case CLEAR:
					affinity = WeFiApAffinity.APA_NONE;
					category = new WeANDSFUgmCategory();
					// Clearing sends its own source type with APA_NONE, and no category text is
					// set.
					category.setSrcType(UgmSourceType.CLEAR_TAG_VENUE);
					break;
				default:
					// An unexpected domain is only logged; the update below still goes out with
					// APA_NONE and a null category.
					LOG.e("Engine.ugmVenueWebUpdate, unexpected ugm domain - ugmDomain = ", ugmDomain);
					break;
				}
				GuiSingleWefiApp.getInstance().cmds().ugmVenueWebUpdate(wifiInfoRequest, affinity,
						category, ugmType);
			}
		}
		if (showToast) {
			Toast.makeText(this, getString(R.string.ugmDataSentFeedback), Toast.LENGTH_LONG).show();
		}
	
	}
		
    /**
     * Holds the single domain its button stands for and reads the activity's state and views
     * directly, so it only works while the activity's layout is set.
     */
    private final class UgmLocalButtonListener implements View.OnClickListener, View.OnTouchListener {
    	
    	private WeFiUgmDomain m_ugmChoice;
    	
    	public UgmLocalButtonListener(WeFiUgmDomain ugmChoice) {
    		this.m_ugmChoice = ugmChoice;
    	}

		@Override
		public void onClick(View view) {
			sendUgmChoice();
			FlowLogger.i("end UgmDialog.UgmLocalButtonListener.onClick, m_apInfo = " , m_apInfo);
		}
		
		/**
		 * On ACTION_DOWN the button takes the selected color and icon. On UP, CANCEL or OUTSIDE it
		 * returns to the primary color and blue icon, unless it is the domain from
		 * selectCurrentTag, which stays highlighted. Returning false lets the view go on handling
		 * the touch, so onClick still fires.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			LOG.d("UgmDialogActivity.UgmLocalButtonListener.onTouch - eventAction=" , event.getAction());
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (m_ugmChoice) {
				case PUBLIC:
					((TextView)findViewById(R.id.ugmPublicTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
					((ImageView)findViewById(R.id.ugmPublicImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_public));
					break;
				case HOME:
					((TextView)findViewById(R.id.ugmHomeTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
					((ImageView)findViewById(R.id.ugmHomeImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_home));
					break;
				case OFFICE:
					((TextView)findViewById(R.id.ugmWorkTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
					((ImageView)findViewById(R.id.ugmWorkImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_work));
					break;
				case MOBILE_HOTSPOT:
					((TextView)findViewById(R.id.ugmMobileHotspotTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
					((ImageView)findViewById(R.id.ugmMobileHotspotImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_mobile_hotspot));
					break;
				case ONBOARD:
					((TextView)findViewById(R.id.ugmTransportTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
					((ImageView)findViewById(R.id.ugmTrasportImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_transport_wifi));
					break;
				case OTHER:
					((TextView)findViewById(R.id.ugmOtherTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
					((ImageView)findViewById(R.id.ugmOtherImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_other));
					break;
				default:
					LOG.w("UgmDialogActivity.UgmLocalButtonListener.onTouch: no state found, default called");
					break;
				}
			} else if(event.getAction() == MotionEvent.ACTION_CANCEL || 
					event.getAction() ==  MotionEvent.ACTION_OUTSIDE ||
					event.getAction() == MotionEvent.ACTION_UP) {
				if (m_ugmChoice != m_currentUgmDomain) {
					switch (m_ugmChoice) {
					case PUBLIC:
						((TextView)findViewById(R.id.ugmPublicTextView)).setTextColor(getResources().getColor(R.color.wefiPrimaryColor));
						((ImageView)findViewById(R.id.ugmPublicImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_public_blue));
						break;
					case HOME:
						((TextView)findViewById(R.id.ugmHomeTextView)).setTextColor(getResources().getColor(R.color.wefiPrimaryColor));
						((ImageView)findViewById(R.id.ugmHomeImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_home_blue));
						break;
					case OFFICE:
						((TextView)findViewById(R.id.ugmWorkTextView)).setTextColor(getResources().getColor(R.color.wefiPrimaryColor));
						((ImageView)findViewById(R.id.ugmWorkImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_work_blue));
						break;
					case MOBILE_HOTSPOT:
						((TextView)findViewById(R.id.ugmMobileHotspotTextView)).setTextColor(getResources().getColor(R.color.wefiPrimaryColor));
						((ImageView)findViewById(R.id.ugmMobileHotspotImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_mobile_hotspot_blue));
						break;
					case ONBOARD:
						((TextView)findViewById(R.id.ugmTransportTextView)).setTextColor(getResources().getColor(R.color.wefiPrimaryColor));
						((ImageView)findViewById(R.id.ugmTrasportImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_transport_wifi_blue));
						break;
					case OTHER:
						((TextView)findViewById(R.id.ugmOtherTextView)).setTextColor(getResources().getColor(R.color.wefiPrimaryColor));
						((ImageView)findViewById(R.id.ugmOtherImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_other_blue));
						break;
					default:
						LOG.w("UgmDialogActivity.UgmLocalButtonListener.onTouch: no state found, default called");
						break;
					}
				}
			}
			
			return false;
		}
		
		/**
		 * Public waits for a venue, so nothing is sent or finished here for it. Every other domain
		 * is sent at once and closes the activity. The final log line runs in both cases,
		 * including before a public choice has been sent.
		 */
		private void sendUgmChoice() {
			switch (m_ugmChoice) {
			case PUBLIC:
				onPublicClicked();
				break;
			case HOME:
			case OFFICE:
			case MOBILE_HOTSPOT:
			case ONBOARD:
			case OTHER:
				// A confirmation toast is shown only when the dialog was opened from a
				// notification.
				sendUgmWebUpdate(m_ugmChoice, m_ugmDialogType, null, m_ugmDialogType == UgmDialogType.UGM_DIALOG_NOTIFICATION ? true : false);
				finish();
				break;
			default:
				LOG.w("UgmDialogActivity.UgmLocalButtonListener.sendUgmChoice: no state found, default called");
				break;
			}
	
			FlowLogger.i("UgmDialog.UgmLocalButtonListener.handleSaveChangeDialogButtonsClick: ", m_ugmChoice, " saved");
		}
		
		/**
		 * With a known location the venue picker opens. Without one, an error dialog offers a
		 * retry that runs this method again, re-reading the location from m_state, or a skip. A
		 * null state is logged and nothing happens, leaving the dialog open.
		 */
		private void onPublicClicked() {
			if (m_state == null) {
				LOG.e("UgmDialog.onPublicClicked: state is null");
				return;
			}
			WeFiLocation weFiLocation = m_state.getWeFiLocation();
			
			FlowLogger.i("UgmDialog onPublicClicked,location= ", weFiLocation);
			if (weFiLocation != null) {
				VenuesDialog venuesDialog = new VenuesDialog(UgmDialogActivity.this, weFiLocation);
	            venuesDialog.setOnSkipListener(new OnSkipListener() {
	                
	                @Override
	                public void onSkip() {
	                	onSkipVenues();
	                }
	            });
	            venuesDialog.setOnVenueChosen(new UgmVenueChosenListener());
	            venuesDialog.show();
				
			} else {
				UgmErrorDialog ugmErrorDialog = new UgmErrorDialog(UgmDialogActivity.this);
				ugmErrorDialog.setMessage(getString(R.string.noLocationServices));
				ugmErrorDialog.setOnSkipListener(new OnSkipListener() {
	                
	                @Override
	                public void onSkip() {
	                	onSkipVenues();
	                }
	            });
				ugmErrorDialog.setOnRefreshClickedListener(new UgmErrorDialog.OnRefreshClickedListener() {
					
					@Override
					public void onRefreshClicked() {
						onPublicClicked();						
					}
				});
				ugmErrorDialog.show();
			}
			
			
		}
		
		/**
		 * Skipping the venue picker or the location error still tags the access point as public,
		 * with no venue and no toast. It then calls the current skip listener, which by default
		 * finishes the activity.
		 */
		private void onSkipVenues() {
			sendUgmWebUpdate(WeFiUgmDomain.PUBLIC, m_ugmDialogType, null, false);
        	m_skipListener.onSkip();
			
		}
    }
    
    /**
     * Both outcomes tag the access point as public and finish. The second outcome passes no venue,
     * so the update uses WEFI_VENUE with an empty category. The toast again depends on the
     * notification dialog type.
     */
    private class UgmVenueChosenListener implements OnVenueChosenListener {

        @Override 
        public void onVenueChosen(Venue venue) {
            LOG.d("UgmVenueChosenListener.onVenueChosen");
            // The chosen venue's JSON item, when present, becomes the category text sent by
            // sendUgmWebUpdate.
            sendUgmWebUpdate(WeFiUgmDomain.PUBLIC, m_ugmDialogType, venue, m_ugmDialogType == UgmDialogType.UGM_DIALOG_NOTIFICATION ? true : false);
            finish();
            
        }

        @Override
        public void onVenueNotListedChosen() {
            LOG.d("UgmVenueChosenListener.onVenueNotListedChosen");
            sendUgmWebUpdate(WeFiUgmDomain.PUBLIC, m_ugmDialogType, null, m_ugmDialogType == UgmDialogType.UGM_DIALOG_NOTIFICATION ? true : false);
            finish();
        }
        
    }
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// prevent menu button to show in this window
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// prevent touches outside the UGM dialog
		return true;
	}
}
