/*
 * Declares one no-argument callback, onGuiInitFinished, for implementers to receive.
 */
package com.bratenor.ui.common;

public interface IGuiInitListener {
    void onGuiInitFinished();
}
