/*
 * Shows one row per SearchResultChild. The title comes from getN and the hotel text from getH. The
 * subtitle is built by joining the path list from getP with ", ". Tapping a row hands that
 * SearchResultChild object to the OnRecyclerItemClick listener. The row layout is the same one
 * RecentAdapter uses, so the two lists look alike.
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
import com.bradafen.hcweb.model.SearchResultChild;

import java.util.List;

public class SearchResultChildAdapter extends RecyclerView.Adapter<SearchResultChildAdapter.ViewHolder> {

    private List<SearchResultChild> searchResultChildren;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnRecyclerItemClick listener;

    public SearchResultChildAdapter(List<SearchResultChild> searchResultChildren, Context context, OnRecyclerItemClick listener) {
        this.searchResultChildren = searchResultChildren;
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
        final SearchResultChild searchResultChild = searchResultChildren.get(position);

        holder.tvTitle.setText(searchResultChild.getN());
        holder.tvHotel.setText(searchResultChild.getH());

        // The list must be non-null; an empty list leaves the subtitle empty.
        List<String> pathList = searchResultChild.getP();

        String subTitle = "";

        // The separator is added only once subTitle is non-empty. Example: ["A","B","C"] gives "A,
        // B, C". An empty first element leaves subTitle empty, so ["", "B"] gives "B" with no
        // leading separator.
        for (int i = 0; i < pathList.size(); i++) {
            if (subTitle.length() == 0) {
                subTitle = pathList.get(i);
            } else {
                subTitle = subTitle + ", " + pathList.get(i);
            }
        }

        holder.tvSubTitle.setText(subTitle);

        // Replaced on every bind; the item is final so the handler keeps the child bound here.
        holder.rlHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole SearchResultChild is passed; the receiver gets it as an Object.
                listener.onItemClick(searchResultChild);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchResultChildren.size();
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
