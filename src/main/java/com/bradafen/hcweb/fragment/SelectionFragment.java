/*
 * Shows a searchable list of languages or currencies, chosen by the "route" argument (0 for
 * language, 1 for currency). The loader for that route reads a JSON asset into selectionItems.
 * selectionItemsFilter, the list the SelectionAdapter actually draws, holds the subset matching
 * the search box and is rebuilt on each text change. Tapping an item stores its tag in
 * SessionManager (for a language also its title and the app locale), refreshes the host activity,
 * shows a toast and goes back.
 */
package com.bradafen.hcweb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.MainActivity;
import com.bradafen.hcweb.ProfileActivity;
import com.bradafen.hcweb.R;
import com.bradafen.hcweb.adapter.SelectionAdapter;
import com.bradafen.hcweb.helper.SessionManager;
import com.bradafen.hcweb.listener.OnRecyclerItemClick;
import com.bradafen.hcweb.model.SelectionItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionFragment extends Fragment {

    private RecyclerView rvSelection;
    private EditText etSearch;
    private TextView tvTitle;
    private SelectionAdapter selectionAdapter;
    /**
     * All loaded items; searches filter from this list and never change it.
     */
    private List<SelectionItem> selectionItems = new ArrayList<>();
    /**
     * Shared with the adapter, so it is only cleared and refilled, never replaced.
     */
    private List<SelectionItem> selectionItemsFilter = new ArrayList<>();
    private SessionManager sessionManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        tvTitle = view.findViewById(R.id.tvTitle);
        // Requires an arguments bundle. A missing "route" key reads as 0 and shows languages,
        // while any value other than 0 or 1 leaves the title and the list unset.
        final int route = getArguments().getInt("route");
        if(route==0)
            tvTitle.setText(getActivity().getResources().getString(R.string.language));
        else if(route==1)
            tvTitle.setText(getActivity().getResources().getString(R.string.currency));
        rvSelection = view.findViewById(R.id.rvSelection);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        selectionAdapter = new SelectionAdapter(selectionItemsFilter, getActivity(), route, new OnRecyclerItemClick() {
            @Override
            public void onItemClick(Object data) {
                // The tag saved is the language code or the currency abbreviation from the asset,
                // and the title is the name shown to the user.
                if(data instanceof SelectionItem) {
                    if(route==0) {
                        sessionManager.setLanguage(((SelectionItem) data).getTag());
                        sessionManager.setDisplayLanguage(((SelectionItem) data).getTitle());
                        MainActivity.setLocale(getActivity(), ((SelectionItem) data).getTag());
                    } else if(route==1) {
                        sessionManager.setCurrency(((SelectionItem) data).getTag());
                    }
                    MainActivity.hideKeyboard(getActivity());
                    // A host that is neither ProfileActivity nor MainActivity is not refreshed,
                    // but the toast and back navigation still happen.
                    if(getActivity() instanceof ProfileActivity) {
                        ((ProfileActivity)getActivity()).refresh();
                    }
                    if(getActivity() instanceof MainActivity) {
                        ((MainActivity)getActivity()).refresh();
                    }
                    Toast.makeText(getActivity(), ((SelectionItem) data).getTitle()+" "+getActivity().getResources().getString(R.string.selected), Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
            }
        });
        rvSelection.setLayoutManager(layoutManager);
        rvSelection.setAdapter(selectionAdapter);

        etSearch = view.findViewById(R.id.etSearch);
        // Focuses the search box and forces the soft keyboard open; the item click hides it again
        // before leaving.
        etSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke refilters the whole list from the full set.
                searchSelection(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if(route==0)
            getLanguages();
        else if(route==1)
            getCurrencies();
        ImageView ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    private void getCountries() {
        selectionItems.clear();
        selectionItemsFilter.clear();
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("countries.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            try {
                JSONArray jarr = new JSONArray(json);
                for (int i = 0; jarr.length() > i; i++) {
                    JSONObject jobj = jarr.getJSONObject(i);
                    String name = jobj.getString("name");
                    String a_3 = jobj.getString("alpha-3");
                    SelectionItem cn = new SelectionItem(name, a_3);
                    selectionItems.add(cn);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        selectionItemsFilter.addAll(selectionItems);
        selectionAdapter.notifyDataSetChanged();
    }

    private void getLanguages() {
        selectionItems.clear();
        selectionItemsFilter.clear();
        String json = null;
        try {
            // Reads the whole asset into one buffer sized by available(), decodes it as UTF-8, and
            // maps each object's "language" and "language_code" fields to a title and tag.
            InputStream is = getActivity().getAssets().open("languages.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            try {
                JSONArray jarr = new JSONArray(json);
                for (int i = 0; jarr.length() > i; i++) {
                    JSONObject jobj = jarr.getJSONObject(i);
                    String name = jobj.getString("language");
                    String code = jobj.getString("language_code");
                    SelectionItem item = new SelectionItem(name, code);
                    selectionItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // By here a JSON error keeps the items parsed before it and an I/O error leaves none; the
        // filter is refilled from whatever loaded.
        selectionItemsFilter.addAll(selectionItems);
        selectionAdapter.notifyDataSetChanged();
    }

    private void getCurrencies() {
        selectionItems.clear();
        selectionItemsFilter.clear();
        String json = null;
        try {
            // Same loading path as getLanguages, with "currency" as the title and "abbreviation"
            // as the tag.
            InputStream is = getActivity().getAssets().open("currency.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            try {
                JSONArray jarr = new JSONArray(json);
                for (int i = 0; jarr.length() > i; i++) {
                    JSONObject jobj = jarr.getJSONObject(i);
                    String name = jobj.getString("currency");
                    String abbreviation = jobj.getString("abbreviation");
                    SelectionItem item = new SelectionItem(name, abbreviation);
                    selectionItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        selectionItemsFilter.addAll(selectionItems);
        selectionAdapter.notifyDataSetChanged();
    }

    private void searchSelection(String str) {
        selectionItemsFilter.clear();
        // An empty query shows every loaded item.
        if(str.length() == 0)
            selectionItemsFilter.addAll(selectionItems);
        else {
            for (SelectionItem item : selectionItems) {
                // Case-insensitive prefix match. Pattern.quote makes the query literal, so "eu"
                // matches "Euro" but not a title with "eu" further in, and characters such as "("
                // or "." match only themselves.
                if (item.getTitle().matches("(?i)(" + Pattern.quote(str) + ").*"))
                    selectionItemsFilter.add(item);
            }
        }
        selectionAdapter.notifyDataSetChanged();
    }
}
