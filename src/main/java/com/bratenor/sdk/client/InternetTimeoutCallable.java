package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeFiSearchEndReason;

import java.util.concurrent.Callable;

/**
 * Fires when getInternetOverWiFi's timeout ends: if the service has not answered by then, the
 * observer hears that the search ended with TIMEOUT and the last state known.
 */
class InternetTimeoutCallable implements Callable<Void> {

    private final WeFiHighLevelClient m_clnt;

    InternetTimeoutCallable(WeFiHighLevelClient clnt) {
        m_clnt = clnt;
    }

    @Override
    public Void call() {
        if (!m_clnt.m_gotInternetResult) {
            WeFiClientCallable.LOG.i("InternetTimeoutCallable: no internet over Wi-Fi result in time");
            m_clnt.notifyOnInternetSearchEndedBasic(WeFiSearchEndReason.TIMEOUT, m_clnt.m_currState);
        }
        return null;
    }
}
