package com.torvalio.jbarrocac.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's image loader: hands on to Picasso.
 */
public class PabloPicasso {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
