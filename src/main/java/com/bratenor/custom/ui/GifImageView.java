/*
 * Shows an image, including an animated GIF, inside a WebView by loading it as a file URL, and
 * sets the WebView's initial zoom so the whole image fits the view. setImage decodes the file or a
 * matching drawable only to learn its pixel size, stores that size, and scaleImage turns it into a
 * fit percentage. The WebView subclass recomputes the scale whenever its size changes. XML
 * attributes can set the source path and the background colour, which defaults to black.
 */
package com.bratenor.custom.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.wefiuilibs.R;

/**
 * The custom gif image view class that extends {@link FrameLayout}.
 */
public class GifImageView extends FrameLayout {

  private WebView m_imageWebView;

  private int m_imageWidth;
  private int m_imageHeight;

  private Context m_context;

  public GifImageView(Context context) {
    super(context);
    init(context);
  }

  public GifImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
    initAttributes(attrs);
  }

  public GifImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
    initAttributes(attrs);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  public void setImage(String pathToImageFile) {
    Bitmap bitmap;

    // Takes the text after the last '/' and drops the last four characters, so ".../anim.gif"
    // becomes "anim", and looks that name up as a drawable in the app's package.
    if (pathToImageFile.contains("android_res")) {
      // Resource name is the file name without its extension
      int start = pathToImageFile.lastIndexOf('/') + 1;
      int end = pathToImageFile.length() - 4;
      String assetName = pathToImageFile.substring(start, end);
      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(assetName, "drawable", m_context.getPackageName()));
    } else {
      bitmap = BitmapFactory.decodeFile(pathToImageFile);
    }

    // If decoding fails, the previous size is kept and no rescale happens, but the URL is still
    // loaded.
    if (bitmap != null) {
      m_imageHeight = bitmap.getHeight();
      m_imageWidth = bitmap.getWidth();
      scaleImage();
    }

    m_imageWebView.loadUrl("file://" + pathToImageFile);
  }

  public void setImageLayoutBackground(int backgroundColor) {
    m_imageWebView.setBackgroundColor(backgroundColor);
  }

  private void init(Context context) {
    m_context = context;

    m_imageWebView = new WebView(context) {
      @Override
      protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips zero-size callbacks so no scale is computed from an empty view.
        if (w != 0 || h != 0) {
          scaleImage();
        }
      }
    };

    addView(m_imageWebView);
  }

  private void initAttributes(AttributeSet attrs) {
    TypedArray styledAtrributes = getContext().obtainStyledAttributes(attrs, R.styleable.GifImageView);

    String pathToFile = styledAtrributes.getString(R.styleable.GifImageView_imageSource);
    if (pathToFile != null) {
      setImage(pathToFile);
    }

    int backgroundColor = styledAtrributes.getColor(R.styleable.GifImageView_layoutBackground, Color.BLACK);
    setImageLayoutBackground(backgroundColor);
    styledAtrributes.recycle();
  }

  private void scaleImage() {
    // Returns before any image size is known, which also avoids dividing by zero.
    if (m_imageWidth == 0 || m_imageHeight == 0) {
      return;
    }
    double fitHp = getWidth() / (double) m_imageWidth;
    double fitVp = getHeight() / (double) m_imageHeight;
    // The smaller ratio makes both dimensions fit: a 300x600 view and a 600x400 image give 0.5 and
    // 1.5, so 0.5 is used.
    double fitAll = fitHp < fitVp ? fitHp : fitVp;
    // setInitialScale takes a percentage, so 0.5 becomes 50.
    m_imageWebView.setInitialScale((int) (fitAll * 100));
  }
}
