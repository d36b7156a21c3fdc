/*
 * Edits the room, adult and child counts for a stay, with one card per room in a RecyclerView. The
 * three totals start from the host MainActivity's getGuests, and the cards come from a copied
 * "rooms" argument. roomsList is the same list the RoomAdapter draws, so it is only changed in
 * place, followed by notifyDataSetChanged. Card callbacks change one Room and move the matching
 * total with it, while the top-level counter buttons also save each new total to SessionManager.
 * Done hands the totals and the list to MainActivity.setGuests and goes back; Cancel goes back
 * without handing anything over.
 */
package com.bradafen.hcweb.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.MainActivity;
import com.bradafen.hcweb.R;
import com.bradafen.hcweb.adapter.RoomAdapter;
import com.bradafen.hcweb.helper.SessionManager;
import com.bradafen.hcweb.listener.OnRoomItemClick;
import com.bradafen.hcweb.model.Room;

import java.util.ArrayList;
import java.util.Collection;

public class GuestFragment extends Fragment implements View.OnClickListener {

    private RadioGroup radioGroup;
    private LinearLayout llDob;
    private ImageView minusRooms, minusAdults, minusChildren, plusRooms, plusAdults, plusChildren;
    private TextView tvCancel, tvDob, tvRooms, tvAdults, tvChildren;
    private Button btnAdd, btnDone;
    private DatePickerDialog datepicker;
    private RecyclerView rvRooms;
    private EditText etName;
    private boolean isUpdate = false;
    private RoomAdapter roomAdapter;
    private Bundle data;
    private String name, dob, gender, id;
    private SessionManager sessionManager;
    /**
     * Defaults used only when the host is not a MainActivity; otherwise initView overwrites them.
     */
    private int rooms=1, adults=2, children=0;
    private ArrayList<Room> roomsList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest, container, false);
        // Any arguments bundle marks the screen as an update, even one without the text keys;
        // getTxt turns missing keys into empty strings.
        data = getArguments();
        if(data!=null) {
            if(data.containsKey("rooms")) {
                roomsList.clear();
                // The "rooms" argument replaces the list in place, because the adapter holds this
                // same list instance. Each room is copied, so Cancel leaves the caller's rooms as
                // they were.
                for(Room room : (Collection<Room>)data.getSerializable("rooms")) {
                    roomsList.add(new Room(room.getAdults(), room.getChildren(), room.getAge_child_1(), room.getAge_child_2(), room.getAge_child_3(), room.getAge_child_4()));
                }
            }
            name = getTxt("name");
            dob = getTxt("dob");
            gender = getTxt("gender");
            id = getTxt("id");
            isUpdate = true;
        }
        minusRooms = view.findViewById(R.id.minusRooms);
        minusAdults = view.findViewById(R.id.minusAdults);
        minusChildren = view.findViewById(R.id.minusChildren);
        plusRooms = view.findViewById(R.id.plusRooms);
        plusAdults = view.findViewById(R.id.plusAdults);
        plusChildren = view.findViewById(R.id.plusChildren);
        tvRooms = view.findViewById(R.id.tvRooms);
        tvAdults = view.findViewById(R.id.tvAdults);
        tvChildren = view.findViewById(R.id.tvChildren);
        btnDone = view.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        minusRooms.setOnClickListener(this);
        minusAdults.setOnClickListener(this);
        minusChildren.setOnClickListener(this);
        plusRooms.setOnClickListener(this);
        plusAdults.setOnClickListener(this);
        plusChildren.setOnClickListener(this);

        tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        rvRooms = view.findViewById(R.id.rvRooms);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        roomAdapter = new RoomAdapter(roomsList, getActivity(), new OnRoomItemClick() {
            @Override
            public void onAdultPlusClick(int position) {
                Room r = roomsList.get(position);
                int a = r.getAdults();
                int c = r.getChildren();
                // A room holds at most eight guests of either kind. With 5 adults and 3 children
                // the sum is 8, so the tap only shows a toast and nothing changes.
                if((a+c)<8) {
                    a = a+1;
                    r.setAdults(a);
                    roomAdapter.notifyDataSetChanged();
                    // The page total follows the card so the header matches the cards, but card
                    // taps do not write the total to SessionManager.
                    adults = adults+1;
                    tvAdults.setText(String.valueOf(adults));
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.maximum_occupancy), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onAdultMinusClick(int position) {
                Room r = roomsList.get(position);
                int a = r.getAdults();
                // Only a floor of zero applies here, so a card can reach zero adults, although a
                // newly added room starts with one.
                if(a>0) {
                    a = a-1;
                    r.setAdults(a);
                    roomAdapter.notifyDataSetChanged();
                    adults = adults-1;
                    tvAdults.setText(String.valueOf(adults));
                }
            }

            @Override
            public void onChildPlusClick(int position) {
                Room r = roomsList.get(position);
                int a = r.getAdults();
                int c = r.getChildren();
                // Same eight-guest cap as the adult button, counted over adults and children
                // together.
                if((a+c)<8) {
                    c = c+1;
                    r.setChildren(c);
                    roomAdapter.notifyDataSetChanged();
                    children = children+1;
                    tvChildren.setText(String.valueOf(children));
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.maximum_occupancy),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onChildMinusClick(int position) {
                Room r = roomsList.get(position);
                int c = r.getChildren();
                if(c>0) {
                    c = c-1;
                    r.setChildren(c);
                    roomAdapter.notifyDataSetChanged();
                    children = children-1;
                    tvChildren.setText(String.valueOf(children));
                }
            }

            @Override
            public void onSelectAge(int position, int child, int age) {
                // The child slot number 1 to 4 picks which age field is set; any other number is
                // ignored.
                switch (child) {
                    case 1:
                        roomsList.get(position).setAge_child_1(age);
                        break;
                    case 2:
                        roomsList.get(position).setAge_child_2(age);
                        break;
                    case 3:
                        roomsList.get(position).setAge_child_3(age);
                        break;
                    case 4:
                        roomsList.get(position).setAge_child_4(age);
                        break;
                }
            }
        });
        rvRooms.setLayoutManager(layoutManager);
        rvRooms.setAdapter(roomAdapter);
        initView();
        return view;
    }

    private void initView() {
        // getGuests returns the totals in the order rooms, adults, children.
        if(getActivity() instanceof MainActivity) {
            int[] arr = ((MainActivity) getActivity()).getGuests();
            rooms = arr[0];
            adults = arr[1];
            children = arr[2];
        }
        tvRooms.setText(String.valueOf(rooms));
        tvAdults.setText(String.valueOf(adults));
        tvChildren.setText(String.valueOf(children));
    }

    /**
     * Returns the string stored under the key, or an empty string when the key is absent or maps
     * to null. It needs data to be non-null, which onCreateView checks before calling it.
     */
    private String getTxt(String value) {
        String text = "";
        if(data.containsKey(value)) {
            value = data.getString(value);
            if(value!=null)
                text = value;
        }
        return text;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves without calling setGuests, so card changes are not passed back, though
            // top-level counter taps were already saved to SessionManager.
            case  R.id.tvCancel:
                if(getActivity() instanceof MainActivity) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.btnDone:
                // Only a MainActivity host receives the result; under any other host the Done tap
                // does nothing.
                if(getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).setGuests(rooms,adults,children,roomsList);
                    getActivity().onBackPressed();
                }
                break;
            case R.id.minusRooms:
                // The room counter never goes below one, and removeRoom then drops the last card
                // if there is one.
                if(rooms>1) {
                    rooms = rooms-1;
                    tvRooms.setText(String.valueOf(rooms));
                    sessionManager.setRoom(String.valueOf(rooms));
                    // Drops the last room card together with its guests, and takes them off the
                    // adult and child totals.
                    removeRoom();
                }
                break;
            case R.id.minusAdults:
                // The top-level adult and child buttons change only the totals, not any room card,
                // so the totals need not equal the sum over the cards.
                if(adults>0) {
                    adults = adults-1;
                    tvAdults.setText(String.valueOf(adults));
                    sessionManager.setAdults(String.valueOf(adults));
                }
                break;
            case R.id.minusChildren:
                if(children>0) {
                    children = children-1;
                    tvChildren.setText(String.valueOf(children));
                    sessionManager.setChild(String.valueOf(children));
                }
                break;
            case R.id.plusRooms:
                // Each new room starts with one adult, so the total adults rise with it. At the
                // five-room limit addRoom refuses and the counters stay.
                if(roomsList.size()<5) {
                    rooms = rooms+1;
                    adults = adults+1;
                    tvRooms.setText(String.valueOf(rooms));
                    tvAdults.setText(String.valueOf(adults));
                    sessionManager.setRoom(String.valueOf(rooms));
                }
                // At the limit this only shows the five-room toast.
                addRoom();
                break;
            case R.id.plusAdults:
                // No upper limit applies to the top-level adult and child totals.
                adults = adults+1;
                tvAdults.setText(String.valueOf(adults));
                sessionManager.setAdults(String.valueOf(adults));
                break;
            case R.id.plusChildren:
                children = children+1;
                tvChildren.setText(String.valueOf(children));
                sessionManager.setChild(String.valueOf(children));
                break;

        }
    }

    private void addRoom() {
        // A new card starts as 1 adult, 0 children and four zero ages, and the fifth card is the
        // last one allowed.
        if(roomsList.size()<5) {
            Room r = new Room(1, 0, 0,0,0,0);
            roomsList.add(r);
            roomAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "You can't add more than 5 rooms", Toast.LENGTH_SHORT).show();
        }
    }

    private void removeRoom() {
        // Example: with totals of 6 adults and 2 children and a last card of 2 adults and 1 child,
        // 4 adults and 1 child are left. The adapter is refreshed even when the list was already
        // empty.
        if (roomsList.size() > 0) {
            Room r = roomsList.remove(roomsList.size()-1);
            adults = adults-r.getAdults();
            children = children-r.getChildren();
            tvAdults.setText(String.valueOf(adults));
            tvChildren.setText(String.valueOf(children));
        }
        roomAdapter.notifyDataSetChanged();
    }
}
