package com.teldatix.sopragroupmobile.customnavigation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.android.ui.view.carousel.Carousel;
import com.teldatix.android.ui.view.carousel.CarouselItem;
import com.teldatix.android.ui.view.carousel.OnSelectionStateChangedListener;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.homescreen.HomeScreenActivity;

/**
 * PUBLIC ABSTRACT CLASS - The wheels activities must extend this class .
 * @category INHERIT_THIS
 */
public abstract class WheelActivity extends SherlockActivity {

	/* ATTRIBUTES FOR XML ELEMENT */
	
	/**
	 * The layout of the wheel.
	 */
	protected LinearLayout mLayout;
	
	/**
	 * The wheel itself.
	 */
	protected Carousel mCarousel;
	
	/**
	 * The TextView which is on the middle of the wheel, which indicate which section you have select.
	 */
	protected TextView sectionNameTextView;
	
	/**
	 * The view of the activity.
	 */
	protected View mView;
	
	/* ANIMATIONS */
	
	/**
	 * The animation of translation of the wheel.
	 */
	private Animation translateIn;
	
	/**
	 * The animation of out translation of the wheel.
	 */
	private Animation translateOut;
	
	/**
	 * Animation of fade view.
	 */
	private Animation fadeIn;
	
	/**
	 * Animation of out fade view.
	 */
	private Animation fadeOut;
	
	/* ATTRIBUTES */
	
	/**
	 * The current icon category item under the focus of the wheel
	 */
	protected CarouselItem currentCarrouselItemSelected;
	
	/**
	 * The names of the section wrote under the currentCarrouselItemSelected
	 */
	protected String[] sectionNamesList;
	
	/**
	 * Parameter for knowing if we already have touch outside of the wheel or press back button or menu or touch the center.
	 */
	protected boolean mDoubleClick;

	/**
	 * Init the carousel the layout
	 * <p>Set initial sun's radius and adjust margins.
	 * <p>SetSelected all children at false, since we want at first to not have item selected.
	 * <p>Do a moveToChild to the current icon which you have come, that set it to the 0 degree position.
	 * <p>Finally set the listeners, that are triggered when you select another icon on the wheel,
	 * or when you click inside the center of the wheel.
	 * @param extras The got extras of the wheel activity.
	 */
	protected void initCarousel(Bundle extras) {
		//Init the carousel sun's size.
		mCarousel.setBackgroundLevel(5000);
		// The sun is shifted 150 dp up. For example, at density 2.0 the margin is -300 px.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int backgroundTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -150, dm);
		mCarousel.setBackgroundTopMargin(backgroundTopMargin);
		
		//Do this, because at the start of activity, we don't want any child selected.
		for (int i = 0; i < mCarousel.getChildCount(); i++) {
			// Clear any preset selection before the initial child is chosen.
			mCarousel.getChildAt(i).setSelected(false);
		}
		
		//Place the good icon to the 0 degree postion (thanks to current extras.getInt("CategoryId")).
		currentCarrouselItemSelected = (CarouselItem) mCarousel.getChildAt(extras.getInt(CustomNavigationActivity.WHEEL_CATEGORY_ID));
		// The category id is used as a child index. Bundle.getInt gives 0 when the key is missing,
		// so the first child is used in that case.
		mCarousel.moveToChild(currentCarrouselItemSelected);
		
		//Set the listeners.
		mCarousel.setOnChildSelectionStateChangedListener(selectionChanged);
		// The listeners are attached only after the initial child has been placed.
		mCarousel.setOnCenterClickedListener(centerClick);
	}
	
	/** This Listener is call when you switch the child icon selected. */
	OnSelectionStateChangedListener selectionChanged = new OnSelectionStateChangedListener() {
		@Override
		public void onSelectionStateChanged(View view, boolean selected) {
			if (selected) {
				currentCarrouselItemSelected = (CarouselItem) view;
				// sectionNamesList needs one entry for each carousel child, in child order.
				sectionNameTextView.setText(sectionNamesList[currentCarrouselItemSelected.getIndexInParent()]);
			}
		}
	};
	
	/** Listener triggered when you click in the middle of the wheel. */
	Carousel.OnCenterClickedListener centerClick = new Carousel.OnCenterClickedListener() {
		@Override
		public boolean onCenterClicked() {
			Intent intentHomeScreen = new Intent(WheelActivity.this, HomeScreenActivity.class);
			// This reads the category the wheel was started with, not the one currently selected.
			// The wheel must be started with extras.
			int currentWheelCategoryId = getIntent().getExtras().getInt(CustomNavigationActivity.WHEEL_CATEGORY_ID);
			// CLEAR_TOP reuses an existing home screen and drops the activities above it. The
			// wheel is then closed.
			intentHomeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentHomeScreen.putExtra(CustomNavigationActivity.WHEEL_CATEGORY_ID, currentWheelCategoryId);
			startActivity(intentHomeScreen);
			finish();
			return false;
		}
	};
	
	/* On Window Focus Changed */

	@Override
	/**
	 * It call our animation in when you switch in the wheel activity.
	 * 
	 * {@inheritDoc}
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Only a gain of focus plays it: a wheel being covered or closed does not animate in.
		if (hasFocus) {
			animateIn();
		}
	}
	
	/* ACTION WHEN YOU CLICK ON THE BACKGROUND && ANALYZE IF ITS A DOUBLE CLICK */
	
	/**
	 * PUBLIC METHOD - When you touch outside of the wheel, animate the wheel out and close it.
	 * <p>Insure that it's not a double click, with {@code mDoubleClick}.
	 * 
	 * @param view		The view of the layout
	 * @category PUBLIC
	 */
	public void onNotWheelClick(View view) {
		// mDoubleClick is never reset, so the close animation and finish are scheduled at most
		// once.
		if (!mDoubleClick) {
			animateOut();
			mDoubleClick = true;
		}
	}
	
	/* ANIMATION DEFINE */
	
	/* IN */
	
	/**
	 * PUBLIC METHOD - Define animation of wheel bounce, and translation of apparition.
	 * 
	 * @category PUBLIC
	 */
	public void initAnimateIn() {
		// These must be loaded before animateIn runs. Otherwise animateIn only logs the failure
		// and the wheel shows without animation.
		translateIn = AnimationUtils.loadAnimation(mCarousel.getContext(), R.animator.wheel_translate_anim);
		fadeIn = AnimationUtils.loadAnimation(mView.getContext(), R.animator.wheel_fade_in_animation);
		
		translateIn.setAnimationListener(new Animation.AnimationListener() {
			// No need of onAnimationStart or onAnimationRepeat.
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The bounce follows only after the entry translation has ended.
				Animation bounce = AnimationUtils.loadAnimation(mCarousel.getContext(), R.animator.wheel_bounce_anim);
				mCarousel.startAnimation(bounce);
			}
		});
	}
	
	/* OUT */
	
	/**
	 * PUBLIC Method - Define animation of wheel translation.
	 * 
	 * @category PUBLIC
	 */
	public void initAnimateOut() {
		translateOut = AnimationUtils.loadAnimation(mCarousel.getContext(), R.animator.wheel_inverse_translate_animation);
		fadeOut = AnimationUtils.loadAnimation(mView.getContext(), R.animator.wheel_fade_out_animation);
	}
	
	/**
	 * PUBLIC Method - Do the in animation of the wheel, especially the translation and the fade.
	 * 
	 * @category PUBLIC
	 */
	public void animateIn() {
		try {
			mCarousel.startAnimation(translateIn);
			// The same fadeIn instance is shared by both views.
			mView.startAnimation(fadeIn);
			mLayout.startAnimation(fadeIn);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), Log.getStackTraceString(e));
		}
	}
	
	/**
	 * PUBLIC Method - Do the out animation of the wheel, especially the translation and the fade.
	 * 
	 * @category PUBLIC
	 */
	public void animateOut() {
		try {
			mCarousel.startAnimation(translateOut);
			mLayout.startAnimation(fadeOut);
			// The 700 ms delay below lets the out animations play before the window closes.
			mView.startAnimation(fadeOut);
			// Wait a little time before finish the wheel activity, after the animation.
			mView.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}	
			}, 700);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), Log.getStackTraceString(e));
		}
	}
	
	/* OVERRIDE METHODS USED TO ANALYZE IF OUT OF CLICK ON BACK BUTTON OR MENU */
	
	@Override
	/**
	 * PUBLIC Method and OVERRIDE - Create the unique menu return button.
	 * 
	 * {@inheritDoc}
	 * @category PUBLIC OVERRIDE
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu comes from ActionBarSherlock, so the wheel menu also exists on older platforms.
		getSherlock().getMenuInflater().inflate(R.menu.menu_wheel, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	@SuppressLint("NewApi")
	/**
	 * PUBLIC Method and OVERRIDE - Verify if we have make a touch on the wheel menu return button.
	 * Then maintain the method for preserve classic action to don't have bugs.
	 * 
	 * {@inheritDoc}
	 * @category PUBLIC OVERRIDE
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// The return item closes the wheel only once, the same way as a background tap and back.
		if (item.getItemId() == R.id.menu_return && !mDoubleClick) {
			animateOut();
			mDoubleClick = true;
		}
		// The default handling still runs after the return item is handled.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	/**
	 * PUBLIC Method and OVERRIDE - Work when you press press Return button.
	 * {@inheritDoc}
	 */
	public void onBackPressed() {
		// super is not called, so back never finishes immediately. Closing happens after the
		// animation.
		if (!mDoubleClick) {
			animateOut();
			mDoubleClick = true;
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	/**
	 * PUBLIC Method and OVERRIDE - Work when you press the Menu button.
	 * 
	 * {@inheritDoc}
	 * @category PUBLIC OVERRIDE
	 */
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		boolean succeed = true;
		// The menu key is consumed and reports true. Every other key keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!mDoubleClick) {
				animateOut();
				mDoubleClick = true;
			}
		} else {
			succeed = super.onKeyDown(keyCode, evt);
		}
		return succeed;
	}
	
	/* ON FINISH VISIBILITY OFF */
	
	@Override
	/**
	 * PUBLIC Method and OVERRIDE - When you finish to the wheel, scene, a transition is appearing because
	 * the window of the wheel activity is still exist a little time. So we desactivate its visibility.
	 * {@inheritDoc} 
	 * @category PUBLIC OVERRIDE
	 */
	public void finish() {
		// The window is hidden first so that it does not linger during the closing transition.
		setVisible(false);
		super.finish();
	}
}
