/*
 * Asks the user, one permission at a time, for coarse location and then phone state. onCreate
 * works out which of the two are still missing and hides the text for any that are already
 * granted. If neither is missing, it finishes at once; otherwise it wires the buttons and records
 * when the dialog was shown. Agree requests location first if it is missing, and the result
 * callback then chains the phone state request before closing. Each result is stored through
 * WeFiPermissionMgr. The static setters must run before the activity is launched.
 */
package com.bratenor.popups.permissions;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.util.base.WeFiTimeType;
import com.wefiuilibs.R;

public class WfPrmsnDialogActivity extends AppCompatActivity {

	/**
	 * The two request codes tell onRequestPermissionsResult which permission a result belongs to,
	 * and that decides whether to chain the next request or finish.
	 */
	private final int LOCATION_PERMISSIONS_REQUEST = 10;
	private final int PHONE_STATE_PERMISSIONS_REQUEST = 20;
	/**
	 * Computed once in onCreate; true means the permission was not granted at that time, and the
	 * value is not refreshed later.
	 */
	private boolean mRequestLocation;
	private boolean mRequestPhoneState;

	/**
	 * Static so it can be set before the activity exists. When it is null, neither the show time
	 * nor the "don't ask again" choice is saved.
	 */
	private static EnginePrefsItf sEnginePrefs;
	/**
	 * Set a reference to EnginePrefs to be able to save the dialog's show time and "don't ask again" choice
	 * @param enginePrefs Engine preferences to write to
	 */
	public static void setEnginePrefs(EnginePrefsItf enginePrefs) {
		sEnginePrefs = enginePrefs;
	}

	/**
	 * Stays -1 until setConfigAppName is called. It must hold a real string resource by the time
	 * the dialog opens, because it is passed to setText and getString.
	 */
	private static int sConfigAppNameId = -1;
	/**
	 * The app name should appear in the dialog.
	 * It is configured here.
	 * @param appNameId String resource of the application name
	 */
	public static void setConfigAppName(int appNameId) {
		sConfigAppNameId = appNameId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prmsn_dialog_layout);

		mRequestLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
		mRequestPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;

		if (!mRequestLocation)
			findViewById(R.id.prmsnLocationText).setVisibility(View.INVISIBLE);
		if (!mRequestPhoneState)
			findViewById(R.id.prmsnPhoneStateText).setVisibility(View.INVISIBLE);

		// With nothing left to ask, the activity closes before the title, buttons and show time
		// are touched.
		if (!mRequestLocation && !mRequestPhoneState) {
			finish();
			return;
		}

		setConfigAppName();
		setCloseButton();
		setAgreeButton();
		setDontAskAgainCheckbox();

		// Remember when the dialog was last shown
        if (sEnginePrefs != null)
            sEnginePrefs.setPrmsnActivityLastTime(WeFiTimeType.localTimeInMillis());
	}

	private void setConfigAppName() {
		TextView titleTextView = (TextView) findViewById(R.id.prmsnDialogTitleTextView);
		titleTextView.setText(sConfigAppNameId);

		TextView reasonTextView = (TextView) findViewById(R.id.prmsnDialogReasonTextView);
		// The app name is inserted into the reason format string, so the same layout works for any
		// configured app.
		reasonTextView.setText(getString(R.string.prmsnReasonText, getString(sConfigAppNameId)));
	}

	private void setCloseButton() {
		View dialogCloseButton = findViewById(R.id.prmsnCloseButton);
		dialogCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setAgreeButton() {
		View agreeButton = findViewById(R.id.prmsnAgreeButton);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first missing permission is requested here; the phone state request
				// follows from the location result callback.
				if (mRequestLocation) {
					ActivityCompat.requestPermissions(WfPrmsnDialogActivity.this,
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
							LOCATION_PERMISSIONS_REQUEST);
				} else if (mRequestPhoneState) {
					ActivityCompat.requestPermissions(WfPrmsnDialogActivity.this,
							new String[]{Manifest.permission.READ_PHONE_STATE},
							PHONE_STATE_PERMISSIONS_REQUEST);
				} else {

					finish();
				}
			}
		});
	}

	private void setDontAskAgainCheckbox() {
		CheckBox dontAskAgainCheckBox = (CheckBox) findViewById(R.id.prmsnDontAskAgain);
		dontAskAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (sEnginePrefs != null)
					sEnginePrefs.setPrmsnActivityDontShow(isChecked);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case LOCATION_PERMISSIONS_REQUEST:
				// An empty result array, as happens when the request is interrupted, leaves the
				// location flag unchanged but still moves on to the next step.
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// permission granted
						WeFiPermissionMgr.setGetLocationFlag(true);
					} else {
						// permission denied
						WeFiPermissionMgr.setGetLocationFlag(false);
					}
				}
				// Uses the value taken in onCreate, so phone state is requested only if it was
				// missing when the dialog opened.
				if(mRequestPhoneState){
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_PHONE_STATE},
							PHONE_STATE_PERMISSIONS_REQUEST);
				}else{
					finish();
				}
				break;

			case PHONE_STATE_PERMISSIONS_REQUEST:

				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// permission granted
						WeFiPermissionMgr.setGetPhoneStateFlag(true);
					} else {
						// permission denied
						WeFiPermissionMgr.setGetPhoneStateFlag(false);
					}
				}
				finish();
				break;
		}

	}
}
