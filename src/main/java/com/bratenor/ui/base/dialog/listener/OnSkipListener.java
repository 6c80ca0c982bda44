package com.bratenor.ui.base.dialog.listener;

public interface OnSkipListener {
    void onSkip();
}
