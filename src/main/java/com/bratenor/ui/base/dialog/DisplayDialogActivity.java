/*
 * Abstract base for dialog-style activities. It gives the window a transparent black background
 * and passes button styling to ButtonUtil: press indentation, and image customization for the
 * normal, selected and disabled states.
 */
package com.bratenor.ui.base.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import com.bratenor.ui.base.WeFiBaseActionBarActivity;
import com.bratenor.ui.base.util.ButtonUtil;
import com.bratenor.ui.base.util.CustomImages;
import com.wefiuilibs.R;

public abstract class DisplayDialogActivity extends WeFiBaseActionBarActivity {

    /**
     * Public extra key exposed for callers; nothing in this class reads it.
     */
    public static final String WEFI_EXTRA_STRING_WEFI_STATE = "wefiextendedstate";
    protected static final int MEDIUM_INDENTATION_VALUE = 5;
    protected static final int SMALL_INDENTATION_VALUE = 3;
    protected static final int LARG_INDENTATION_VALUE = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the window exists and the content behind shows through the
        // translucent color.
        getWindow().setBackgroundDrawableResource(R.color.wefiTransparentBlack);
    }

    protected void setButtonClickIndentation(Button button, ButtonUtil.Indentation indentation) {
        ButtonUtil.setButtonClickIndentation(button, indentation);
    }

    protected void setButtonClickIndentation(Button button) {
        // Default indentation is SMALL_INDENTATION.
        setButtonClickIndentation(button, ButtonUtil.Indentation.SMALL_INDENTATION);
    }

    protected Drawable customizeButton(Button button, CustomImages.Image normalImgBtn, CustomImages.Image selectedImgBtn, CustomImages.Image disabledImgBtn) {
        // Returns whatever drawable ButtonUtil produces for the button.
        return ButtonUtil.customizeButton(button, normalImgBtn, selectedImgBtn, disabledImgBtn);
    }


}
