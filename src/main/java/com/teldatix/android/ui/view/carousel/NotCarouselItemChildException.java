package com.teldatix.android.ui.view.carousel;

/**
 * This exception is thrown when adding a {@link android.view.View} to a
 * {@link com.teldatix.android.ui.view.carousel.Carousel} while it doesn't inherit {@link com.teldatix.android.ui.view.carousel.CarouselItem}
 *
 */
public class NotCarouselItemChildException extends Exception {
    /**
     * This is a fixed serialization id. Changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 3976116929439614749L;
}
