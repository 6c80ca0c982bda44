package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * What every SDK observer hears: the end of init (also a failed bind, with a null state).
 */
public interface IWeFiBaseObserver {

    void onInitReply(WeANDSFResults initResult, WeFiBasicState state, String extraData);
}
