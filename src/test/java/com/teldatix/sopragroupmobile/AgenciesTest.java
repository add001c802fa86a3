/*
 * Exercises the agencies screens under Robolectric through one AppHost that plays Android's
 * activity stack: the map with its pins and balloon, the reload dialog after a failed load, the
 * alphabetical search and how it moves the map, the contact screen's outgoing intents, and the
 * alphabetical adapter on its own. Tests that need agency data either turn on the application's
 * stub mode or start the local web service and stop it in a finally block. Small helpers find the
 * map view and its pin overlay and send synthetic taps, so each test follows a user's steps in
 * order.
 */
package com.teldatix.sopragroupmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.teldatix.sopragroupmobile.agencies.AgenciesActivity;
import com.teldatix.sopragroupmobile.agencies.AgenciesRootActivity;
import com.teldatix.sopragroupmobile.agencies.AgenciesWSResult;
import com.teldatix.sopragroupmobile.agencies.CustomItemizedOverlay;
import com.teldatix.sopragroupmobile.agencies.agencysearch.AgencyAlphabeticalAdapter;
import com.teldatix.sopragroupmobile.agencies.agencysearch.SearchAgencyActivity;
import com.teldatix.sopragroupmobile.agencies.augmentedreality.ARActivity;
import com.teldatix.sopragroupmobile.agencies.contact.ContactActivity;
import com.teldatix.sopragroupmobile.group.GroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AgenciesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built with print off, so screens are not written to standard output; JUnit creates a new
     * test object per test, so every test gets a fresh host and stack.
     */
    private final AppHost host = new AppHost(false);

    /**
     * Opens home first. In campus mode the map activity is started directly and returned.
     * Otherwise the root activity is started, and whatever is on top of the host's stack after
     * settling is cast to AgenciesActivity, so this relies on the root having started the map.
     */
    private AgenciesActivity map(boolean campus) {
        HomeTest.home(host, campus);
        if (campus) {
            return host.start(AgenciesActivity.class);
        }
        host.start(AgenciesRootActivity.class);
        return (AgenciesActivity) host.top();
    }

    private static MapView mapView(Activity map) {
        return (MapView) map.findViewById(R.id.map_view);
    }

    /**
     * Returns the first overlay of type CustomItemizedOverlay, or null when the map has none;
     * callers dereference the result, so a missing overlay shows up as a NullPointerException.
     */
    private static CustomItemizedOverlay<?> pins(Activity map) {
        for (Overlay overlay : mapView(map).getOverlays()) {
            if (overlay instanceof CustomItemizedOverlay) {
                return (CustomItemizedOverlay<?>) overlay;
            }
        }
        return null;
    }

    /**
     * A down and then an up at the same point and time make one tap that goes through the map
     * view's dispatchTouchEvent. Each event is recycled after dispatch.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Builds an agency whose name and city are both the given string. Only the latitude varies;
     * the longitude is fixed and all other fields stay unset.
     */
    private static AgenciesWSResult agency(String city, String latitude) {
        AgenciesWSResult agency = new AgenciesWSResult();
        agency.setName(city);
        agency.setCity(city);
        agency.setLatitude(latitude);
        agency.setLongitude("2.0");
        return agency;
    }

    @Test
    public void mapShowsAPinPerAgencyWhoseBalloonLeadsToTheContact() throws Exception {
        AppHost.stubMode(true);
        AgenciesActivity map = map(false);
        CustomItemizedOverlay<?> pins = pins(map);
        // Latitudes and longitudes are read in E6, that is degrees times one million: 45.764
        // becomes 45764000 and 4.8357 becomes 4835700.
        assertEquals(5, pins.size());
        assertEquals(45764000, pins.getItem(0).getPoint().getLatitudeE6());
        assertEquals(4835700, pins.getItem(0).getPoint().getLongitudeE6());

        Point lyon = mapView(map).toPixels(pins.getItem(0).getPoint());
        // Taps just above the first pin's projected pixel. The balloon that opens is then the map
        // view's last child.
        tap(mapView(map), lyon.x, lyon.y - 5);
        View balloon = mapView(map).getChildAt(mapView(map).getChildCount() - 1);
        assertEquals("Lyon", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
        assertEquals("12 rue de la République\n69002 Lyon", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
        // Clicking the balloon starts ContactActivity, carrying the tapped agency as a
        // serializable extra under "poi".
        balloon.performClick();
        Intent contact = shadowOf(map).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("Lyon", ((AgenciesWSResult) contact.getSerializableExtra("poi")).getCity());
    }

    @Test
    public void aFailedLoadOffersToReload() throws Exception {
        // The group list beneath fails too, and hears of the agencies' reload
        HomeTest.home(host, true);
        // Started before the map, so the group screen is already on the stack when the map's load
        // fails and is reloaded.
        Activity group = host.start(GroupActivity.class);
        AgenciesActivity map = host.start(AgenciesActivity.class);
        // No server is running yet, so the load fails. Settling lets it finish, which leaves the
        // reload dialog as the latest dialog.
        host.settle();
        Dialog reload = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.reload_agencies_loading_title), ((TextView) reload.findViewById(R.id.custom_dialog_title)).getText().toString());
        // The server starts only after the failure, so the reload triggered by the positive button
        // is the first load that succeeds.
        Process server = AppHost.startWebService();
        try {
            reload.findViewById(R.id.custom_dialog_positive_button).performClick();
            host.settle();
            // The server's data gives eight pins and five group rows, while stub mode gives the
            // five agencies seen in the other tests.
            assertEquals(8, pins(map).size());
            assertEquals(5, ((ListView) group.findViewById(R.id.group_categories_list_view)).getAdapter().getCount());
        } finally {
            AppHost.stop(server);
        }
    }

    @Test
    public void searchListsTheAgenciesByLetterAndCentresTheMapOnTheOneTapped() throws Exception {
        AppHost.stubMode(true);
        AgenciesActivity map = map(false);
        // Goes through the action bar's options handler and returns the screen it started.
        Activity search = host.menu(R.id.menu_search_agency);
        assertTrue(search instanceof SearchAgencyActivity);
        ListView list = (ListView) search.findViewById(R.id.search_agency_list_view);
        // The sections are the distinct first letters of the agencies' cities, in alphabetical
        // order.
        assertArrayEquals(new Object[] {"C", "L", "N", "P", "T"}, ((android.widget.SectionIndexer) list.getAdapter()).getSections());
        // C, Casablanca, L, Lyon, N, Nantes, P, Paris, T, Toulouse
        assertEquals(10, list.getAdapter().getCount());
        // Row 0 is the letter header "C". Clicking it does not finish the search.
        list.performItemClick(null, 0, 0);
        assertFalse(search.isFinishing());
        ((EditText) search.findViewById(R.id.search_agency_filter)).setText("ant");
        // Settling lets the filter publish. "ant" matches only Nantes, which leaves its header and
        // itself: two rows, with Nantes at position 1.
        host.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Nantes", list.getAdapter().getItem(1).toString());
        // A search among no agencies finds none
        Activity empty = host.show(SearchAgencyActivity.class, new Intent().putExtra(AgenciesActivity.POIS_EXTRA_NAME, new ArrayList<AgenciesWSResult>()));
        ((EditText) empty.findViewById(R.id.search_agency_filter)).setText("ly");
        host.settle();
        assertEquals(0, ((ListView) empty.findViewById(R.id.search_agency_list_view)).getAdapter().getCount());
        // Back closes the empty search and reveals the first one, still filtered to N and Nantes.
        host.back();
        // Picking Nantes finishes the search. Settle hands its result to the map and pops it, so
        // the map is on top again.
        list.performItemClick(null, 1, 1);
        assertTrue(host.settle() == map);
        // The map is now centred on Nantes, 47.2184 degrees north in E6.
        assertEquals(47218400, mapView(map).getMapCenter().getLatitudeE6());

        // The map's agencies are untouched by the search: the augmented reality shows all five
        map.findViewById(R.id.augmented_reality_button).performClick();
        Activity ar = host.settle();
        assertTrue(ar instanceof ARActivity);
        // The augmented reality list is looked up by android.R.id.list first, and otherwise taken
        // as the first child of the content view.
        ListView markers = (ListView) ar.findViewById(android.R.id.list) != null ? (ListView) ar.findViewById(android.R.id.list)
                : (ListView) ((android.view.ViewGroup) ar.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, markers.getAdapter().getCount());
        // A row reads as the name, a slash and the address, then the latitude and longitude in
        // degrees on a second line.
        assertEquals("Acme Corp Lyon/12 rue de la République\n45.764, 4.8357", markers.getAdapter().getItem(0));
    }

    @Test
    public void contactShowsTheAgencyAndCallsMailsGuidesOrSavesIt() {
        HomeTest.home(host, false);
        AgenciesWSResult casablanca = new AgenciesWSResult();
        // Each pair is set through reflection by calling "set" plus the capitalised key; for
        // example, "zipcode" calls setZipcode. A missing setter fails the test with an
        // IllegalStateException.
        for (String[] field : new String[][] {{"name", "Casablanca"}, {"address", "20 boulevard Anfa"}, {"zipcode", "20000"}, {"city", "Casablanca"},
                {"tel", "+212 (212)5 22 00 00 01"}, {"fax", "+212 5 22 00 00 02"}, {"email", "casablanca@company.example"}, {"latitude", "33.5731"}, {"longitude", "-7.5898"}}) {
            try {
                AgenciesWSResult.class.getMethod("set" + Character.toUpperCase(field[0].charAt(0)) + field[0].substring(1), String.class).invoke(casablanca, field[1]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Starts the screen the way the map balloon does, with the agency under "poi".
        Activity contact = host.show(ContactActivity.class, new Intent().putExtra("poi", casablanca));
        String shown = AppHost.describe(contact);
        assertTrue(shown.contains("Casablanca") && shown.contains("+212 5 22 00 00 02") && shown.contains("20 boulevard Anfa") && shown.contains("casablanca@company.example"));

        contact.findViewById(R.id.call_button).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number drops the "(212)" part of the tel field, while the contact insert
        // below keeps the field unchanged.
        assertEquals("tel:+212 5 22 00 00 01", dial.getData().toString());
        contact.findViewById(R.id.view_itinerary_button).performClick();
        // The itinerary opens a maps URL that uses the agency's latitude and longitude as the
        // destination.
        assertEquals("http://maps.google.com/maps?daddr=33.5731,-7.5898", shadowOf(contact).getNextStartedActivity().getData().toString());
        contact.findViewById(R.id.send_email_button).performClick();
        // The mail is wrapped in a chooser, so the actual mail intent is read from EXTRA_INTENT.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("casablanca@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        contact.findViewById(R.id.add_to_contacts_button).performClick();
        Intent insert = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The contact name is the agency name with a fixed prefix.
        assertEquals("Acme Corp Casablanca", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+212 (212)5 22 00 00 01", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("20 boulevard Anfa", insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
    }

    @Test
    public void alphabeticalListHasALetterBeforeEachGroupAndFiltersOnTheCity() {
        ArrayList<AgenciesWSResult> agencies = new ArrayList<AgenciesWSResult>();
        for (String city : new String[] {"lille", "Brest", "Lyon", "Albi"}) {
            agencies.add(agency(city, "45.0"));
        }
        // The adapter is built directly, without an activity or host.
        AgencyAlphabeticalAdapter adapter = new AgencyAlphabeticalAdapter(app, R.layout.alphabetical_list_row, agencies);
        // Four cities under three letters make seven rows: one header per letter plus one row per
        // agency.
        assertEquals(7, adapter.getCount());
        // Sorting ignores case, so "lille" comes before "Lyon" under L, and its lowercase initial
        // still falls under the header "L".
        String[] rows = {"A", "Albi", "B", "Brest", "L", "lille", "Lyon"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], adapter.getItem(i).toString());
        }
        // Section 2 is L, and its header is at position 4. Position 6 (Lyon) maps back to section
        // 2.
        assertEquals(4, adapter.getPositionForSection(2));
        assertEquals(2, adapter.getSectionForPosition(6));
        // Header rows are agencies with no latitude set.
        assertNull(adapter.getItem(4).getLatitude());

        adapter.getFilter().filter("ly");
        // The filter publishes its result through the main looper, so the looper must idle before
        // the count changes; "ly" leaves the L header and Lyon.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, adapter.getCount());
        assertEquals("Lyon", adapter.getItem(1).toString());
    }
}
