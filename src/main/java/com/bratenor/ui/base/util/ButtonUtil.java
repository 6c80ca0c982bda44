/*
 * Two helpers for button looks. One attaches a touch listener that nudges the button's content
 * right and down while pressed. The other builds a state list background that uses a custom image
 * from CustomImages for each state when one is on disk, and otherwise reuses the frame the
 * button's existing background shows in that state.
 */
package com.bratenor.ui.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public abstract class ButtonUtil
{
	public enum Indentation 
	{
		/**
		 * Values are passed straight to setPadding, so they are pixel offsets.
		 */
		SMALL_INDENTATION( 3 ),
		MEDIUM_INDENTATION( 5 ),
		LARG_INDENTATION( 8 );
		
		private int m_indentValue;
		
		Indentation(int value)
		{
			m_indentValue = value;
		}
	}
	
	public static void setButtonClickIndentation( final Button button, final Indentation indent )
	{
		View.OnTouchListener listener = new View.OnTouchListener()
		{
			// Padding is captured once, when the listener is created; release restores these
			// values, overwriting any padding set later.
			private int m_initialLeftPadding	= button.getPaddingLeft();
			private int m_initialTopPadding		= button.getPaddingTop();
			private int m_initialRightPadding	= button.getPaddingRight();
			private int m_initialBottomPadding	= button.getPaddingBottom();
			
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				switch ( event.getAction() )
				{
					case MotionEvent.ACTION_DOWN:
						// Only left and top grow: SMALL_INDENTATION turns padding 10,10 into
						// 13,13, shifting content down and right.
						v.setPadding( m_initialLeftPadding + indent.m_indentValue, m_initialTopPadding + indent.m_indentValue, m_initialRightPadding, m_initialBottomPadding );
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						v.setPadding( m_initialLeftPadding, m_initialTopPadding, m_initialRightPadding, m_initialBottomPadding );
						break;
				}
				
				// Returning false leaves the event unconsumed, so normal press and click handling
				// still runs.
				return false;
			}
		};
		
		button.setOnTouchListener( listener );
	}
	
	public static Drawable customizeButton( Button btn , CustomImages.Image customPressed, CustomImages.Image customEnabled, CustomImages.Image customDisabled )
	{
		// Requires the current background to be a StateListDrawable, else the cast throws; its
		// state is changed below to read out each frame.
		StateListDrawable defaultDrawable = (StateListDrawable) btn.getBackground();
		StateListDrawable newDrawable = new StateListDrawable();
		
		// Entries follow the argument order pressed, enabled, disabled, and are null where no
		// image file exists.
		Drawable[] customImages = CustomImages.getDrawable( customPressed, customEnabled, customDisabled );
		
		int[] pressedStateSet = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled};
		int[] focusedStateSet = new int[] {android.R.attr.state_focused, android.R.attr.state_enabled};
		int[] enabledStateSet = new int[] {android.R.attr.state_enabled};
		int[] disabledStateSet = new int[] {-android.R.attr.state_enabled};
		
		// Pressed and focused are added before plain enabled because a StateListDrawable uses the
		// first matching set; an enabled-only entry added first would also match a pressed button.
		if ( customImages[ 0 ] != null )
		{
			newDrawable.addState( pressedStateSet, customImages[ 0 ] );
			newDrawable.addState( focusedStateSet, customImages[ 0 ] );
		}
		else
		{
			// Setting the state and then calling getCurrent picks the frame the original
			// background shows for that state.
			defaultDrawable.setState( pressedStateSet );
			newDrawable.addState( pressedStateSet, defaultDrawable.getCurrent() );
			
			defaultDrawable.setState( focusedStateSet );
			newDrawable.addState( focusedStateSet, defaultDrawable.getCurrent() );
		}
		
		if ( customImages[ 1 ] != null )
			newDrawable.addState( enabledStateSet, customImages[ 1 ] );
		else
		{
			defaultDrawable.setState( enabledStateSet );
			newDrawable.addState( enabledStateSet, defaultDrawable.getCurrent() );
		}
		
		if ( customImages[ 2 ] != null )
		{
			newDrawable.addState( disabledStateSet, customImages[ 2 ] );
		}
		else
		{
			defaultDrawable.setState( disabledStateSet );
			newDrawable.addState( disabledStateSet, defaultDrawable.getCurrent() );
		}
		
		return newDrawable;
	}
}
