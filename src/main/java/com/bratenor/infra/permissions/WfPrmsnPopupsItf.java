package com.bratenor.infra.permissions;

import com.bratenor.popups.permissions.*;

/**
 * Shows the permission popups WeFiPermissionMgr asks for (implemented in the GUI).
 */
public interface WfPrmsnPopupsItf
{
	void requestPermissionsIfNeeded(boolean isLocationGranted, boolean isPhoneStateGranted);
}
