/*
 * Decides when to launch the accept-terms dialog activity, using the extended state passed to
 * openAcceptTermsIfNeeded. The popup is considered once each time a new SSID becomes
 * internet-verified: m_lastSsid remembers that SSID and is cleared when no access point is active.
 * A plain-text file in the app home directory holds ignored SSIDs, one per line. The static
 * addToIgnoredList appends to it, and isIgnored rereads the whole file on every check.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class AcceptTermsPopupMan {

    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);

    /**
     * SSID that last passed the verified check, or null when none has since the active AP was
     * lost; it stops the popup from being raised again while the same network stays active.
     */
    private String m_lastSsid = null;
    /**
     * Resolved against the app home directory by both the reader and the writer, so the two always
     * share the same file.
     */
    private static final String ACCEPT_TERMS_IGNORED_FILE_NAME = "acceptTermsIgnore.txt";

    /**
     * Opens an ACCEPT TERMS popup according to the given WeFi state.
     *
     *
     * @param state - current state of the WeFi app.
     */
    public void openAcceptTermsIfNeeded(WeFiExtendedState state) {
        if (state == null) {
            return;
        }
        // Without user approval, or in MONITOR mode, the method returns before touching
        // m_lastSsid, so the SSID tracking does not advance in those cases.
        boolean userApprovalForAcceptTerms = state.getUserApprovalForAcceptTerms();
        if (!userApprovalForAcceptTerms) {
            return;
        }
        if (state.getConnectionMode() == WeFiConnectionModeType.MONITOR) {
            return;
        }
        WeFiAPInfo activeAP = state.getActiveAP();

        if (activeAP != null) {
            String ssid = activeAP.getSSID();
            WeANDSFInternetStatus inetRes = state.getInetRes();
            // A null m_lastSsid makes any non-null SSID count as new. For example, A verified
            // opens the popup and sets m_lastSsid to A; further A states are skipped; losing the
            // AP resets it to null; A verified again is evaluated anew.
            if (ssid != null && !ssid.equals(m_lastSsid)) {
                // While the SSID is not yet verified, m_lastSsid is left alone, so a later
                // verified state for the same SSID still gets its chance.
                if (WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(inetRes)) {
                    // The active spot became verified, open popup...
                    m_lastSsid = ssid;
                    // Check if the SSID is in the ignore list:
                    if (!isIgnored(ssid)) {
                        // m_lastSsid was set before the ignore and operator checks, so an ignored
                        // SSID, or one failing the checks below, is not rechecked until the SSID
                        // changes or the AP is lost.
                        WeFiOpnInfo opnRC = activeAP.getOpnInfo();
                        if (opnRC != null) {
                            boolean isAcceptTerms = opnRC.getIsAcceptTerms();
                            WeFiOpnRealmInfo ri = opnRC.getRealmInfo();
                            if (ri != null) {
                                boolean isAutoLogin = ri.autoLogin();
                                // The dialog needs both operator info and realm info, and the
                                // realm must require accepting terms without auto-login; any other
                                // case opens nothing.
                                if (isAcceptTerms && !isAutoLogin) {
                                    Intent intent = new Intent(SingleWeFiApp.getInstance().App(), AcceptTermSaveOpnDialogActivity.class);
                                    // The intent is built on the application context, not an
                                    // activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
                                    // start it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SingleWeFiApp.getInstance().startActivity(intent, true);
                                }
                            }
                        }
                    }

                }
            }
        } else {
            // No active spot reset the activeSSID
            m_lastSsid = null;
        }
    }

    /**
     * Returns true if this SSID is included in the ignored SSID file.
     *
     * @param ssid - the SSID to be searched for
     * @return boolean - true if this SSID is included in the ignored SSID file, false otherwise
     */
    private boolean isIgnored(String ssid) {
        // Stays false when the file does not exist, so no SSID is ignored before the first
        // addToIgnoredList call.
        boolean isIgnored = false;
        File file = new File(SingleWeFiApp.getInstance().getHomeDir(), ACCEPT_TERMS_IGNORED_FILE_NAME);
        if (file.exists()) {
            Set<String> ignoredSsids = new HashSet<String>();
            BufferedReader br = null;
            FileInputStream propsInput = null;
            try {
                propsInput = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(propsInput));

                String line = null;
                while ((line = br.readLine()) != null) {
                    // Lines are trimmed before storing, so stray spaces or a trailing carriage
                    // return in the file do not block a match.
                    line = line.trim();
                    LOG.v("PopupMan loading ignored UGM spot ", line);
                    ignoredSsids.add(line);
                    LOG.d("AcceptTermsPopupMan.isIgnored: add new SSID to list: ", line);
                }
            } catch (Throwable t) {
                LOG.e("AcceptTermsPopupMan error reading acceptTerms ignored SSids ", t);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    // The stream is closed on its own as well, so it is released even when the
                    // reader was never built around it.
                    if (propsInput != null) {
                        propsInput.close();
                    }
                } catch (IOException e) {
                    LOG.e("AcceptTermsPopupMan error closing FileInputStream & BufferedReader", e);
                }
            }
            // Runs after the finally block, so it gives an answer even after a read error.
            isIgnored = ignoredSsids.contains(ssid);
            LOG.d("AcceptTermsPopupMan.isIgnored: SSID=", ssid, ", isIgnored=", isIgnored);
        }
        return isIgnored;
    }

    /**
     * Adds the given ssid to the ignore list.
     * This ssid will not open the accept terms dialog anymore.
     *
     * @param ssid - the ssid to be added to the ignored list.
     */
    protected static void addToIgnoredList(String ssid) {
        // Each call appends one line and does not check for duplicates; isIgnored loads the lines
        // into a HashSet, so repeated entries are harmless.
        File file = new File(SingleWeFiApp.getInstance().getHomeDir(), ACCEPT_TERMS_IGNORED_FILE_NAME);
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // The true flag opens the file in append mode, which keeps the SSIDs already listed.
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(ssid);
            bufferedWriter.newLine();
            bufferedWriter.flush();
            fileWriter.flush();

        } catch (IOException ioe) {
            // Failures are only logged and the caller gets no signal, so that SSID stays unlisted
            // and can prompt again.
            LOG.e("AcceptTermsPopupMan error appending ssid to acceptTerms ignored SSids ", ioe);
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                LOG.e("AcceptTermsPopupMan error closing BufferedWriter", e);
            }
        }
    }

}
