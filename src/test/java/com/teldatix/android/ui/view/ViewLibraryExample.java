/*
 * Builds a resumed activity with a badge holding count 3 above a list of 15 rows. It prints the
 * badge text and the row range, scrolls to the end, lets frames run, and prints the range again.
 * The load-more listener appends 15 rows and then calls onLoadMoreComplete, so a later load can
 * follow.
 */
package com.teldatix.android.ui.view;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatix.android.ui.view.badgeicon.BadgeIcon;
import com.teldatix.android.ui.view.loadmorelistviews.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An example of the view library as another program uses it: a BadgeIcon with a count and a
 * PullAndLoadListView whose end asks for more rows, on a plain activity. It prints what shows.
 * Run by the README's example command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewLibraryExample {

    @Test
    public void run() {
        // setup() drives the activity through create, start and resume, so views can attach and
        // lay out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BadgeIcon badge = new BadgeIcon(activity);
        badge.setBadgeCount(3);

        final PullAndLoadListView list = new PullAndLoadListView(activity);
        final ArrayAdapter<String> rows = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        addRows(rows);
        list.setAdapter(rows);
        list.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                addRows(rows);
                // Marks the load as done, so a later reach of the end can ask again.
                list.onLoadMoreComplete();
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(badge);
        // Height 0 with weight 1 gives the list all the height the badge leaves.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(layout);
        // Runs the pending layout and frames before anything is read.
        ViewLibraryTest.settle();
        System.out.println("Badge: " + ((TextView) badge.findViewById(R.id.com_teldatix_android_ui_view_badgeicon_badge)).getText());
        System.out.println("Rows before: " + shown(rows));

        // A fling to the end of the list, as a finger gives it
        list.smoothScrollToPosition(rows.getCount());
        ViewLibraryTest.settle();
        System.out.println("Rows after: " + shown(rows));
    }

    private static void addRows(ArrayAdapter<String> rows) {
        for (int i = 0; i < 15; i++) {
            // Numbering goes on from the current count: the first call adds Row 1 to Row 15, and
            // the next adds Row 16 to Row 30.
            rows.add("Row " + (rows.getCount() + 1));
        }
    }

    private static String shown(ArrayAdapter<String> rows) {
        // Needs at least one row; with 15 rows it gives "15, Row 1 to Row 15".
        return rows.getCount() + ", " + rows.getItem(0) + " to " + rows.getItem(rows.getCount() - 1);
    }
}
