/*
 * Checks the two guest pickers reachable from the main screen. The rooms-and-guests fragment is
 * checked for its room and per-room guest limits, the summary label and the search tag built on
 * Done, and that Cancel or Back leave both untouched. The bottom sheet is checked for writing its
 * counts straight into the session, with rooms following the number of adults.
 */
package com.bradafen.hcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.fragment.GuestFragment;
import com.bradafen.hcweb.fragment.GuestsBottomFragment;
import com.bradafen.hcweb.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GuestsTest extends HostedTest {

    /**
     * Taps the guests row and idles so the fragment transaction runs. It then checks that the
     * fragment is a GuestFragment and returns its view.
     */
    private static View openGuests(MainActivity main) {
        main.findViewById(R.id.llGuests).performClick();
        Host.idleFor(0);
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        assertEquals(GuestFragment.class, fragment.getClass());
        return fragment.getView();
    }

    private static void click(View view, int id, int times) {
        for (int i = 0; i < times; i++) {
            view.findViewById(id).performClick();
        }
    }

    /**
     * Taps search and returns the search_tag extra of the screen it started, which is where the
     * guest choice reaches the search.
     */
    private static String searchTag(MainActivity main) {
        main.findViewById(R.id.btnSearch).performClick();
        return shadowOf(main).getNextStartedActivity().getStringExtra("search_tag");
    }

    @Test
    public void roomsAndGuestsGoToLabelAndSearchOnDoneAndCancelChangesNothing() {
        session.setEntityKey("city:2988507");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View guests = openGuests(main);
        TextView tvRooms = guests.findViewById(R.id.tvRooms);
        TextView tvAdults = guests.findViewById(R.id.tvAdults);
        // Five taps hit the limit of five rooms, which the toast reports, and the adult total
        // reads six.
        click(guests, R.id.plusRooms, 5);
        assertEquals("You can't add more than 5 rooms", ShadowToast.getTextOfLatestToast());
        assertEquals("5", tvRooms.getText().toString());
        assertEquals("6", tvAdults.getText().toString());
        // Removing three rooms takes three adults with them: five rooms and six adults become two
        // and three, one adult in the second room.
        click(guests, R.id.minusRooms, 3);
        assertEquals("2", tvRooms.getText().toString());
        assertEquals("3", tvAdults.getText().toString());

        RecyclerView rvRooms = guests.findViewById(R.id.rvRooms);
        assertEquals(2, rvRooms.getAdapter().getItemCount());
        // Adds a child to the second room; its age spinner, set to position 5, shows up in the tag
        // as childages_2=5.
        click(item(main, rvRooms, 1), R.id.plusChildren, 1);
        assertEquals("1", ((TextView) guests.findViewById(R.id.tvChildren)).getText().toString());
        ((Spinner) item(main, rvRooms, 1).findViewById(R.id.spAge1)).setSelection(5);
        // Fetching the item again lays the screen out, and idling lets the spinner deliver its
        // selection before more taps.
        item(main, rvRooms, 1);
        Host.idleFor(0);
        // The second room starts with one adult and one child, so six of the seven taps succeed
        // and the seventh hits the limit of eight guests. That leaves 7 adults there and 9 in all
        // with the 2 in the first room.
        click(item(main, rvRooms, 1), R.id.plusAdults, 7);
        assertEquals("A room takes at most 8 guests", ShadowToast.getTextOfLatestToast());
        assertEquals("9", tvAdults.getText().toString());

        guests.findViewById(R.id.btnDone).performClick();
        Host.idleFor(0);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout));
        assertEquals("2 rooms, 9 adults, 1 child", text(main, R.id.tvGuests));
        // The tag lists the room count, each room's adults, and child ages only for rooms that
        // have children.
        assertEquals("&rooms=2&adults_1=2&adults_2=7&childages_2=5", searchTag(main));

        // Changes made in a fresh fragment and then cancelled leave both the label and the tag as
        // they were.
        guests = openGuests(main);
        click(item(main, (RecyclerView) guests.findViewById(R.id.rvRooms), 0), R.id.minusAdults, 1);
        click(guests, R.id.plusRooms, 1);
        guests.findViewById(R.id.tvCancel).performClick();
        Host.idleFor(0);
        assertEquals("2 rooms, 9 adults, 1 child", text(main, R.id.tvGuests));
        assertEquals("&rooms=2&adults_1=2&adults_2=7&childages_2=5", searchTag(main));

        // Back closes the fragment without starting any screen.
        openGuests(main);
        main.onBackPressed();
        Host.idleFor(0);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void guestsSheetCountsIntoSessionWithARoomPerFourAdults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sheet is shown directly over the main screen rather than through the guests row.
        GuestsBottomFragment sheet = new GuestsBottomFragment();
        sheet.show(main.getSupportFragmentManager(), "guests");
        Host.idleFor(0);
        View view = sheet.getView();
        // Ending at 5 adults, more than four, takes rooms up to 2, and each count is already in
        // the session without pressing Done.
        click(view, R.id.plusAdults, 3);
        click(view, R.id.plusChildren, 1);
        assertEquals("2", ((TextView) view.findViewById(R.id.tvRooms)).getText().toString());
        assertEquals("2", session.getRoom());
        assertEquals("5", session.getAdults());
        assertEquals("1", session.getChild());

        click(view, R.id.minusRooms, 2);
        click(view, R.id.minusAdults, 3);
        click(view, R.id.plusRooms, 3);
        // After these room and adult taps the session holds 3 rooms and 3 adults.
        assertEquals("3", session.getRoom());
        assertEquals("3", session.getAdults());

        // Done dismisses the sheet.
        view.findViewById(R.id.btnDone).performClick();
        Host.idleFor(0);
        assertFalse(sheet.isAdded());
    }
}
