package com.bratenor.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratenor.ui.UiTestRig;
import com.bratenor.ui.common.GuiPrefs;
import com.wefiuilibs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial pages through its texts and, skipped, is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class WeFiTutorialActivityTest {

    @Test
    public void pagesForwardAndSkipMarksItShown() {
        UiTestRig.reset();
        UiTestRig.gui();
        WeFiTutorialActivity tutorial = Robolectric.buildActivity(WeFiTutorialActivity.class).setup().get();
        int pages = tutorial.getResources().getStringArray(R.array.tutorialTexts).length;
        ViewPager pager = tutorial.findViewById(R.id.tutorialViewPager);
        assertEquals(pages, pager.getAdapter().getCount());

        tutorial.findViewById(R.id.tutorialPageNumberRightArrow).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.tutorialPageNumber, 2, pages),
                ((TextView) tutorial.findViewById(R.id.tutorialPageNumberTextView)).getText().toString());

        tutorial.findViewById(R.id.skipTextView).performClick();
        assertTrue(tutorial.isFinishing());
        assertTrue(GuiPrefs.getInstance().getTutorialHasBeenShown());
        assertFalse(WeFiTutorialActivity.shouldShowTutorial() && !GuiPrefs.getInstance().needShowTutorialVersion());
    }
}
