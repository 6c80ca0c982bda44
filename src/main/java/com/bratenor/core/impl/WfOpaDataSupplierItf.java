package com.bratenor.core.impl;

import cache.opa.WfOpaRuleRecord;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import java.util.ArrayList;

/** Connection facts for the app rules (OPA). */
public interface WfOpaDataSupplierItf
{
	AccessPointItf OPA_GetConnectedAccessPoint();
	WfCellItf OPA_GetConnectedCell();
	ArrayList<WfOpaRuleRecord> OPA_GetOpaRecordsList();
	boolean OPA_HasWiFiIpConnection();
	boolean OPA_IsCellConnected();
}
