/*
 * Shows the full list for one category of the last search held by the SearchResult2 singleton.
 * onCreate reads the category number and the field-detail flag from the intent. handleBack then
 * builds the adapter for that category, gives it the stored list plus the keyword and words to
 * highlight, and sets a matching item-click listener.
 */
package com.zendezo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zendezo.R;
import com.zendezo.manager.SearchResult2;
import com.zendezo.ui.adapter.EventAdapter;
import com.zendezo.ui.adapter.FellowAdapter;
import com.zendezo.ui.adapter.StadiumListAdapter;
import com.zendezo.ui.adapter.TeamListAdapter2;

public class SearchDetailActivity extends TitleBarActivity {

    /**
     * Used only for the field category. When true, tapping a field uses the detail click listener;
     * when false, the pick listener is used. The adapter is told the same mode.
     */
    public static final String EXTRA_SHOW_FIELD_DETAIL = "show_fiel_detail";
    public static final String EXTRA_SEARCH_TYPE = "search_type";
    private ListView resultListView;
    private EventAdapter matchAdapter;
    private TeamListAdapter2 teamAdapter;
    private StadiumListAdapter venueAdapter;
    private FellowAdapter playerAdapter;
    private boolean showFieldDetail = true;
    /**
     * Search type: 0-match; 1-team; 2-field; 3-player;
     */
    private int searchType = 0;

    /**
     * Must run after setContentView and after both extras are read. An unknown type leaves the
     * list with no adapter or listener and keeps the default title.
     */
    private void handleBack() {
        showBackButton();
        resultListView = (ListView) findViewById(R.id.activity_listview);
        switch (searchType) {
            case 0:
                setTitle("全部赛事搜索结果");
                matchAdapter = new EventAdapter(this,
                        SearchResult2.getInstance().leagues);
                matchAdapter.setSearchKeywords(true,
                        SearchResult2.getInstance().keyword,
                        SearchResult2.getInstance().words
                );
                resultListView.setAdapter(matchAdapter);
                resultListView.setOnItemClickListener(new SearchDetailLeagueClickListener(this));
                break;
            case 1:
                setTitle("全部球队搜索结果");
                teamAdapter = new TeamListAdapter2(this,
                        SearchResult2.getInstance().teams);
                teamAdapter.setHighlightKeywords(true,
                        SearchResult2.getInstance().keyword, SearchResult2
                                .getInstance().words);
                resultListView.setAdapter(teamAdapter);
                resultListView.setOnItemClickListener(new SearchDetailTeamClickListener(this));
                break;
            case 2:
                setTitle("全部球场搜索结果");
                venueAdapter = new StadiumListAdapter(this,
                        SearchResult2.getInstance().fields);
                venueAdapter.setHighlight(true,
                        SearchResult2.getInstance().keyword, SearchResult2
                                .getInstance().words);
                // The adapter's display mode and the click listener below both follow the same
                // flag, so they stay in step.
                venueAdapter.setShowDetail(showFieldDetail);
                resultListView.setAdapter(venueAdapter);
                if (showFieldDetail) {
                    resultListView.setOnItemClickListener(new SearchDetailFieldClickListener(this));
                } else {
                    resultListView.setOnItemClickListener(new SearchDetailFieldPickListener(this));
                }
                break;
            case 3:
                setTitle("全部球员搜索结果");
                playerAdapter = new FellowAdapter(this, SearchResult2
                        .getInstance().players);
                playerAdapter
                        .setHighlight(true, SearchResult2.getInstance().keyword,
                        		SearchResult2.getInstance().words);
                resultListView.setAdapter(playerAdapter);
                resultListView.setOnItemClickListener(new SearchDetailPlayerClickListener(this));
                break;
            default:
                break;

        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        // A missing type falls back to match results (0), and a missing detail flag falls back to
        // true.
        searchType = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, 0);
        showFieldDetail = getIntent().getBooleanExtra(
                EXTRA_SHOW_FIELD_DETAIL, true);
        handleBack();
    }

}
