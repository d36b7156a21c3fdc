/*
 * Shows thirteen month grids, from the current month onward, for picking a date range, then saves
 * that range into SessionManager and closes. onCreate reads the saved language to build the locale
 * used for month titles and readable dates. It hands the adapter the month list, this activity and
 * today's date at midnight, then fills the list through getDaysOfMonth. Nothing in this class
 * assigns start_date or end_date except the public setters, which it never calls itself. The
 * adapter's day-click callback shows the proceed button once end_date is non-null, and the button
 * saves both dates only when both are set.
 */
package com.bradafen.hcweb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.adapter.CalenderAdapter;
import com.bradafen.hcweb.helper.SessionManager;
import com.bradafen.hcweb.listener.OnDayItemClick;
import com.bradafen.hcweb.model.CustomCalender;
import com.bradafen.hcweb.model.CustomDate;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalenderActivity extends AppCompatActivity {

    /**
     * The adapter shares this list: getDaysOfMonth clears and refills this same instance, so the
     * adapter sees the new months after notifyDataSetChanged.
     */
    public List<CustomCalender> customCalenders = new ArrayList<>();
    private CalenderAdapter calenderAdapter;
    public Date start_date, end_date;
    private RecyclerView rvCalender;
    private CalendarView calendar;

    public int type = 0;

    private SessionManager sessionManager;
    private Locale locale;

    private ExtendedFloatingActionButton fabProceed;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getApplicationContext());
        String language = sessionManager.getLanguage();
        // An empty stored language falls back to English, so the formatters below always get a
        // locale.
        if(language.length() > 0) {
            locale = new Locale(language);
        } else {
            locale = new Locale("en");
        }
        setContentView(R.layout.activity_calender);

        fabProceed = findViewById(R.id.fabProceed);

        calendar = findViewById(R.id.calender);
        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // The month arrives zero-based, so month 2 with day 5 is shown as 5-3-<year>.
                String date = dayOfMonth + "-" + (month + 1) + "-" + year;
                Toast.makeText(CalenderActivity.this, date, Toast.LENGTH_SHORT).show();
            }
        });
        // Formatting and re-parsing with a date-only pattern drops the time of day, giving today
        // at 00:00, the same form getDaysOfMonth gives each day cell; if parsing failed, the
        // adapter would get null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = Calendar.getInstance().getTime();
        Date formattedDate = null;
        try {
            formattedDate = dateFormat.parse(dateFormat.format(currentDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        rvCalender = findViewById(R.id.rvCalender);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // The callback takes no arguments and reads end_date from this activity, so the proceed
        // button shows only while an end date is recorded.
        calenderAdapter = new CalenderAdapter(customCalenders, this, formattedDate, new OnDayItemClick() {
            @Override
            public void onItemClick() {
                if(end_date != null) {
                    fabProceed.setVisibility(View.VISIBLE);
                } else {
                    fabProceed.setVisibility(View.GONE);
                }
            }
        });

        rvCalender.setLayoutManager(linearLayoutManager);
        rvCalender.setAdapter(calenderAdapter);

        getDaysOfMonth();

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fabProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping with only a start date does nothing. Each date is saved twice: as
                // yyyy-MM-dd, and as weekday, day, month and year in the chosen locale for
                // display; the refresh flag is set before the screen closes.
                if(start_date != null && end_date != null) {
                    SimpleDateFormat plainFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, dd MMM yyyy", locale);
                    sessionManager.setStartDate(plainFormat.format(start_date));
                    sessionManager.setStStartDate(displayFormat.format(start_date));

                    sessionManager.setEndDate(plainFormat.format(end_date));
                    sessionManager.setStEndDate(displayFormat.format(end_date));

                    sessionManager.setRefresh(true);
                    finish();
                }
            }
        });
    }

    /**
     * Rebuilds customCalenders as 13 months starting with the current one, never resetting cal
     * between months. The inner loop stops on the first day of the next month, so each outer pass
     * already starts there. Setting DAY_OF_MONTH to 1 only changes anything on the first pass,
     * where it moves from today back to the 1st.
     */
    @SuppressLint("SimpleDateFormat")
    private void getDaysOfMonth() {
        customCalenders.clear();
        // One blank cell object fills every padding slot in every month, so a change to it shows
        // in all of them.
        CustomDate dummyDate = new CustomDate(true);
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", locale);
        SimpleDateFormat day = new SimpleDateFormat("d");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // This format is English whatever the chosen language, so the "Mon".."Sat" cases below
        // match.
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 13; i++) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            int month = cal.get(Calendar.MONTH);
            CustomCalender calender = new CustomCalender();
            calender.setMonth(sdf.format(cal.getTime()));

            List<CustomDate> customDateList = new ArrayList<>();
            // Runs until adding a day rolls into the next month: a 30-day month yields 30 entries
            // and leaves cal on the 1st of the following month.
            while (month == cal.get(Calendar.MONTH)) {
                CustomDate customDate = new CustomDate();
                customDate.setDay(day.format(cal.getTime()));
                Date date = null;
                try {
                    // Same format-then-parse step as in onCreate, so each cell's date is at
                    // midnight and can equal the adapter's today value.
                    date = dateFormat.parse(dateFormat.format(cal.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                customDate.setDate(date);
                customDate.setWeek(weekFormat.format(cal.getTime()));
                customDate.setEmpty(false);

                cal.add(Calendar.DATE, 1);
                customDateList.add(customDate);
            }

            // The weekday of the 1st sets the padding, and the grid's first column is Sunday.
            // Sunday matches no case, keeps position -1 and gets no blanks, while Monday to
            // Saturday get one to six. For example, a month starting on Thursday gets position 3,
            // and case 3 inserts four blanks, so the 1st is the fifth cell.
            if(customDateList.size() > 0) {
                int position = -1;
                String week = customDateList.get(0).getWeek();
                Log.i("DateCheck", week + " " + customDateList.get(0).getDate());
                switch (week) {
                    case "Mon":
                        position = 0;
                        break;
                    case "Tue":
                        position = 1;
                        break;
                    case "Wed":
                        position = 2;
                        break;
                    case "Thu":
                        position = 3;
                        break;
                    case "Fri":
                        position = 4;
                        break;
                    case "Sat":
                        position = 5;
                        break;
                }

                // Leading blank cells so the first day of the month lands in its weekday column
                if (position != 0) {
                    if(position != -1) {
                        switch (position) {
                            case 1:
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                break;

                            case 2:
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                break;

                            case 3:
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                break;

                            case 4:
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                break;

                            case 5:
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                customDateList.add(0, dummyDate);
                                break;

                        }
                    }
                } else {
                    // Monday, position 0, needs one blank for the Sunday column; it is handled
                    // here because the inner switch only covers positions 1 to 5.
                    customDateList.add(0, dummyDate);
                }
            }

            calender.setCustomDates(customDateList);
            customCalenders.add(calender);
        }
        // A single refresh for all 13 months, once the list is complete.
        calenderAdapter.notifyDataSetChanged();
    }

    public void setStartDate(Date date) { this.start_date = date; }

    public void setEndDate(Date date) { this.end_date = date; }

    public Date getStartDate() { return start_date; }

    public Date getEndDate() { return end_date; }

    public void setType(int type) { this.type = type; }

    public int getType() { return this.type; }
}
