package com.pelnemex.mirror.tv;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * Attribute sets that custom views read by index. The ids rise in this order (res/values/public.xml),
 * as obtainStyledAttributes needs.
 */
public class StyleableIds {
    /** 0 color, 1 compact, 2 gravity, 3 size, 4 padding, 5 text, 6 upperCase, 7 textBold, 8 textColor, 9 textSize. */
    public static final int[] CornerVew = {
            R.attr.cv_color, R.attr.cv_compact, R.attr.cv_gravity, R.attr.cv_size, R.attr.cv_padding,
            R.attr.cv_text, R.attr.cv_upperCase, R.attr.cv_textBold, R.attr.cv_textColor, R.attr.cv_textSize
    };
}
