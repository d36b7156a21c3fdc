/*
 * Lists SelectionItem choices as tappable rows. Every row shows the item's title. The route value,
 * fixed when the adapter is built, decides whether the tvAbr view also shows the item's tag.
 * Tapping a row hands the SelectionItem itself to the OnRecyclerItemClick listener.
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

import com.bradafen.hcweb.R;
import com.bradafen.hcweb.listener.OnRecyclerItemClick;
import com.bradafen.hcweb.model.SelectionItem;

import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.ViewHolder> {

    private List<SelectionItem> selectionItems;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnRecyclerItemClick listener;
    /**
     * Fixed for the adapter's lifetime; only 1 changes how rows are bound.
     */
    private int route;

    public SelectionAdapter(List<SelectionItem> selectionItems, Context context, int route, OnRecyclerItemClick listener) {
        this.selectionItems = selectionItems;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.route = route;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SelectionItem selectionItem = selectionItems.get(position);

        holder.tvTitle.setText(selectionItem.getTitle());

        // With any other route tvAbr is never set here and keeps the layout's own content. Since
        // route is fixed per adapter, either all rows set it or none, so a recycled row never
        // shows a tag left over from another route.
        if (route == 1) {
            holder.tvAbr.setText(selectionItem.getTag());
        }

        // Replaced on every bind, so a recycled row reports its current item.
        holder.llHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole SelectionItem is passed, not its position.
                listener.onItemClick(selectionItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectionItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        LinearLayout llHolder;
        TextView tvAbr;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            llHolder = itemView.findViewById(R.id.llHolder);
            tvAbr = itemView.findViewById(R.id.tvAbr);
        }
    }
}
