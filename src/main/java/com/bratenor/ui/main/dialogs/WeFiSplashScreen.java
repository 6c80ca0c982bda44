/*
 * Shows a transparent-background dialog that cannot be cancelled, inflates the splash layout, and
 * starts the loading animation on its splashLoading view when the dialog is created.
 */
package com.bratenor.ui.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wefiuilibs.R;

/**
 * A splash screen dialog showing a loading animation.
 * 
 */
public class WeFiSplashScreen extends Dialog {

    /**
     * Kept so onCreate can load the animation resource.
     */
    private Context m_context;

    public WeFiSplashScreen(Context context) {
        super(context, android.R.style.Theme_Dialog);

        m_context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(getLayoutInflater().inflate(R.layout.splash_screen_layout, null));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
       
        // Back presses and outside taps cannot close it, so the caller has to dismiss it.
        setCancelable(false);
        
        // Start splash animation
        final Animation splash = AnimationUtils.loadAnimation(m_context, R.anim.splash_screen_loading);
        findViewById(R.id.splashLoading).startAnimation(splash);
    }
}
