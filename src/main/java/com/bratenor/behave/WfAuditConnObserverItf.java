package com.bratenor.behave;

import com.bratenor.types.hes.TConnType;

/** Hears when a connection gets its parent connection id. */
public interface WfAuditConnObserverItf
{
	void AuditConn_OnParentConnIdCreated(TConnType connType, long parentConnId);
}
