/*
 * Tests the selection picker that the main and profile screens open in fragmentLayout. Its search
 * box filters the list, and tapping an item saves the pick to the session and toasts it. The new
 * value then shows on the screen that follow returns. The pick helper covers the open, type,
 * check-count and tap sequence that each test repeats.
 */
package com.bradafen.hcweb;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SelectionTest extends HostedTest {

    /** Opens the picker from the given row, types the text and taps the first item it lists. */
    private static void pick(FragmentActivity screen, int row, String typed, int listed) {
        screen.findViewById(row).performClick();
        // Fragment transactions are posted, so idling lets findFragmentById see the picker; the
        // second idle lets the work posted by the tap run.
        Host.idleFor(0);
        Fragment picker = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        RecyclerView rvSelection = picker.getView().findViewById(R.id.rvSelection);
        ((EditText) picker.getView().findViewById(R.id.etSearch)).setText(typed);
        assertEquals(listed, rvSelection.getAdapter().getItemCount());
        item(screen, rvSelection, 0).performClick();
        Host.idleFor(0);
    }

    @Test
    public void currencyPickerFiltersByPrefixAndSavesThePick() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llCurrency).performClick();
        Host.idleFor(0);
        Fragment picker = main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        RecyclerView rvSelection = picker.getView().findViewById(R.id.rvSelection);
        // With no text, 154 entries are listed; "(" matches none and clearing the box lists all
        // again, so the list is refiltered on each change of the text.
        assertEquals(154, rvSelection.getAdapter().getItemCount());
        EditText etSearch = picker.getView().findViewById(R.id.etSearch);
        etSearch.setText("(");
        assertEquals(0, rvSelection.getAdapter().getItemCount());
        etSearch.setText("");
        assertEquals(154, rvSelection.getAdapter().getItemCount());
        // Back closes the picker without a pick; the idle lets that removal run.
        main.onBackPressed();
        Host.idleFor(0);

        // Mixed-case "eU" still matches one entry; the session keeps the code EUR while the toast
        // names the currency.
        pick(main, R.id.llCurrency, "eU", 1);
        assertEquals("EUR", session.getCurrency());
        assertEquals("Euro selected", ShadowToast.getTextOfLatestToast());
        assertEquals("EUR", text(follow(main, MainActivity.class).get(), R.id.tvCurrency));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // On the profile screen the row is rvCurrency, and typing part of a currency's name finds
        // INR.
        pick(profile, R.id.rvCurrency, "indian r", 1);
        assertEquals("INR", session.getCurrency());
        assertEquals("INR", text(follow(profile, ProfileActivity.class).get(), R.id.tvCurrency));
    }

    @Test
    public void languagePickerSavesCodeAndNameAndAppliesTheLocale() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main, R.id.llLanguage, "germ", 1);
        assertEquals("de", session.getLanguage());
        assertEquals("German", session.getDisplayLanguage());
        // Picking German also switches the activity's resources to the de locale.
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("German", text(follow(main, MainActivity.class).get(), R.id.tvLanguage));
    }
}
