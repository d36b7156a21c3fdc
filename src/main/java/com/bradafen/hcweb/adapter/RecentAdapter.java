/*
 * Lists saved searches using the same row layout as search-result children, filling title, hotel
 * and subtitle straight from each SavedSearch. Tapping a row hands that SavedSearch object to the
 * OnRecyclerItemClick listener. Because that interface takes an Object, the receiver decides how
 * to treat it. The list is read by position, and its size is the row count.
 */
package com.bradafen.hcweb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.R;
import com.bradafen.hcweb.listener.OnRecyclerItemClick;
import com.bradafen.hcweb.model.SavedSearch;

import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.ViewHolder> {

    private List<SavedSearch> savedSearches;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnRecyclerItemClick listener;

    public RecentAdapter(List<SavedSearch> savedSearches, Context context, OnRecyclerItemClick listener) {
        this.savedSearches = savedSearches;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_search_result_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click handler captures the item bound at this position, not whatever the
        // holder shows later.
        final SavedSearch savedSearch = savedSearches.get(position);

        holder.tvTitle.setText(savedSearch.getTitle());
        holder.tvHotel.setText(savedSearch.getHotels());
        holder.tvSubTitle.setText(savedSearch.getSubTitle());

        // The click handler is replaced on every bind, so a recycled row reports its current item.
        holder.rlHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole SavedSearch is passed, not the position.
                listener.onItemClick(savedSearch);
            }
        });
    }

    @Override
    public int getItemCount() {
        return savedSearches.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvHotel;
        RelativeLayout rlHolder;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
            tvHotel = itemView.findViewById(R.id.tvHotel);
            rlHolder = itemView.findViewById(R.id.rlHolder);
        }
    }
}
