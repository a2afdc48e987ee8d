package com.torvalio.jbarrocac.Catalog.Classes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a catalogue category's product pages.
 */
public class ViewPagerFixed extends ViewPager {

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
