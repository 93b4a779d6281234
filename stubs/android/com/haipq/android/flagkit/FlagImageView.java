/*
 * Stand-in for FlagKit's FlagImageView (com.haipq.android.flagkit), which Maven Central does not
 * serve. It is NOT the real library: no flag images; setCountryCode shows a plain solid colour
 * derived from the code, and keeps the code as the content description.
 */
package com.haipq.android.flagkit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlagImageView extends ImageView {

    public FlagImageView(Context context) {
        super(context);
    }

    public FlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountryCode(String countryCode) {
        int couleur = Color.LTGRAY;
        if (countryCode != null && countryCode.length() > 0) {
            couleur = Color.HSVToColor(new float[]{Math.abs(countryCode.hashCode()) % 360, 0.4f, 0.9f});
        }
        setImageDrawable(new ColorDrawable(couleur));
        setContentDescription(countryCode);
    }
}
