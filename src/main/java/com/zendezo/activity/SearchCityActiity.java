/*
 * Searches the loaded area list by keyword and shows the matches. onCreate closes the screen at
 * once if AreaRepository has not been loaded; otherwise it keeps the repository's area list and
 * wires the views and listeners. filterCities refills searchResults, the same list the adapter was
 * built on, and then notifies the adapter to redraw.
 */
package com.zendezo.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.model.ResourceResult;
import com.zendezo.ui.adapter.RegionAdapter2;
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.util.AreaRepository;
import com.zendezo.util.AreaRepository.AreaNode;

import java.util.ArrayList;

public class SearchCityActiity extends BaseActivity implements
        View.OnClickListener {

    private ImageView cancelIcon;
    EditText searchEdit;
    private ImageView clearIcon;
    private LinearLayout emptyLayout;
    private ListView resultList;
    private RegionAdapter2 cityAdapter;
    private ArrayList<AreaNode> allAreas;
    /**
     * The adapter holds this same list instance, so results must be cleared and refilled in place
     * rather than replaced.
     */
    ArrayList<ResourceResult> searchResults = new ArrayList<ResourceResult>();

    private long lastClickTime = 0;

    private void initViews() {
        cancelIcon = (ImageView) findViewById(R.id.search_cancel_iv);
        findViewById(R.id.search_text_ly).setVisibility(View.GONE);
        findViewById(R.id.search_edittext_ly).setVisibility(View.VISIBLE);
        clearIcon = (ImageView) findViewById(R.id.search_clear_iv);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        emptyLayout = (LinearLayout) findViewById(R.id.search_empty_ly);
        resultList = (ListView) findViewById(R.id.search_listview);
        cityAdapter = new RegionAdapter2(this, searchResults);
        resultList.setAdapter(cityAdapter);

        setViewTouchAlph(cancelIcon);
        setViewTouchAlph(clearIcon);
        cancelIcon.setOnClickListener(this);
        clearIcon.setOnClickListener(this);

        // Caps the keyword with ByteLengthInputFilter(60), and hands the search action to
        // SearchCityEditorListener.
        searchEdit.setFilters(new InputFilter[]{new ByteLengthInputFilter(60)});
        searchEdit.setOnEditorActionListener(new SearchCityEditorListener(this));
        resultList.setOnItemClickListener(new SearchCityItemClickListener(this));
    }

    /**
     * Nothing happens for an empty keyword or when no areas are loaded, so the previous results
     * and empty view stay as they were. The keyword is trimmed only for matching: a keyword of two
     * spaces passes the empty check and trims to "", which every name contains, so every area
     * except the two skipped grouping names is listed.
     */
    final void filterCities(final String keyword) {
        if (!TextUtils.isEmpty(keyword) && allAreas != null) {
            searchResults.clear();
            for (AreaNode eachNode : allAreas) {
                if ("省直辖县级行政区划".equals(eachNode.name)
                        || "自治区直辖县级行政区划".equals(eachNode.name)) {
                    continue;
                }
                if (eachNode.name.contains(keyword.trim())) {
                    ResourceResult city = new ResourceResult(eachNode);
                    searchResults.add(city);
                }
            }
            // Shows the empty-result layout only when nothing matched.
            if (searchResults.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            cityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(final View v) {
        long currentTime = System.currentTimeMillis();
        if (!isValideToDoAction(lastClickTime, currentTime)) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v == cancelIcon) {
            finish();
        } else if (v == clearIcon) {
            // Clearing the text does not refresh the list by itself, since filterCities ignores an
            // empty keyword.
            searchEdit.setText("");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        // Without loaded areas the screen finishes before any view is bound.
        if (AreaRepository.isNotLoaded()) {
            Logger.warn(TAG, "AreaUtil haven't init. finish!");
            finish();
        } else {
            allAreas = AreaRepository.getAllAreas();
            initViews();
        }
    }
}
