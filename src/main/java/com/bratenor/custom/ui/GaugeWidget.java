/*
 * Draws a horizontal bar split into two percentage segments whose widths together fill the
 * inflated layout's width, each labelled "N%", with label texts, a "no data" view that can replace
 * both segments, and a marker bitmap drawn at the boundary between them. Constructors inflate the
 * layout and cache its child views, then XML attributes set the initial percentage, text sizes,
 * labels and backgrounds. Only the left percentage is stored, and dispatchDraw reapplies it on
 * every draw through setPercet, which sizes both segments from the current width, sets and blanks
 * labels that do not fit, and invalidates. The m_noMeasurments flag, changed only by
 * noMeasurements, stops both the resizing and the marker drawing.
 */
package com.bratenor.custom.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wefiuilibs.R;

import java.security.InvalidParameterException;

/**
 * The custom widget class that extends {@link FrameLayout}.
 */
public class GaugeWidget extends FrameLayout {

  private View m_gaugeWidgetView;
  private TextView m_leftPercentage;
  private TextView m_rightPercentage;
  private TextView m_noDataView;
  private TextView m_rightText;
  private TextView m_leftText;
  private Bitmap m_marker;
  /**
   * Starts at an even split until a setter, an attribute or noMeasurements changes it.
   */
  private int m_leftPercentageValue = 50;

  /**
   * When No Measurements Payload is applied, do not draw marker and resize views.
   */
  private boolean m_noMeasurments = false;

  public GaugeWidget(Context context) {
    super(context);
    prepareLayout(context);
  }

  public GaugeWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    prepareLayout(context);
    // Attributes are read after prepareLayout because they write into the child views it looks up.
    initAttributes(attrs);
  }

  public GaugeWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    prepareLayout(context);
    initAttributes(attrs);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  /**
   * Draws marker on the {@link GaugeWidget} right after percentage text view width change.
   *
   * @param canvas
   *     The canvas on which the background will be drawn.
   */
  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // Reapplying the stored value recomputes both segment widths from the current layout width;
    // before layout that width is 0, so both segments get width 0 until the next draw.
    setLeftPercent(m_leftPercentageValue);

    if (!m_noMeasurments) {
      // Centres the marker on the left segment's right edge: a right edge of 120 px and a 16 px
      // marker give a left edge of 112.
      final int markerLeftEdge = m_leftPercentage.getRight() - (m_marker.getWidth() / 2);
      final float scale = getResources().getDisplayMetrics().density;
      final float markerTopAdditionalMargin = 2.0f;
      // Places the marker 2 dp plus 0.5 px below the top of the left segment; with density 2.0
      // that is top + 4.5 px.
      Float markerTopEdge = findViewById(R.id.leftPercentage).getTop() + (markerTopAdditionalMargin * scale + 0.5f);
      canvas.drawBitmap(m_marker, markerLeftEdge, markerTopEdge, null);
    }
  }

  public void setRightPercentage(int percentage) {
    setPercet(m_rightPercentage, m_leftPercentage, percentage);
    // Stored as the complement so the next draw, which reapplies the left value, keeps the right
    // side at the requested percentage: 30 stores 70.
    m_leftPercentageValue = 100 - percentage;
  }

  public void setLeftPercent(int percentage) {
    setPercet(m_leftPercentage, m_rightPercentage, percentage);
    m_leftPercentageValue = percentage;
  }

  public void setPercentageTextSize(float percentageSize) {
    m_leftPercentage.setTextSize(percentageSize);
    m_rightPercentage.setTextSize(percentageSize);
    // The no-data view shares the percentage text size.
    m_noDataView.setTextSize(percentageSize);
  }

  public void setRightText(String rightText) {
    m_rightText.setText(rightText);
  }

  public void setLeftText(String leftText) {
    m_leftText.setText(leftText);
  }

  public void setTextsSize(float textSize) {
    m_rightText.setTextSize(textSize);
    m_leftText.setTextSize(textSize);
  }

  public void setRightPercentageBackgroundResource(int resId) {
    m_rightPercentage.setBackgroundResource(resId);
  }

  public void setLeftPercentageBackgroundResource(int resId) {
    m_leftPercentage.setBackgroundResource(resId);
  }

  public void setNoDataBackgroundResource(int resId) {
    m_noDataView.setBackgroundResource(resId);
  }

  public void setRightPercentageBackgroundColor(int color) {
    m_rightPercentage.setBackgroundColor(color);
  }

  public void setLeftPercentageBackgroundColor(int color) {
    m_leftPercentage.setBackgroundColor(color);
  }

  public void setNoDataBackgroundColor(int color) {
    m_noDataView.setBackgroundColor(color);
  }

  /**
   * Shows or hides noData percentage bar and sets left percentage value.
   *
   * @param leftPercentage
   *     Percentage values to be presented. If wrong values are passed an error occurs.
   * @param noData
   *     If this parameter is set to true All percentages are hidden and the no data view is shown.
   */
  public void noMeasurements(boolean noData, int... leftPercentage) {
    // Accepts zero, one or two values; with two they must add up to 100, so (30, 70) passes and
    // (30, 60) throws. Only the first value is used, and the check runs even when noData is true.
    if (leftPercentage.length > 2) {
      throw new InvalidParameterException();
    } else {
      if (leftPercentage.length == 2) {
        if (leftPercentage[0] + leftPercentage[1] != 100) {
          // Percentages sum must be equal to 100.
          throw new InvalidParameterException();
        }
      }
    }

    if (noData) {
      m_leftPercentage.setVisibility(GONE);
      m_rightPercentage.setVisibility(GONE);
      m_noDataView.setVisibility(VISIBLE);
      m_noMeasurments = true;
    } else {
      // With no values the previously stored left percentage is kept.
      if (leftPercentage.length > 0) {
        // If the widget was in no-data mode the flag is still set here, so setPercet only
        // validates and the value is stored; the resize happens on the next dispatchDraw after the
        // flag is cleared below.
        setLeftPercent(leftPercentage[0]);
      }
      m_leftPercentage.setVisibility(VISIBLE);
      m_rightPercentage.setVisibility(VISIBLE);
      m_noDataView.setVisibility(GONE);
      m_noMeasurments = false;
    }
  }

  /**
   * Inflates gauge widget view and finds all internal views.
   */
  private void prepareLayout(Context context) {
    // Clears the flag so the framework runs this view's own drawing methods instead of skipping
    // them.
    setWillNotDraw(false);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent and added as the only child; segment widths are computed from this
    // child's width.
    m_gaugeWidgetView = inflater.inflate(R.layout.gauge_layout, null);
    addView(m_gaugeWidgetView);

    m_leftPercentage = m_gaugeWidgetView.findViewById(R.id.leftPercentage);
    m_rightPercentage = m_gaugeWidgetView.findViewById(R.id.rightPercentage);
    m_noDataView = m_gaugeWidgetView.findViewById(R.id.noData);
    m_rightText = m_gaugeWidgetView.findViewById(R.id.rightText);
    m_leftText = m_gaugeWidgetView.findViewById(R.id.leftText);

    // Decoded once here and reused on every draw.
    m_marker = BitmapFactory.decodeResource(getResources(), R.drawable.gauge_marker);
  }

  /**
   * Method that initializes all custom attributes
   *
   * @param attrs
   *     custom attributes from xml layout
   */
  private void initAttributes(AttributeSet attrs) {
    TypedArray styledAtrributes = getContext().obtainStyledAttributes(attrs, R.styleable.GaugeWidget);

    // Falls back to an even split when the attribute is absent.
    int leftPercentageValue = styledAtrributes.getInt(R.styleable.GaugeWidget_leftPercentage, 50);
    setLeftPercent(leftPercentageValue);

    final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
    // getDimension returns pixels and setTextSize(float) expects sp, so the value is divided by
    // scaledDensity: 24 px with scaledDensity 2 gives 12 sp. The default is 12 sp.
    float percentageTextSize = styledAtrributes.getDimension(R.styleable.GaugeWidget_percentageTextSize, 12 * scaledDensity) / scaledDensity;
    setPercentageTextSize(percentageTextSize);

    String defaultLeftText = styledAtrributes.getString(R.styleable.GaugeWidget_leftText);
    // An absent attribute yields null, which is passed on as the text.
    setLeftText(defaultLeftText);

    String defaultRightText = styledAtrributes.getString(R.styleable.GaugeWidget_rightText);
    setRightText(defaultRightText);

    // Same pixel-to-sp conversion as above, with a default of 10 sp.
    float textsSize = styledAtrributes.getDimension(R.styleable.GaugeWidget_textsSize, 10 * scaledDensity) / scaledDensity;
    setTextsSize(textsSize);

    setBackgroundsFromAtrributes(styledAtrributes);
    // Recycled only after setBackgroundsFromAtrributes has read its values from the same array.
    styledAtrributes.recycle();
  }

  /**
   * Method that restores all percentage views background from passed xml attributes set.
   *
   * @param styledAtrributes
   *     Object with customAttributes.
   */
  private void setBackgroundsFromAtrributes(TypedArray styledAtrributes) {
    // Each background attribute may be a resource reference or a literal colour; getResourceId
    // returns -1 when it is not a reference, and the colour is then applied only if the attribute
    // is present, so an absent attribute leaves the layout's own background. The right and no-data
    // blocks below follow the same rule.
    int defaultLeftPercentageBackground = styledAtrributes.getResourceId(R.styleable.GaugeWidget_leftPercentageBackground, -1);
    if (defaultLeftPercentageBackground == -1) {
      int defaultLeftPercentageBackgroundColor = styledAtrributes.getColor(R.styleable.GaugeWidget_leftPercentageBackground, -1);
      if (styledAtrributes.hasValue(R.styleable.GaugeWidget_leftPercentageBackground)) {
        setLeftPercentageBackgroundColor(defaultLeftPercentageBackgroundColor);
      }
    } else {
      setLeftPercentageBackgroundResource(defaultLeftPercentageBackground);
    }

    int defaultRightPercentageBackground = styledAtrributes.getResourceId(R.styleable.GaugeWidget_rightPercentageBackground, -1);
    if (defaultRightPercentageBackground == -1) {
      int defaultRightPercentageBackgroundColor = styledAtrributes.getColor(R.styleable.GaugeWidget_rightPercentageBackground, -1);
      if (styledAtrributes.hasValue(R.styleable.GaugeWidget_rightPercentageBackground)) {
        setRightPercentageBackgroundColor(defaultRightPercentageBackgroundColor);
      }
    } else {
      setRightPercentageBackgroundResource(defaultRightPercentageBackground);
    }

    int defaultNoDataBackground = styledAtrributes.getResourceId(R.styleable.GaugeWidget_noDataBackground, -1);
    if (defaultNoDataBackground == -1) {
      int defaultNoDataBackgroundColor = styledAtrributes.getColor(R.styleable.GaugeWidget_noDataBackground, -1);
      if (styledAtrributes.hasValue(R.styleable.GaugeWidget_noDataBackground)) {
        setNoDataBackgroundColor(defaultNoDataBackgroundColor);
      }
    } else {
      setNoDataBackgroundResource(defaultNoDataBackground);
    }
  }

  /**
   * Sets percentage in percentage text fields
   *
   * @param view
   *     current percentage textView
   * @param paringView
   *     parring textView to current
   * @param percentage
   *     percentage in view
   */
  private void setPercet(TextView view, TextView paringView, int percentage) {
    // Values outside 0 to 100 inclusive throw, even in no-data mode, because the check comes
    // before the flag test.
    if (percentage > 100 || percentage < 0) {
      throw new InvalidParameterException();
    }

    // Do not draw anything when No Measurements is being used.
    if (m_noMeasurments) {
      return;
    }

    int width = m_gaugeWidgetView.getWidth();
    // With a width of 300 px, 30 gives 90 px and the paired segment 210 px; the cast truncates, so
    // the paired segment takes the remainder (301 px at 33 gives 99 and 202).
    int newWidth = (int) ((percentage / 100d) * width);

    view.setWidth(newWidth);
    paringView.setWidth(width - newWidth);

    view.setText(percentage + "%");
    paringView.setText((100 - percentage) + "%");

    final float percenageTextViewHorizontalPadding = getResources()
        .getDimension(R.dimen.wefiCustomGaugeHorizontalEdgeMargin);
    // A label is cleared when its measured text width reaches the segment width minus the
    // horizontal edge margin.
    final float leftBound = view.getWidth() - percenageTextViewHorizontalPadding;
    final float rightBound = paringView.getWidth() - percenageTextViewHorizontalPadding;

    if (view.getPaint().measureText(view.getText().toString()) >= leftBound) {
      view.setText("");
    }

    if (view.getPaint().measureText(paringView.getText().toString()) >= rightBound) {
      paringView.setText("");
    }

    // Requests a redraw so the marker follows the new boundary.
    invalidate();
  }
}
