/*
 * Shows a vertical list of months. Each row holds a nested seven-column grid driven by a
 * MonthAdapter over that month's CustomDate list. When a day in any nested grid is accepted as a
 * click, the inner callback rebinds every month row through notifyDataSetChanged and then forwards
 * the click to the listener given here. This lets a range that spans months be repainted in all of
 * them. The same today date is passed unchanged to every MonthAdapter.
 */
package com.bradafen.hcweb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.R;
import com.bradafen.hcweb.listener.OnDayItemClick;
import com.bradafen.hcweb.model.CustomCalender;

import java.util.Date;
import java.util.List;

public class CalenderAdapter extends RecyclerView.Adapter<CalenderAdapter.ViewHolder> {

    /**
     * Read by position on each bind; its size is the number of month rows.
     */
    public List<CustomCalender> customCalenders;
    private LayoutInflater layoutInflater;
    private Context context;
    private Date today;
    private OnDayItemClick listener;

    public CalenderAdapter(List<CustomCalender> customCalenders, Context context, Date today, OnDayItemClick listener) {
        this.customCalenders = customCalenders;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.today = today;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_calender, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // A fresh MonthAdapter and callback are built on every bind, so a recycled row never keeps
        // the previous month's days or callback.
        MonthAdapter monthAdapter = new MonthAdapter(customCalenders.get(position).getCustomDates(), context, today, new OnDayItemClick() {
            @Override
            public void onItemClick() {
                // Rebinding all rows repaints the start, end and path cells in months other than
                // the one clicked, before the outer listener is told.
                notifyDataSetChanged();
                listener.onItemClick();
            }
        });

        holder.rvMonth.setAdapter(monthAdapter);
        // Seven columns, one per weekday, so each CustomDate fills one cell in week order.
        holder.rvMonth.setLayoutManager(new GridLayoutManager(context, 7));
        holder.rvMonth.setHasFixedSize(true);

        holder.tvMonth.setText(customCalenders.get(position).getMonth());
    }

    @Override
    public int getItemCount() {
        return customCalenders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvMonth;
        TextView tvMonth;

        public ViewHolder(View itemView) {
            super(itemView);

            rvMonth = itemView.findViewById(R.id.rvMonth);
            tvMonth = itemView.findViewById(R.id.tvMonth);
        }
    }
}
