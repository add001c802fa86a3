package com.teldatix.android.ui.view.carousel;

import android.view.View;

/**
 * An interface used to react to a selection state changed for {@link com.teldatix.android.ui.view.carousel.CarouselItem}
 *
 */
public interface OnSelectionStateChangedListener {

    /**
     * Called on {@link com.teldatix.android.ui.view.carousel.CarouselItem} when its state change
     *
     * @param item The item that changed its state
     * @param isSelected Is it selected ?
     */
    void onSelectionStateChanged(View item, boolean isSelected);
}
