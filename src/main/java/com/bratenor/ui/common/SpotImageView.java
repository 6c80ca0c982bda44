package com.bratenor.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a hotspot's category icon. A highlighted spot (one with a known category) is shown fully
 * opaque; an unhighlighted one is dimmed.
 */
public class SpotImageView extends ImageView {

	private static final int HIGHLIGHTED_ALPHA = 255;
	private static final int DIMMED_ALPHA = 120;

	public SpotImageView(Context context) {
		super(context);
	}

	public SpotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCategoryImage(SpotCategory category, boolean highlighted) {
		setImageResource(category.getCategoryDrawableId());
		setImageAlpha(highlighted ? HIGHLIGHTED_ALPHA : DIMMED_ALPHA);
		setContentDescription(category.name());
	}
}
