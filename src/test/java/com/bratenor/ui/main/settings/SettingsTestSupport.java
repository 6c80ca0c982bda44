package com.bratenor.ui.main.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/** Finds a settings row by its title and taps it, as the user does. */
final class SettingsTestSupport {
    private SettingsTestSupport() {
    }

    static ListView list(Activity activity) {
        return find((ViewGroup) activity.findViewById(android.R.id.content));
    }

    static boolean hasItem(Activity activity, String title) {
        return position(list(activity), title) >= 0;
    }

    static void click(Activity activity, String title) {
        ListView list = list(activity);
        int position = position(list, title);
        if (position < 0) {
            throw new AssertionError("no settings item " + title);
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((SettingsListItem) list.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    private static ListView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
