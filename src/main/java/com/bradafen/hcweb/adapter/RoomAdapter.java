/*
 * Lists the rooms of a booking form. Each row shows an ordinal title, adult and child counts,
 * plus/minus buttons, and up to four child-age spinners. The adapter never changes a Room itself.
 * Every button and spinner only reports the row position to the OnRoomItemClick listener, and
 * spinners also pass their child slot and chosen index. Counts on screen are read from the Room at
 * bind time, so they change only when the row is bound again.
 */
package com.bradafen.hcweb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.R;
import com.bradafen.hcweb.listener.OnRoomItemClick;
import com.bradafen.hcweb.model.Room;

import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private OnRoomItemClick listener;
    private List<Room> roomList;
    private Context context;

    public RoomAdapter(List<Room> roomList, final Context context, OnRoomItemClick listener) {
        this.roomList = roomList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_room, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Room room = roomList.get(position);

        // Titles are one-based: position 2 gives the room string followed by " 3".
        final String title = context.getResources().getString(R.string.room) + " " + String.valueOf(position + 1);

        holder.tvTitle.setText(title);

        holder.tvAdults.setText(String.valueOf(room.getAdults()));
        holder.tvChildren.setText(String.valueOf(room.getChildren()));

        // position is captured at bind time; the handlers are replaced on every bind, so a
        // recycled holder reports the row it now shows.
        holder.minusAdults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdultMinusClick(position);
            }
        });

        holder.plusAdults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdultPlusClick(position);
            }
        });

        holder.minusChildren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChildMinusClick(position);
            }
        });

        holder.plusChildren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChildPlusClick(position);
            }
        });

        // One age spinner is shown per child. For one or three children the next spinner is
        // INVISIBLE rather than GONE, so it still takes its space in the layout. The default
        // covers zero, negative counts and counts above four, and hides the title and all
        // spinners.
        switch (room.getChildren()) {
            case 1:
                holder.tvAgeTitle.setVisibility(View.VISIBLE);
                holder.spAge1.setVisibility(View.VISIBLE);
                holder.spAge2.setVisibility(View.INVISIBLE);
                holder.spAge3.setVisibility(View.GONE);
                holder.spAge4.setVisibility(View.GONE);
                break;
            case 2:
                holder.tvAgeTitle.setVisibility(View.VISIBLE);
                holder.spAge1.setVisibility(View.VISIBLE);
                holder.spAge2.setVisibility(View.VISIBLE);
                holder.spAge3.setVisibility(View.GONE);
                holder.spAge4.setVisibility(View.GONE);
                break;
            case 3:
                holder.tvAgeTitle.setVisibility(View.VISIBLE);
                holder.spAge1.setVisibility(View.VISIBLE);
                holder.spAge2.setVisibility(View.VISIBLE);
                holder.spAge3.setVisibility(View.VISIBLE);
                holder.spAge4.setVisibility(View.INVISIBLE);
                break;
            case 4:
                holder.tvAgeTitle.setVisibility(View.VISIBLE);
                holder.spAge1.setVisibility(View.VISIBLE);
                holder.spAge2.setVisibility(View.VISIBLE);
                holder.spAge3.setVisibility(View.VISIBLE);
                holder.spAge4.setVisibility(View.VISIBLE);
                break;
            default:
                holder.tvAgeTitle.setVisibility(View.GONE);
                holder.spAge1.setVisibility(View.GONE);
                holder.spAge2.setVisibility(View.GONE);
                holder.spAge3.setVisibility(View.GONE);
                holder.spAge4.setVisibility(View.GONE);
        }

        // Slots are numbered 1 to 4 and i is the spinner's selected index, not an age; turning it
        // into an age is left to the listener. A Spinner may also report its initial selection
        // when laid out, so the listener can get a call without a user tap.
        holder.spAge1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                listener.onSelectAge(position, 1, i);
            }

            // Nothing is reported when the selection clears.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        holder.spAge2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                listener.onSelectAge(position, 2, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        holder.spAge3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                listener.onSelectAge(position, 3, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        holder.spAge4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                listener.onSelectAge(position, 4, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvAdults;
        TextView tvChildren;
        TextView tvAgeTitle;
        Spinner spAge1;
        Spinner spAge2;
        Spinner spAge3;
        Spinner spAge4;
        ImageView minusAdults;
        ImageView minusChildren;
        ImageView plusAdults;
        ImageView plusChildren;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAdults = itemView.findViewById(R.id.tvAdults);
            tvChildren = itemView.findViewById(R.id.tvChildren);
            tvAgeTitle = itemView.findViewById(R.id.tvAgeTitle);
            minusAdults = itemView.findViewById(R.id.minusAdults);
            minusChildren = itemView.findViewById(R.id.minusChildren);
            plusAdults = itemView.findViewById(R.id.plusAdults);
            plusChildren = itemView.findViewById(R.id.plusChildren);
            spAge1 = itemView.findViewById(R.id.spAge1);
            spAge2 = itemView.findViewById(R.id.spAge2);
            spAge3 = itemView.findViewById(R.id.spAge3);
            spAge4 = itemView.findViewById(R.id.spAge4);
        }
    }
}
