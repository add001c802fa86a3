/*
 * Robolectric tests of the view library widgets, each on a fresh activity. They cover the carousel
 * wheel's drag, snap and taps, the angle helper, the wheel's drawing, the labelled range bar, text
 * shadows, keyword spans with their popup, both load-more lists and the badge. settle() stands in
 * for time passing: tests set state, settle, then read views, spans or pixels. touch() sends
 * single synthetic events straight to a view.
 */
package com.teldatix.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatix.android.ui.view.badgeicon.BadgeIcon;
import com.teldatix.android.ui.view.carousel.Carousel;
import com.teldatix.android.ui.view.carousel.CarouselItem;
import com.teldatix.android.ui.view.labeledrangeprogressbar.LabeledRangeProgressBar;
import com.teldatix.android.ui.view.loadmorelistviews.LoadMoreListView;
import com.teldatix.android.ui.view.loadmorelistviews.PullAndLoadListView;
import com.teldatix.android.ui.view.textviewwithkeywords.SpannableKeyword;
import com.teldatix.android.ui.view.textviewwithkeywords.TextViewWithKeywords;
import com.teldatix.android.ui.view.tools.MathTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewLibraryTest {

    /**
     * Rebuilt before every test, so no test sees another test's views.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() brings the activity to resumed, so content views lay out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Plays four seconds of frames, the longest turn of the wheel: its animation reposts itself at the same instant */
    public static void settle() {
        // 250 frames of 16 ms cover 4000 ms. Each frame runs at most 20 due tasks, so a task that
        // reposts itself at the same time cannot hold the loop forever.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int frame = 0; frame < 250; frame++) {
            // The clock moves first, so tasks posted with a delay become due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int task = 0; task < 20 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and the meta state is 0. Each call sends one
        // event, so a gesture takes a series of calls.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to the platform pool after dispatch.
        event.recycle();
    }

    @Test
    public void wheelTurnsOnADragSnapsAnItemToTheTopAndReportsTaps() {
        // The application's own wheel layout, with its eight items.
        activity.setContentView(com.teldatix.sopragroupmobile.R.layout.campus_wheel_layout);
        settle();
        Carousel carousel = (Carousel) activity.findViewById(com.teldatix.sopragroupmobile.R.id.wheel_activity_wheel);
        assertEquals(8, carousel.getChildCount());
        final List<View> selected = new ArrayList<View>();
        // Only selections are recorded; the last one should be the item left at the top.
        carousel.setOnChildSelectionStateChangedListener((view, isSelected) -> {
            if (isSelected) {
                selected.add(view);
            }
        });
        final List<View> clicked = new ArrayList<View>();
        carousel.setOnChildClickListener(clicked::add);
        // A one-slot array, since the anonymous class can only use effectively final locals.
        final int[] centreClicks = {0};
        carousel.setOnCenterClickedListener(new Carousel.OnCenterClickedListener() {
            @Override
            public boolean onCenterClicked() {
                centreClicks[0]++;
                return true;
            }
        });

        // Horizontal centre of the wheel, the base for every touch below.
        float cx = carousel.getWidth() / 2f;
        touch(carousel, MotionEvent.ACTION_DOWN, cx, 150);
        // A short step and then a longer one make the drag, 150 pixels to the right in all, at
        // height 150.
        touch(carousel, MotionEvent.ACTION_MOVE, cx + 20, 150);
        touch(carousel, MotionEvent.ACTION_MOVE, cx + 150, 150);
        touch(carousel, MotionEvent.ACTION_UP, cx + 150, 150);
        // Lets the turn and snap animations run out.
        settle();

        CarouselItem top = null;
        // Exactly one item may be selected; a second one would meet a non-null top.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            CarouselItem item = (CarouselItem) carousel.getChildAt(i);
            if (item.isSelected()) {
                assertEquals(null, top);
                top = item;
            }
        }
        assertNotNull(top);
        // An index other than 0 shows that the drag turned the wheel.
        assertNotEquals(0, top.getIndexInParent());
        // The selected item sits at angle 0 modulo 360, within half a degree.
        assertEquals(0f, top.getAngle() % 360, 0.5f);
        assertEquals(top, selected.get(selected.size() - 1));

        // A tap at height 60 on the centre line lands on the top item and reaches the child
        // listener.
        touch(carousel, MotionEvent.ACTION_DOWN, cx, 60);
        touch(carousel, MotionEvent.ACTION_UP, cx, 60);
        assertEquals(1, clicked.size());
        assertEquals(top, clicked.get(0));

        // A tap at height 5 reaches the centre listener instead, and the child click count stays
        // at 1.
        touch(carousel, MotionEvent.ACTION_DOWN, cx, 5);
        touch(carousel, MotionEvent.ACTION_UP, cx, 5);
        assertEquals(1, centreClicks[0]);
        assertEquals(1, clicked.size());

        // A turn to an item three places away, as a tap on an unselected item asks for
        CarouselItem third = (CarouselItem) carousel.getChildAt((top.getIndexInParent() + 3) % 8);
        // Modulo 8 wraps past the last item back to the first.
        carousel.scrollToChild(third);
        settle();
        assertTrue(third.isSelected());
        assertEquals(0f, third.getAngle() % 360, 0.5f);
    }

    @Test
    public void oppositeVectorsMakeAHalfTurn() {
        // (1,0) and (-1,0) point in opposite directions, so the result may be 180 or -180; abs
        // accepts both.
        assertEquals(180, Math.abs(MathTools.getDegreeAngle(new Point(1, 0), new Point(-1, 0))));
        // A quarter turn towards (0,-1) comes out negative.
        assertEquals(-90, MathTools.getDegreeAngle(new Point(1, 0), new Point(0, -1)));
    }

    /**
     * Native graphics mode makes Canvas write real pixels, which the colour check at the end
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wheelKeepsItsItemsLayoutParamsAndDrawsItsSunInItsOwnPlace() throws Exception {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // A 100-pixel spacer puts the wheel's top at 100 within the page.
        page.addView(new View(activity), new LinearLayout.LayoutParams(320, 100));
        Carousel carousel = new Carousel(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.carousel_background_drawable, "@drawable/wheel_sun").build());
        // 10000 is the highest drawable level.
        carousel.setBackgroundLevel(10000);
        CarouselItem item = new CarouselItem(activity);
        // The RelativeLayout params given here must survive addView, width 40 included.
        carousel.addView(item, new RelativeLayout.LayoutParams(40, 50));
        assertEquals(40, item.getLayoutParams().width);
        page.addView(carousel, new LinearLayout.LayoutParams(320, 300));
        activity.setContentView(page);
        settle();

        assertEquals(100, carousel.getTop());
        Bitmap bitmap = Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888);
        // The wheel draws into a bitmap of its own size, so pixel (160, 20) is in the wheel's
        // coordinates, not the page's.
        carousel.draw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#FFFFD54F"), bitmap.getPixel(160, 20));
    }

    @Test
    public void labeledRangeHighlightsTheLabelsInItsRange() {
        LabeledRangeProgressBar bar = new LabeledRangeProgressBar(activity);
        activity.setContentView(bar);
        // As the offer's resume sets it for an internship of 6 to 10 months
        bar.setLabels(new String[] {"4 mois", "6 mois", "8 mois", "10 mois", "1 an"});
        // Indices 1 to 3 are "6 mois", "8 mois" and "10 mois".
        bar.setRangeMinValue(1);
        bar.setRangeMaxValue(3);
        settle();
        // Spans are checked after a draw pass.
        bar.draw(new Canvas(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888)));

        List<TextView> labels = new ArrayList<TextView>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only TextView children are labels; the bar holds other children as well.
            if (bar.getChildAt(i) instanceof TextView) {
                labels.add((TextView) bar.getChildAt(i));
            }
        }
        assertEquals(5, labels.size());
        assertEquals("1 an", labels.get(4).getText().toString());
        for (int i = 0; i < labels.size(); i++) {
            // The range 0 to 10 spans the whole of every label here; the longest, "10 mois", has 7
            // characters.
            ForegroundColorSpan[] spans = ((Spanned) labels.get(i).getText()).getSpans(0, 10, ForegroundColorSpan.class);
            boolean inRange = i >= 1 && i <= 3;
            assertEquals("label " + i, inRange, spans.length > 0);
        }

        // A label that leaves the range loses its highlight
        bar.setRangeMinValue(3);
        bar.draw(new Canvas(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(0, ((Spanned) labels.get(1).getText()).getSpans(0, 10, ForegroundColorSpan.class).length);
        assertEquals(1, ((Spanned) labels.get(3).getText()).getSpans(0, 10, ForegroundColorSpan.class).length);

        // Any context will do, not only an activity
        assertEquals(5, new LabeledRangeProgressBar(activity.getApplication()).getChildCount() - 1);
    }

    @Test
    public void textStylesWithoutAShadowDrawNone() {
        // Both widgets get a small text appearance, and both must then draw their text with no
        // shadow.
        PullAndLoadListView list = new PullAndLoadListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.headerAndFooterTextAppearance, "@android:style/TextAppearance.Small").build());
        LabeledRangeProgressBar bar = new LabeledRangeProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@android:style/TextAppearance.Small").build());
        List<TextView> texts = new ArrayList<TextView>();
        texts.add((TextView) list.findViewById(R.id.load_more_lab_view));
        // Child 1 of the bar is one of its labels.
        texts.add((TextView) bar.getChildAt(1));
        for (TextView text : texts) {
            // Radius and horizontal offset must both be exactly 0.
            assertEquals(0f, text.getShadowRadius(), 0f);
            assertEquals(0f, text.getShadowDx(), 0f);
        }
    }

    @Test
    public void keywordsBecomeClickableAndATapShowsTheDefinition() {
        // Keywords and their definitions come from the raw keywords resource.
        TextViewWithKeywords text = new TextViewWithKeywords(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.teldatix.sopragroupmobile.R.attr.keywords, "@raw/keywords").build());
        activity.setContentView(text);
        // "Java" starts at index 9, right after "Un poste ".
        text.setText("Un poste Java dans une équipe agile, sur le cloud.");
        // Settles before the spans are read.
        settle();

        Spanned spanned = (Spanned) text.getText();
        SpannableKeyword[] spans = spanned.getSpans(0, spanned.length(), SpannableKeyword.class);
        // Three words of this sentence are in the resource.
        assertEquals(3, spans.length);
        // The span found over 9 to 10 is the one covering "Java".
        SpannableKeyword java = spanned.getSpans(9, 10, SpannableKeyword.class)[0];
        assertEquals("Java", spanned.subSequence(spanned.getSpanStart(java), spanned.getSpanEnd(java)).toString());

        // onClick is called directly, as a tap on the span would call it.
        java.onClick(text);
        settle();
        // The popup is read from the application's shadow, which keeps the latest one shown.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView definition = (TextView) popup.getContentView().findViewById(R.id.popup_text);
        assertTrue(definition.getText().toString().startsWith("Langage de programmation"));

        // A removed keyword is no longer a span
        text.removeKeyword("Java");
        spanned = (Spanned) text.getText();
        // Two spans remain, and nothing covers index 9 any more.
        assertEquals(2, spanned.getSpans(0, spanned.length(), SpannableKeyword.class).length);
        assertEquals(0, spanned.getSpans(9, 10, SpannableKeyword.class).length);

        // Built in code, keywords take the text's colour
        TextViewWithKeywords plain = new TextViewWithKeywords(activity);
        // A keyword added in code, together with its definition.
        plain.addKeyword("Java", "Langage");
        plain.setText("Java");
        TextPaint paint = new TextPaint();
        ((Spanned) plain.getText()).getSpans(0, 4, SpannableKeyword.class)[0].updateDrawState(paint);
        // updateDrawState sets the paint's colour to the view's current text colour.
        assertEquals(plain.getCurrentTextColor(), paint.getColor());
    }

    /** Shows the list with 50 items */
    private <T extends ListView> T show(T list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            items.add("item " + i);
        }
        // The adapter shows "item 0" to "item 49".
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        // The list becomes the content view and then settles, so it is laid out before any scroll.
        activity.setContentView(list);
        settle();
        return list;
    }

    /** Scrolls the list to its end as a finger does, and counts the loads asked for */
    private static void scrollToEnd(ListView list, AbsListView.OnScrollListener listener) {
        // A touch-scroll state comes first, as a finger starts one. Then comes a scroll whose 6
        // visible items from position 45 reach 51, which is the 50 items plus the footer.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScroll(list, 45, 6, 51);
    }

    @Test
    public void loadMoreListLoadsOnceAtTheEndUntilComplete() {
        // null attributes build the list with its defaults.
        LoadMoreListView list = show(new LoadMoreListView(activity, null));
        final int[] loads = {0};
        list.setOnLoadMoreListener(() -> loads[0]++);

        scrollToEnd(list, list);
        // A second reach of the end before onLoadMoreComplete asks for nothing.
        scrollToEnd(list, list);
        assertEquals(1, loads[0]);
        list.onLoadMoreComplete();
        scrollToEnd(list, list);
        // After completion, the next reach of the end loads again.
        assertEquals(2, loads[0]);

        list.onLoadMoreComplete();
        list.setOnLoadMoreListener(null);
        // A null listener leaves the count at 2.
        scrollToEnd(list, list);
        assertEquals(2, loads[0]);
        // Positions are the adapter's: no header, and the footer is not an item
        assertEquals(0, list.getHeaderViewsCount());
        assertFalse(list.getAdapter().isEnabled(50));
    }

    @Test
    public void pullAndLoadListLoadsMoreAtTheEnd() {
        PullAndLoadListView list = show(new PullAndLoadListView(activity));
        final int[] loads = {0};
        list.setOnLoadMoreListener(() -> loads[0]++);
        scrollToEnd(list, list);
        // Two reaches without completion still give one load.
        scrollToEnd(list, list);
        assertEquals(1, loads[0]);
    }

    @Test
    public void badgeShowsItsCountHidesAtZeroAndCaps() {
        BadgeIcon badge = new BadgeIcon(activity);
        TextView count = (TextView) badge.findViewById(R.id.com_teldatix_android_ui_view_badgeicon_badge);
        badge.setBadgeCount(5);
        // A count of 5 shows as "5" and is visible.
        assertEquals("5", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        badge.setBadgeCount(0);
        // A count of 0 hides the number but keeps its space.
        assertEquals(View.INVISIBLE, count.getVisibility());
        badge.setBadgeCount(150);
        // Counts over 99 show as "99+".
        assertEquals("99+", count.getText().toString());
    }
}
