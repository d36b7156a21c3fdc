/*
 * Shows the guest counters in a bottom sheet, with room, adult and child totals but no per-room
 * cards. Totals start from the host MainActivity's getGuests, and every change is written straight
 * to SessionManager, which is how the result reaches the rest of the app. Done only dismisses the
 * sheet. After a room or adult increase, fourAdultsPerRoom raises rooms or adults so the two
 * totals stay consistent.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradafen.hcweb.MainActivity;
import com.bradafen.hcweb.R;
import com.bradafen.hcweb.helper.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GuestsBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private RadioGroup radioGroup;
    private LinearLayout llDob;
    private ImageView minusRooms, minusAdults, minusChildren, plusRooms, plusAdults, plusChildren;
    private TextView tvDob, tvRooms, tvAdults, tvChildren;
    private Button btnAdd, btnDone;
    private DatePickerDialog datepicker;
    private EditText etName;
    private boolean isUpdate = false;
    private Bundle data;
    private String name, dob, gender, id;
    private SessionManager sessionManager;
    /**
     * Defaults kept only when the host is not a MainActivity.
     */
    private int rooms=1, adults=2;
    private int children=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_bottom, container, false);
        data = getArguments();
        // Any arguments bundle sets isUpdate, and the text fields default to empty strings through
        // getTxt.
        if(data!=null) {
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
        initView();
        return view;
    }

    private void initView() {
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
     * Empty string for an absent key or a null value; it is only called after data is checked to
     * be non-null.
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

    private String formatDob(String tempDatePass) {
        String tempDate = "";

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = inputFormat.parse(tempDatePass);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            tempDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tempDate;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDone:
                // Dismisses only under a MainActivity host. Nothing is returned here, since each
                // tap already saved its total.
                if(getActivity() instanceof MainActivity) {
                    dismiss();
                }
                break;
            case R.id.minusRooms:
                // Unlike plusRooms, this lets rooms fall to zero and does not run
                // fourAdultsPerRoom, so decreases are left as they are.
                if(rooms>0) {
                    rooms = rooms-1;
                    tvRooms.setText(String.valueOf(rooms));
                    sessionManager.setRoom(String.valueOf(rooms));
                }
                break;
            case R.id.minusAdults:
                // Adult and child decreases likewise skip fourAdultsPerRoom.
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
                rooms = rooms+1;
                tvRooms.setText(String.valueOf(rooms));
                sessionManager.setRoom(String.valueOf(rooms));
                // Runs after the counter is saved; any rooms or adults it adjusts are saved too.
                fourAdultsPerRoom();
                break;
            case R.id.plusAdults:
                adults = adults+1;
                tvAdults.setText(String.valueOf(adults));
                sessionManager.setAdults(String.valueOf(adults));
                fourAdultsPerRoom();
                break;
            case R.id.plusChildren:
                // Children do not count toward the four-adults rule, so no adjustment runs here.
                children = children+1;
                tvChildren.setText(String.valueOf(children));
                sessionManager.setChild(String.valueOf(children));
                break;

        }
    }

    // Keeps at least one room per four adults and at least one adult per room
    private void fourAdultsPerRoom() {
        // With zero adults neither rule is applied.
        if(adults>0) {
            // Rounds adults / 4 up. 9 adults gives 2 with remainder 1, so 3 rooms are needed; 8
            // adults gives exactly 2.
            int adultsPerRoom = adults / 4;
            if (adults % 4 != 0) {
                adultsPerRoom = adultsPerRoom + 1;
            }
            // Rooms are only raised here, never lowered, and the new value is saved.
            if (rooms < adultsPerRoom) {
                rooms = adultsPerRoom;
                tvRooms.setText(String.valueOf(rooms));
                sessionManager.setRoom(String.valueOf(rooms));
            }
            // With 5 rooms and 3 adults, adults becomes 5. After the step above sets rooms to at
            // least the rounded-up quarter of adults, this branch fires only when rooms was
            // already above adults, as after extra room taps.
            if(rooms>adults) {
                adults = rooms;
                tvAdults.setText(String.valueOf(adults));
                sessionManager.setAdults(String.valueOf(adults));
            }
        }
    }
}
