/*
 * Renders one month's days as grid cells and turns taps into a start/end range stored on the
 * hosting CalenderActivity, which the context must be, since it is cast on every click and bind.
 * The activity's type drives a two-step cycle. Type 0 sets the start and clears the end. Type 1
 * either sets the end, when the tap is after the start, or restarts at the tapped day. After each
 * accepted tap the adapter rebinds itself and calls the listener. Binding then reads the
 * activity's start and end to paint the endpoints and the days between them.
 */
package com.bradafen.hcweb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.CalenderActivity;
import com.bradafen.hcweb.R;
import com.bradafen.hcweb.listener.OnDayItemClick;
import com.bradafen.hcweb.model.CustomDate;

import java.util.Date;
import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {

    private int type = 0;
    private List<CustomDate> customDates;
    private LayoutInflater layoutInflater;
    private Context context;
    private Date today;
    /**
     * Called after each accepted tap; CalenderAdapter uses it to rebind every month.
     */
    private final OnDayItemClick listener;

    public MonthAdapter(List<CustomDate> customDates, Context context, Date today, OnDayItemClick listener) {
        this.customDates = customDates;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.today = today;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_month, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final CustomDate customDate = customDates.get(position);

        holder.tvDay.setText(customDate.getDay());

        holder.llDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only cells with a date on or after today accept taps; blank cells and past days
                // change no state and call no listener.
                if (customDate.getDate() != null && today != null && customDate.getDate().compareTo(today) >= 0) {

                    // Type 0 means no range is being built, so the tap begins a new one and
                    // switches to type 1 to await the end.
                    if (((CalenderActivity) context).getType() == 0) {

                        ((CalenderActivity) context).setStartDate(customDate.getDate());
                        ((CalenderActivity) context).setEndDate(null);
                        ((CalenderActivity) context).setType(1);

                    } else if (((CalenderActivity) context).getType() == 1) {

                        if (((CalenderActivity) context).getStartDate() != null) {

                            // Example: with the start on the 10th, tapping the 8th or the 10th
                            // moves the start there and stays in type 1; tapping the 15th sets the
                            // end and returns to type 0, so the next tap begins a new range.
                            if (((CalenderActivity) context).getStartDate().compareTo(customDate.getDate()) >= 0) {

                                ((CalenderActivity) context).setStartDate(customDate.getDate());
                                ((CalenderActivity) context).setEndDate(null);
                                ((CalenderActivity) context).setType(1);

                            } else {
                                ((CalenderActivity) context).setEndDate(customDate.getDate());
                                ((CalenderActivity) context).setType(0);
                            }
                        }
                    }

                    // This month is rebound here; other months are repainted by the listener's
                    // caller.
                    notifyDataSetChanged();
                    listener.onItemClick();
                }
            }
        });

        // Base colours come first from comparison with today, then the start, end and in-between
        // checks overwrite them, so a selected day shows as active even when it is today.
        if (customDate.getDate() != null) {

            // Date.compareTo works to the millisecond, so this matches only a date exactly equal
            // to today.
            if (customDate.getDate().compareTo(today) == 0) {

                holder.llDay.setBackgroundResource(R.drawable.bg_calender_today);
                holder.tvDay.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            } else if (customDate.getDate().compareTo(today) < 0) {

                // Past days only get grey text; no background is set in this branch.
                holder.tvDay.setTextColor(context.getResources().getColor(R.color.colorDarkGray));

            } else {
                holder.llDay.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.tvDay.setTextColor(context.getResources().getColor(android.R.color.black));
            }

            if (((CalenderActivity) context).getStartDate() != null) {

                if (customDate.getDate().compareTo(((CalenderActivity) context).getStartDate()) == 0) {
                    holder.llDay.setBackgroundResource(R.drawable.bg_calender_active);
                    holder.tvDay.setTextColor(context.getResources().getColor(R.color.white));
                }
            }

            if (((CalenderActivity) context).getEndDate() != null) {

                // Days strictly between start and end get the path style. There are three
                // branches: the end's month, the start's month, or otherwise. getMonth compares
                // the month index only. Example: start Jan 28, end Feb 3: Feb 1 is in the end's
                // month and is before the end and after the start, so it gets the path style; Jan
                // 30 matches the start's month branch and is also painted.
                if (customDate.getDate().compareTo(((CalenderActivity) context).getEndDate()) == 0) {
                    holder.llDay.setBackgroundResource(R.drawable.bg_calender_active);
                    holder.tvDay.setTextColor(context.getResources().getColor(R.color.white));

                } else if ((customDate.getDate().getMonth() == (((CalenderActivity) context).getEndDate().getMonth()))) {

                    if (customDate.getDate().compareTo(((CalenderActivity) context).getEndDate()) < 0) {

                        if (customDate.getDate().compareTo(((CalenderActivity) context).getStartDate()) > 0) {
                            holder.llDay.setBackgroundResource(R.drawable.bg_calender_path);
                            holder.tvDay.setTextColor(context.getResources().getColor(R.color.white));
                        }
                    }
                } else if ((customDate.getDate().getMonth() == (((CalenderActivity) context).getStartDate().getMonth()))) {

                    if (customDate.getDate().compareTo(((CalenderActivity) context).getStartDate()) > 0) {
                        if (customDate.getDate().compareTo(((CalenderActivity) context).getEndDate()) < 0) {
                            holder.llDay.setBackgroundResource(R.drawable.bg_calender_path);
                            holder.tvDay.setTextColor(context.getResources().getColor(R.color.white));
                        }
                    }
                } else if (customDate.getDate().compareTo(((CalenderActivity) context).getStartDate()) > 0 && customDate.getDate().compareTo(((CalenderActivity) context).getEndDate()) < 0) {
                    // Months wholly inside the range.
                    holder.llDay.setBackgroundResource(R.drawable.bg_calender_path);
                    holder.tvDay.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        } else {
            // A cell with no date is blank padding: it gets only a white background and, by the
            // check in the click handler, ignores taps.
            holder.llDay.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return customDates.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llDay;
        TextView tvDay;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDay = itemView.findViewById(R.id.tvDay);
            llDay = itemView.findViewById(R.id.llDay);
        }
    }
}
