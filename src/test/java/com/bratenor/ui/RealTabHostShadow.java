package com.bratenor.ui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps its own tab list and looks the tab widget up in the
 * activity, which a FragmentTabHost built in code (the home screen's tabs) is not part of yet.
 * These shadows implement nothing, so the real TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** The real TabSpec, whose indicator the real TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
