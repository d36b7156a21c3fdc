/*
 * Drives the check-in calendar opened from the main screen under the German language setting. It
 * checks the months the calendar builds, which days can be picked, what the session saves and what
 * the main screen shows afterwards. tapDay finds a day's cell by skipping the month's leading
 * blank cells, so days can be given by their number in the month.
 */
package com.bradafen.hcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.model.CustomCalender;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalenderTest extends HostedTest {

    /**
     * Clicks the month's row, then counts the blank cells before day 1; the cell for day d sits at
     * blanks + d - 1 in the row's inner list. For a month starting on a Wednesday, blanks is 3 and
     * day 10 is cell 12.
     */
    private static void tapDay(CalenderActivity calender, int month, int day) {
        RecyclerView rvCalender = calender.findViewById(R.id.rvCalender);
        item(calender, rvCalender, month).performClick();
        CustomCalender customCalender = calender.customCalenders.get(month);
        int blanks = 0;
        while (customCalender.getCustomDates().get(blanks).getDate() == null) {
            blanks++;
        }
        item(calender, (RecyclerView) rvCalender.findViewHolderForAdapterPosition(month).itemView.findViewById(R.id.rvMonth), blanks + day - 1).performClick();
    }

    @Test
    public void pickedRangeIsSavedAndShownOnMain() {
        // A chosen language other than English keeps the weekday columns.
        session.setLanguage("de");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.llCheckIn).performClick();
        CalenderActivity calender = follow(main.get(), CalenderActivity.class).get();

        // Thirteen months: the current one and the twelve after it, checked in order by the loop
        // below.
        assertEquals(13, calender.customCalenders.size());
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        for (CustomCalender customCalender : calender.customCalenders) {
            assertEquals(new SimpleDateFormat("MMMM yyyy", new Locale("de")).format(month.getTime()), customCalender.getMonth());
            // Blank cells are the weekdays before the 1st, counted from Sunday: a month starting
            // on Sunday has none, and one starting on Saturday has six.
            int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < blanks; i++) {
                assertNull(customCalender.getCustomDates().get(i).getDate());
            }
            assertEquals("1", customCalender.getCustomDates().get(blanks).getDay());
            month.add(Calendar.MONTH, 1);
        }

        Calendar today = Calendar.getInstance();
        // On the 1st there is no earlier day in this month to tap, so the check that a past day is
        // not taken as a start is skipped.
        if (today.get(Calendar.DAY_OF_MONTH) > 1) {
            tapDay(calender, 0, today.get(Calendar.DAY_OF_MONTH) - 1);
            assertNull(calender.getStartDate());
        }
        View fabProceed = calender.findViewById(R.id.fabProceed);
        // The 10th alone shows no proceed button. Tapping the earlier 8th then makes it the new
        // start rather than an end, and the later 12th completes the range from 8 to 12.
        tapDay(calender, 1, 10);
        assertEquals(View.GONE, fabProceed.getVisibility());
        tapDay(calender, 1, 8);
        assertEquals(View.GONE, fabProceed.getVisibility());
        tapDay(calender, 1, 12);
        assertEquals(View.VISIBLE, fabProceed.getVisibility());
        fabProceed.performClick();
        assertTrue(calender.isFinishing());

        // Set to day 1 before adding a month, so that a day like the 31st cannot roll past the
        // next month.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, 1);
        start.set(Calendar.DAY_OF_MONTH, 8);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()), session.getStartDate());
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy", new Locale("de")).format(start.getTime()), session.getStStartDate());
        start.set(Calendar.DAY_OF_MONTH, 12);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()), session.getEndDate());
        assertTrue(session.isRefresh());

        // Pausing and resuming lets the main screen see the refresh flag and start itself again,
        // which follow then opens.
        main.pause().resume();
        MainActivity refreshed = follow(main.get(), MainActivity.class).get();
        // The check-out fields show the end of the range, the 12th, as a short date and a full
        // weekday name in German.
        assertEquals(new SimpleDateFormat("dd MMM", new Locale("de")).format(start.getTime()), text(refreshed, R.id.tvCheckOut));
        assertEquals(new SimpleDateFormat("EEEE", new Locale("de")).format(start.getTime()), text(refreshed, R.id.tvCheckOutDay));
    }
}
