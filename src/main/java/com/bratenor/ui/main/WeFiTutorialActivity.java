/*
 * Runs a paged introductory tutorial. onCreate builds a ViewPager whose adapter pre-builds one
 * page per string in the tutorialTexts array, pairing each string with an image by index. It then
 * wires the page counter and progress bar, the arrow buttons, drag and fling gestures on the
 * bottom area, and the skip control. The field m_currentPage is shared state: onPageSelected keeps
 * it in step with the pager, and the arrow and fling handlers step from it. Skip, or Done on the
 * final page, marks the tutorial as shown, may toast, may start HomeScreenActivity, and finishes.
 * Static helpers decide whether to show the tutorial and start it with the extras onCreate reads.
 */
package com.bratenor.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.ui.base.WeFiBaseActionBarActivity;
import com.bratenor.ui.common.GuiPrefs;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.wefiuilibs.R;

public class WeFiTutorialActivity extends WeFiBaseActionBarActivity {

    /**
     * Intent extra read in onCreate; when it is absent the toast on closing is shown, because the
     * default is true.
     */
    public static final String SHOW_TOAST_KEY = "showToast";
    
    /**
     * Intent extra read in onCreate; when it is absent the home screen is not launched on close.
     */
    private static final String LAUNCH_HOME_ACTIVITY_KEY = "LAUNCH_HOME_ACTIVITY_KEY";
    
    /**
     * Index of the page being shown; onPageSelected sets it, and the arrow and fling handlers move
     * from it.
     */
    private int m_currentPage = 0;
    
    private boolean mLaunchHomeScreenActivity;

	private boolean m_showToast;

    /*
     * ################################################################### Public Methods
     * ###################################################################
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        // Any failure while building the screen is reported through ErrorReportsMngr instead of
        // being thrown, so the activity stays open with whatever was set up before the failure.
        try {
            
            setContentView(R.layout.tutorial_layout);
            
            // The defaults differ: without extras the home screen is not launched but the toast is
            // shown, which showTutorial relies on because it sets only the launch extra.
            mLaunchHomeScreenActivity = getIntent().getBooleanExtra(LAUNCH_HOME_ACTIVITY_KEY, false);
            m_showToast = getIntent().getBooleanExtra(SHOW_TOAST_KEY, true);
    
            // Setting up view pager
            ViewPager tutorialPager = (ViewPager) findViewById(R.id.tutorialViewPager);
            String[] tutorialPageTexts = getResources().getStringArray(R.array.tutorialTexts);
            // The adapter matches image i to text i, so this array needs at least as many entries
            // as tutorialTexts.
            int[] imageDrawableIds = getPagesImageDrawableId(); 
            tutorialPager.setAdapter(new TutorialViewPagerAdapter(tutorialPageTexts, imageDrawableIds));
            
            setOnPageChangeListener(tutorialPager, tutorialPageTexts.length);
            setOnArrowsClickListener(tutorialPager);
            setOnBottomPageTouchListener(tutorialPager);
            setOnSkipClickListener(findViewById(R.id.skipTextView));
            // On recreation the left arrow follows the pager's current page; onPageSelected reveals
            // it when the pager restores a later page.
            if (savedInstanceState!= null) {
            	findViewById(R.id.tutorialPageNumberLeftArrow).setVisibility(tutorialPager.getCurrentItem() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
            
        } catch(Throwable e){
            ErrorReportsMngr.errorReport(e);
        }
    }

    /* 
     * (non-Javadoc)
     * @see com.bratenor.ui.base.WeFiBaseActionBarActivity#getActivityType()
     */
    @Override
    public WeFiActivityType getActivityType() {
        return WeFiActivityType.TUTORIAL_ACTIVITY;
    }

    /*
     * ################################################################### Private Methods
     * ###################################################################
     */

    /**
     * Gets all the images drawable ids of the tutorial screen.
     */
    private int[] getPagesImageDrawableId() {
        // Order matters: entry i is the image for tutorial text i, and the first, second and last
        // pages share the cover image.
        return new int[] { R.drawable.tutorial_cover_screen, R.drawable.tutorial_cover_screen, R.drawable.tutorial_battery_icon_action,
                R.drawable.tutorial_arrow_notification, R.drawable.tutorial_exclamation_mark_notification, R.drawable.tutorial_ugm, R.drawable.tutorial_cover_screen };
    }
    
    /*
     * Sets the page change listener of the tutorial view pager.
     */
    private void setOnPageChangeListener(ViewPager tutorialPager, int pageTextsLen){
        
        TextView pageNumberTextView = (TextView)findViewById(R.id.tutorialPageNumberTextView);
        final ProgressBar pageProgressBar = (ProgressBar)findViewById(R.id.tutorialProgressBar);
        // The label starts at page 1 of pageTextsLen; the format string takes the current page
        // number, then the total.
        final String pageNumberText = String.format(getResources().getString(R.string.tutorialPageNumber), 1, pageTextsLen);
        final int relation = getResources().getInteger(R.integer.tutorialProgressBarSecondaryRelation);
        
        // Setting page number text and progress bar values
        pageNumberTextView.setText(pageNumberText);
        // Each page spans relation units of the bar. For example, with relation 10 and 5 pages the
        // max is 50, and the first page starts at progress 9 with secondary 10.
        pageProgressBar.setMax(relation * pageTextsLen);
        pageProgressBar.setProgress(relation - 1);
        pageProgressBar.setSecondaryProgress(relation);
        
        LOG.i("WeFiTutorialActivity.setOnPageChangeListener - pagesNum=",pageTextsLen);
        
        // Setting on page change listener
        tutorialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing here
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing here
            }

            @Override
            public void onPageSelected(int position) {

            	m_currentPage = position;
            	
                // Progress fills through the selected page and secondary runs one unit past it;
                // with relation 10, selecting index 2 gives 30 and 31.
                pageProgressBar.setProgress(relation * (position+1));
                pageProgressBar.setSecondaryProgress(relation * (position+1) + 1);
                String currentPageNumberText = String.format(getResources().getString(R.string.tutorialPageNumber), (position+1), pageTextsLen);
                pageNumberTextView.setText(currentPageNumberText);
                
                // Reaching the last page turns the right arrow into Done, and selecting the second
                // to last page turns it back into Next; no other position switches the mode.
                if (position == pageTextsLen-1) {
                	setLastPage(true);
                }
                if (position == pageTextsLen-2) {
                	setLastPage(false);
                }
                // The left arrow is hidden on the first page and shown from the second on.
                if (position > 0) {
                	findViewById(R.id.tutorialPageNumberLeftArrow).setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                	findViewById(R.id.tutorialPageNumberLeftArrow).setVisibility(View.INVISIBLE);
                }
            }
            
            // Swaps the right arrow between finishing the tutorial, using the same handler as skip
            // while skip is hidden, and advancing one page, replacing its click listener each
            // time.
            private void setLastPage(boolean isLastPage) {
            	int textId = isLastPage ? R.string.tutorialDoneString : R.string.tutorialNext;
            	findViewById(R.id.skipTextView).setVisibility(isLastPage ? View.INVISIBLE:View.VISIBLE);
            	((TextView)findViewById(R.id.tutorialPageNumberRightArrow)).setText(textId);
            	((TextView)findViewById(R.id.tutorialPageNumberRightArrow)).setCompoundDrawablesWithIntrinsicBounds(0, 0, isLastPage?0:R.drawable.arrow_forward, 0);
            	if (isLastPage) {
            		setOnSkipClickListener(findViewById(R.id.tutorialPageNumberRightArrow));
            	} else {
                    setOnRightArrowClickListener((ViewPager) findViewById(R.id.tutorialViewPager));	// tutorialPager is captured in RightClickListener
            	}
            }
        });
    }
    
    /*
     * Sets the arrows click listener to go to the previous or to the next page.
     */
    private void setOnArrowsClickListener(ViewPager tutorialPager){
        
        setOnLeftArrowClickListener(tutorialPager);
        setOnRightArrowClickListener(tutorialPager);
    }

    private void setOnLeftArrowClickListener(final ViewPager tutorialPager) {
        findViewById(R.id.tutorialPageNumberLeftArrow).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            	// Steps from m_currentPage, which onPageSelected keeps in sync after swipes and
            	// flings.
            	m_currentPage--;
            	tutorialPager.setCurrentItem(m_currentPage);
            }
        });
    }

    private void setOnRightArrowClickListener(final ViewPager tutorialPager) {
        View v = findViewById(R.id.tutorialPageNumberRightArrow);
        v.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            	m_currentPage++;
            	tutorialPager.setCurrentItem(m_currentPage);
            }
        });
    }
    /*
     * Sets a touch listener for the entire bottom layout to allow drag and fling.
     */
    private void setOnBottomPageTouchListener(final ViewPager tutorialPager){
        
        // Gestures on the bottom layout drive the pager through fake drags, so dragging there
        // moves pages as if the pager itself were swiped.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                
                // When fling ends the drag as well
                tutorialPager.endFakeDrag();
                
                // Positive X velocity is a rightward fling, which means the previous page. Both
                // directions clamp to 0..count-1; for example, flinging left on the last of 5
                // pages keeps index 4.
                if(velocityX > 0){
                	m_currentPage = Math.max(m_currentPage - 1, 0);
                	tutorialPager.setCurrentItem(m_currentPage);
                }else{
                	m_currentPage = Math.min(m_currentPage + 1, tutorialPager.getAdapter().getCount() - 1);
                	tutorialPager.setCurrentItem(m_currentPage);
                }
                
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Starts a fake drag on the first scroll event and keeps it running after that.
                // distanceX is the previous position minus the current one, so negating it makes
                // the page follow the finger.
                if(tutorialPager.isFakeDragging() || tutorialPager.beginFakeDrag()){
                    tutorialPager.fakeDragBy(-distanceX);  
                }             
                
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        
        findViewById(R.id.bottomTutorialLayout).setOnTouchListener(new View.OnTouchListener(){

			@Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event, including ACTION_DOWN, is passed on so the detector can recognise
                // scrolls and flings.
                gestureDetector.onTouchEvent(event);
                
                // End drag when user finished touching the bottom
                if(event.getAction() == MotionEvent.ACTION_UP && tutorialPager.isFakeDragging()){
                    tutorialPager.endFakeDrag();
                }
                
                // Consuming every event keeps the rest of the gesture coming after ACTION_DOWN.
                return true;
            }
        });
    }
    
    /*
     * Sets the skip listener to close the tutorial and launch the home screen if needed.
     */
    private void setOnSkipClickListener(View skipTextView){
        
        skipTextView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                
                // Once this is recorded, shouldShowTutorial returns false unless GuiPrefs also
                // asks for a new tutorial version.
                GuiPrefs.getInstance().setTutorialHasBeenShown(true);
                
                if (m_showToast) {
                Toast.makeText(getApplicationContext(), R.string.tutorialChooseAboutToast, Toast.LENGTH_LONG).show();
                }
                
                // The home screen is started before finish(), so it opens as this activity closes.
                launchHomeScreenActivityIfNeeded(v.getContext());
                
                finish();
            }
        });
    }

    /**
     * Launch the homeScreen activity if the mLaunchHomeScreenActivity field is true.
     */
    private void launchHomeScreenActivityIfNeeded(Context context) {
        if(mLaunchHomeScreenActivity){
            Intent launchHomeActivity = new Intent(context,HomeScreenActivity.class);
            startActivity(launchHomeActivity);
        }
    }
    
    /**
     * Builds all pages up front and hands the same LinearLayout instances to the pager.
     * instantiateItem adds a page and destroyItem removes it, so a detached page can be added
     * again later.
     */
    private class TutorialViewPagerAdapter extends PagerAdapter {

        private LinearLayout[] m_tutorialPages;
        
        /**
         * Constructs a new tutorial view pager adapter.
         */
        public TutorialViewPagerAdapter(String[] tutorialTexts, int[] imageDrawableIds){
            
            m_tutorialPages = new LinearLayout[tutorialTexts.length];
            
            for(int i=0 ; i < tutorialTexts.length ; i++){
                
                // Getting all tutorial page from tutorial_page_layout xml
                m_tutorialPages[i] = (LinearLayout)LayoutInflater.from(WeFiTutorialActivity.this).inflate(R.layout.tutorial_page_layout, null);
                
                // Setting image view source with the proper drawable
                ((ImageView) m_tutorialPages[i].findViewById(R.id.tutorialGifImageView)).setImageResource(imageDrawableIds[i]); 
    
                // Setting text view with the proper string from resources
                ((TextView) m_tutorialPages[i].findViewById(R.id.tutorialTextView)).setText(tutorialTexts[i]);
                
            }
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        @Override
        public int getCount() {
            return m_tutorialPages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LOG.d("TutorialViewPagerAdapter.instantiateItem - position = ",position);
            ((ViewPager)container).addView(m_tutorialPages[position]);
            // Returning the view itself lets isViewFromObject compare by identity.
            return m_tutorialPages[position];
        }
        
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            LOG.d("TutorialViewPagerAdapter.setPrimaryItem - position = ",position);
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Runs after each pager update and re-applies fullscreen to the activity window.
            WeFiTutorialActivity.this.getWindow()
            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }
    }
    
    /**
     * @return if we show the tutorial.
     */
    public static boolean shouldShowTutorial(){
        LOG.d("HomeScreenActivity.onCreateLogic - tutorial has been shown = ", GuiPrefs.getInstance().getTutorialHasBeenShown());
        // True when GuiPrefs requests the current tutorial version, or when the tutorial has not
        // yet been closed through skip or Done.
        return (GuiPrefs.getInstance().needShowTutorialVersion() || !GuiPrefs.getInstance().getTutorialHasBeenShown()) ;
    }
    
    /**
     * Shows the tutorial.
     * 
     * @param context
     * @param launchHomeScreenActivity - If set to true this will launch the HomeScreen activity when the tutorial is closed
     */
    public static void showTutorial(Context context,boolean launchHomeScreenActivity){
    	// Only the launch extra is set, so onCreate defaults the toast to shown.
    	Intent intent = new Intent(context, WeFiTutorialActivity.class);
    	intent.putExtra(LAUNCH_HOME_ACTIVITY_KEY, launchHomeScreenActivity);
        context.startActivity(intent);
    }
   
    public static void launchTutorialActivity(Context context, boolean launchHomescreenActivity, boolean showToast){
    	Intent i= new Intent(context, WeFiTutorialActivity.class);
    	i.putExtra(LAUNCH_HOME_ACTIVITY_KEY, launchHomescreenActivity);
    	i.putExtra(WeFiTutorialActivity.SHOW_TOAST_KEY, showToast);
    	// NEW_TASK is needed because the activity is started from the application context rather
    	// than from an activity.
    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.getApplicationContext().startActivity(i);
    }
}
