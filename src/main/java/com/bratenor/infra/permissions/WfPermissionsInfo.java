/*
 * Holds one permissions bit flag, which the permission manager stores with setPermsBitFlag and
 * callers read through GetPermsBitFlag.
 */
package com.bratenor.infra.permissions;

import com.bratenor.types.sys.WfPermissionsInfoItf;

/**
 * Implementation of WfPermissionsInfoItf 
 */
/* package */ class WfPermissionsInfo implements WfPermissionsInfoItf {

	private long mPermsBitFlag;
	
	/* package */ void setPermsBitFlag(long newFlag) {
		this.mPermsBitFlag = newFlag;
	}
		
	@Override
	public long GetPermsBitFlag() {
		return mPermsBitFlag;
	}

}
