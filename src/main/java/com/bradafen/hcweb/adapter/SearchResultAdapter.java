/*
 * Shows search results grouped under titles. Each group row holds a nested vertical list driven by
 * a SearchResultChildAdapter over that group's children. A click on a child row travels up through
 * a relaying callback to this adapter's listener. That listener receives the clicked
 * SearchResultChild object unchanged.
 */
package com.bradafen.hcweb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.R;
import com.bradafen.hcweb.listener.OnRecyclerItemClick;
import com.bradafen.hcweb.model.SearchResult;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * Read by position; its size is the number of group rows.
     */
    public List<SearchResult> searchResults;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnRecyclerItemClick listener;

    public SearchResultAdapter(List<SearchResult> searchResults, Context context, OnRecyclerItemClick listener) {
        this.searchResults = searchResults;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_search_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A new child adapter is built on each bind, so a recycled group row never keeps another
        // group's children.
        SearchResultChildAdapter adapter = new SearchResultChildAdapter(searchResults.get(position).getSearchResultChildren(), context, new OnRecyclerItemClick() {
            @Override
            public void onItemClick(Object result) {
                // Pure relay: the child item goes to the outer listener as is.
                listener.onItemClick(result);
            }
        });

        holder.rvSearch.setAdapter(adapter);
        // LinearLayoutManager lays out vertically by default, giving one child per line.
        holder.rvSearch.setLayoutManager(new LinearLayoutManager(context));
        holder.rvSearch.setHasFixedSize(true);

        holder.tvTitle.setText(searchResults.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvSearch;
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            rvSearch = itemView.findViewById(R.id.rvSearch);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
