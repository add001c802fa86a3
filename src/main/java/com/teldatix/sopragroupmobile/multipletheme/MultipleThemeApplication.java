/*
 * Picks one of three background drawables at random on each call, for the themed screens to show.
 * One Random instance serves every call for as long as the application lives.
 */
package com.teldatix.sopragroupmobile.multipletheme;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.teldatix.sopragroupmobile.R;

import java.util.Random;

/**
 * The application of the themed screens: each screen gets one of its backgrounds at random.
 */
public class MultipleThemeApplication extends Application {

	private static final int[] THEME_BACKGROUNDS = {
			R.drawable.theme_background_blue, R.drawable.theme_background_green, R.drawable.theme_background_sand };

	private final Random random = new Random();

	@SuppressWarnings("deprecation")
	public Drawable retrieveRandomBackground() {
		// nextInt(3) yields 0, 1 or 2, which is always a valid index into the array.
		return getResources().getDrawable(THEME_BACKGROUNDS[random.nextInt(THEME_BACKGROUNDS.length)]);
	}
}
