/*
 * Runs the in-app search screen in one of two modes chosen by the special_search_type extra.
 * Without a type it shows a general page with up to two preview rows each for leagues, teams,
 * players and stadiums. With TEAM, LEAGUE or STADIUM it shows one full list of that kind.
 * search(keyword) builds a JSON request from the common user, device, app and location params and
 * sends it through ZendezoApi.search. It passes a callback that gets the keyword, and the results
 * are read back from the shared SearchResult2 singleton. refreshResults() then rebinds the views.
 * initViews() must run first, because in special mode it creates the adapter that refreshResults()
 * later refreshes in place.
 */
package com.zendezo.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.model.FollowTarget;
import com.zendezo.model.League;
import com.zendezo.model.TeamStats;
import com.zendezo.model.Venue;
import com.zendezo.log.Logger;
import com.zendezo.manager.SearchResult2;
import com.zendezo.ui.adapter.FellowAdapter;
import com.zendezo.ui.adapter.LeagueListAdapter;
import com.zendezo.ui.adapter.StadiumListAdapter;
import com.zendezo.ui.adapter.TeamListAdapter2;
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.WrapContentListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchDiscoveryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate.
	 */
	public static final String EXTRA_FROM_CHOOSE = "from_choose";
	public static final String EXTRA_SPECIAL_SEARCH_TYPE = "special_search_type";
	
	/**
	 * Values for search_type. They differ from the target_type values that search() sends: TEAM
	 * sends 1, LEAGUE sends 2 and STADIUM sends 3.
	 */
	public static final int USER = 3;
	public static final int TEAM = 1;
	public static final int LEAGUE = 0;
	public static final int STADIUM = 2;
	/**
	 * Stays -1 when the extra is absent, which selects the general multi-section page in initViews
	 * and refreshResults.
	 */
	public int search_type = -1; // 3：用户，1：球队，0：联赛，2：场地
	
    private TextView cancelView;
    private View leagueView, teamView, stadiumView, playerView;
    private ScrollView scrollView;
    
    private LinearLayout specialSearchLayout;
    private TextView searchTitle;
    
    private LinearLayout initLayout;
    
    private com.zendezo.ui.adapter.LeagueListAdapter leagueAdapter;
    private com.zendezo.ui.adapter.TeamListAdapter2 teamAdapter;
    private com.zendezo.ui.adapter.StadiumListAdapter stadiumAdapter;
    /**
     * In special mode this list is the data behind resultListView's adapter and holds every
     * result. In general mode it holds at most the first two results for the preview section.
     */
    ArrayList<TeamStats> teams;
	ArrayList<League> leagues;
	ArrayList<Venue> stadiums;
	ArrayList<FollowTarget> players;
	EditText searchEditText;
	
	/**
	 * Passed to every adapter's highlight setter and marked in red inside the empty-result hint.
	 */
	String highlightText = "企鹅";
	LoadingDialog loadingDialog;
	
	ListView resultListView;
    private TextView emptyText;
	private LinearLayout emptyLayout;
	boolean fromChoose;
	
	/**
	 * Time of the last accepted click, compared by isValideToDoAction in onClick to drop rapid
	 * repeat taps.
	 */
	private long lastClickTime = 0l;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_frame_discovery_search);
        // With no extra this stays -1, the general mode.
        search_type = getIntent().getIntExtra(EXTRA_SPECIAL_SEARCH_TYPE, -1);
        fromChoose = getIntent().getBooleanExtra(EXTRA_FROM_CHOOSE, false);
        initViews();
    }
	
	private void initViews() {
        searchEditText = (EditText) findViewById(R.id.discovery_search_edit_text);
        cancelView = (TextView) findViewById(R.id.discovery_search_cancel);
        
        leagueView = findViewById(R.id.discovery_search_league);
        teamView = findViewById(R.id.discovery_search_team);
        stadiumView = findViewById(R.id.discovery_search_stadium);
        playerView = findViewById(R.id.discovery_search_player);
        
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyText = (TextView) findViewById(R.id.empty_text);
        initLayout = (LinearLayout) findViewById(R.id.init_layout);
        scrollView = (ScrollView) findViewById(R.id.activity_scrollview);
        resultListView = (ListView) findViewById(R.id.activity_listview);
        specialSearchLayout = (LinearLayout) findViewById(R.id.special_search_layout);
        searchTitle = (TextView) findViewById(R.id.search_title);
        
        // Dims the search icon to half opacity.
        findViewById(R.id.search_icon).setAlpha(0.5f);
        setViewTouchAlph(cancelView);
        
        // Replaces any XML filters, so ByteLengthInputFilter with a limit of 60 is the only filter
        // on the field.
        searchEditText.setFilters(new InputFilter[]{ new ByteLengthInputFilter(60) });
        
        cancelView.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(
        		new SearchDiscoveryEditorListener(this));
        
        // One dialog is created here and reused by every search() call.
        if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
        
        // Special modes hide the initial layout and the sectioned scroll view, so results appear
        // only in resultListView. The adapter wraps the field list itself, so refreshResults can
        // clear and refill that same list and just call notifyDataSetChanged.
        if (search_type == TEAM) {
        	initLayout.setVisibility(View.GONE);
        	scrollView.setVisibility(View.GONE);
        	
        	searchEditText.setHint(R.string.search_all_team);
        	teams = new ArrayList<TeamStats>();
        	teamAdapter = new com.zendezo.ui.adapter.TeamListAdapter2(this, teams);
        	teamAdapter.setShowDivider(false);
            resultListView.setAdapter(teamAdapter);
            resultListView.setOnItemClickListener(
            		new SearchDiscoveryTeamClickListener(this));
        } else if (search_type == LEAGUE) {
        	initLayout.setVisibility(View.GONE);
        	scrollView.setVisibility(View.GONE);
        	
        	searchEditText.setHint(R.string.search_all_league);
        	leagues = new ArrayList<League>();
        	leagueAdapter = new com.zendezo.ui.adapter.LeagueListAdapter(this, leagues);
        	// Unlike the team list, the league list keeps its dividers. The stadium adapter below
        	// is left with its default setting.
        	leagueAdapter.setShowDivider(true);
            resultListView.setAdapter(leagueAdapter);
            resultListView.setOnItemClickListener(
            		new SearchDiscoveryLeagueClickListener(this));
        } else if (search_type == STADIUM) {
        	initLayout.setVisibility(View.GONE);
        	scrollView.setVisibility(View.GONE);
        	
        	searchEditText.setHint(R.string.search_all_field);
        	stadiums = new ArrayList<Venue>();
        	stadiumAdapter = new com.zendezo.ui.adapter.StadiumListAdapter(
        			this, stadiums);
        	resultListView.setAdapter(stadiumAdapter);
        	resultListView.setOnItemClickListener(
        			new SearchDiscoveryFieldClickListener(this));
        }
    }

    /**
     * Shows or hides one preview section of the general page. Callers pass a null adapter only
     * with totalCount 0, and that path never touches the adapter. Otherwise the adapter must be
     * the class matching type, or the cast in the switch throws ClassCastException. totalCount is
     * the full result count, not the number of rows shown.
     */
    private void bindSection(View sectionView, int type, BaseAdapter adapter, int totalCount) {
    	if (totalCount <= 0) {
			sectionView.setVisibility(View.GONE);
		} else {
			sectionView.setVisibility(View.VISIBLE);
    		
	    	TextView sectionTitle = (TextView)sectionView.findViewById(R.id.search_item_title);
	        WrapContentListView sectionList = (WrapContentListView)sectionView.findViewById(R.id.search_item_list_view);
	        TextView moreView = (TextView)sectionView.findViewById(R.id.search_item_more);
	        // Each case sets the title with the total count, applies keyword highlighting and sets
	        // the "more" label. An unknown type skips all three but still attaches the list and
	        // listeners.
	        switch (type) {
	        case LEAGUE:
	        	sectionTitle.setText(String.format(
	        			getString(R.string.discovery_league_title), totalCount));
	        	((com.zendezo.ui.adapter.LeagueListAdapter)adapter).setHighlightKeywords(
	        			true, highlightText, SearchResult2.getInstance().words);
	        	moreView.setText(R.string.discovery_league_more);
				break;
	        case TEAM:
	        	sectionTitle.setText(String.format(
	        			getString(R.string.discovery_team_title), totalCount));
	        	((com.zendezo.ui.adapter.TeamListAdapter2)adapter).setHighlightKeywords(
	        			true, highlightText, SearchResult2.getInstance().words);
	        	moreView.setText(R.string.discovery_team_more);
				break;
	        case STADIUM:
	        	sectionTitle.setText(String.format(
	        			getString(R.string.discovery_stadium_title), totalCount));
	        	((com.zendezo.ui.adapter.StadiumListAdapter)adapter).setHighlight(
	        			true, highlightText, SearchResult2.getInstance().words);
	        	moreView.setText(R.string.discovery_stadium_more);
				break;
	        case USER:
	        	sectionTitle.setText(String.format(
	        			getString(R.string.discovery_member_title), totalCount));
	        	((com.zendezo.ui.adapter.FellowAdapter)adapter).setHighlight(
	        			true, highlightText, SearchResult2.getInstance().words);
	        	moreView.setText(R.string.discovery_member_more);
				break;
	        default:
	        	break;
			}
	        // Previews hold at most two rows, so "more" appears only when results are left over.
	        // For example, 5 teams gives the title 5, shows 2 rows and makes "more" visible, while
	        // 2 teams hides it.
	        if (totalCount > 2) {
				moreView.setVisibility(View.VISIBLE);
			} else {
				moreView.setVisibility(View.GONE);
			}
	        sectionList.setAdapter(adapter);
	        // The listeners receive the section type so one listener class can handle all four
	        // categories.
	        moreView.setOnClickListener(
	        		new SearchDiscoveryMoreClickListener(this, type));
	        sectionList.setOnItemClickListener(
	        		new SearchDiscoveryItemClickListener(this, type));
		}
	}
    
	/**
	 * Does nothing for a null or empty keyword. Any exception while filling the JSON is only
	 * printed, and the request is still sent with whatever fields were added before the failure.
	 * In general mode target_type is left out entirely.
	 */
	final void search(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			final JSONObject searchObj = new JSONObject();
			try {
				CommonParams.putUserInfo(searchObj);
				CommonParams.putDeviceInfo(searchObj);
				CommonParams.putAppInfo(searchObj);
				CommonParams.putLocationParams(searchObj);
				searchObj.put("keyword", keyword);
				if (search_type == TEAM) {
					searchObj.put("target_type", 1);
				} else if (search_type == LEAGUE) {
					searchObj.put("target_type", 2);
				} else if (search_type == STADIUM) {
					searchObj.put("target_type", 3);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			Logger.d(TAG, "search, request:" + searchObj.toString());
			// The dialog is cancelable, so the user can dismiss the spinner while the request is
			// still running.
			if (loadingDialog != null) {
				loadingDialog.setCancelable(true);
				loadingDialog.setMessage("正在搜索");
				loadingDialog.showLoading();
			}
			// The keyword goes to the callback along with this activity, so the response can be
			// matched to what was typed.
			ZendezoApi.search(searchObj.toString(), new SearchDiscoveryCallback(this, keyword));
		}
	}
	
	/**
	 * Rebuilds the visible results from SearchResult2. The initial and empty layouts are hidden
	 * first so that only the sections, the special list or the empty hint shows afterwards.
	 */
	final void refreshResults() {
		initLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
		// Special-mode branches refill the list in place and refresh the adapter created in
		// initViews. The title count is the full list size. An empty or null result hides the
		// whole special layout.
		if (search_type == TEAM) {
			if (SearchResult2.getInstance().teams != null
					&& SearchResult2.getInstance().teams.size() > 0) {
				if (teams == null) {
					teams = new ArrayList<TeamStats>();
				} else {
					teams.clear();
				}
				specialSearchLayout.setVisibility(View.VISIBLE);
				teams.addAll(SearchResult2.getInstance().teams);
				teamAdapter.setHighlightKeywords(
						true, highlightText, SearchResult2.getInstance().words);
				teamAdapter.notifyDataSetChanged();
				searchTitle.setText(String.format(getString(
						R.string.discovery_team_title), teams.size()));
			} else {
				specialSearchLayout.setVisibility(View.GONE);
			}
		} else if (search_type == LEAGUE) {
			if (SearchResult2.getInstance().leagues != null
					&& SearchResult2.getInstance().leagues.size() > 0) {
				if (leagues == null) {
					leagues = new ArrayList<League>();
				} else {
					leagues.clear();
				}
				specialSearchLayout.setVisibility(View.VISIBLE);
				leagues.addAll(SearchResult2.getInstance().leagues);
				leagueAdapter.setHighlightKeywords(
						true, highlightText, SearchResult2.getInstance().words);
				leagueAdapter.notifyDataSetChanged();
				searchTitle.setText(String.format(getString(
						R.string.discovery_league_title), leagues.size()));
			} else {
				specialSearchLayout.setVisibility(View.GONE);
			}
		} else if (search_type == STADIUM) {
			if (SearchResult2.getInstance().fields != null
					&& SearchResult2.getInstance().fields.size() > 0) {
				if (stadiums == null) {
					stadiums = new ArrayList<Venue>();
				} else {
					stadiums.clear();
				}
				specialSearchLayout.setVisibility(View.VISIBLE);
				stadiums.addAll(SearchResult2.getInstance().fields);
				stadiumAdapter.setHighlight(
						true, highlightText, SearchResult2.getInstance().words);
				stadiumAdapter.notifyDataSetChanged();
				searchTitle.setText(String.format(getString(
						R.string.discovery_stadium_title), stadiums.size()));
			} else {
				specialSearchLayout.setVisibility(View.GONE);
			}
		} else {
			if (SearchResult2.getInstance().leagues != null
					&& SearchResult2.getInstance().leagues.size() > 0) {
				if (leagues == null) {
					leagues = new ArrayList<League>();
				} else {
					leagues.clear();
				}
				leagues.add(SearchResult2.getInstance().leagues.get(0));
				if (SearchResult2.getInstance().leagues.size() >= 2) {
					leagues.add(SearchResult2.getInstance().leagues.get(1));
				}
				LeagueListAdapter leagueAdapter = new LeagueListAdapter(
						this, leagues);
				bindSection(leagueView, LEAGUE, leagueAdapter, 
						SearchResult2.getInstance().leagues.size());
			} else {
				bindSection(leagueView, LEAGUE, null, 0);
			}
			if (SearchResult2.getInstance().teams != null
					&& SearchResult2.getInstance().teams.size() > 0) {
				if (teams == null) {
					teams = new ArrayList<TeamStats>();
				} else {
					teams.clear();
				}
				teams.add(SearchResult2.getInstance().teams.get(0));
				if (SearchResult2.getInstance().teams.size() >= 2) {
					teams.add(SearchResult2.getInstance().teams.get(1));
				}
				TeamListAdapter2 teamAdapter = new TeamListAdapter2(this, teams);
				bindSection(teamView, TEAM, teamAdapter, 
						SearchResult2.getInstance().teams.size());
			} else {
				bindSection(teamView, TEAM, null, 0);
			}
			if (SearchResult2.getInstance().players != null
					&& SearchResult2.getInstance().players.size() > 0) {
				if (players == null) {
					players = new ArrayList<FollowTarget>();
				} else {
					players.clear();
				}
				players.add(SearchResult2.getInstance().players.get(0));
				if (SearchResult2.getInstance().players.size() >= 2) {
					players.add(SearchResult2.getInstance().players.get(1));
				}
				FellowAdapter playersAdapter = new FellowAdapter(
	        			this, players);
				bindSection(playerView, USER, playersAdapter, 
						SearchResult2.getInstance().players.size());
			} else {
				bindSection(playerView, USER, null, 0);
			}
			if (SearchResult2.getInstance().fields != null
					&& SearchResult2.getInstance().fields.size() > 0) {
				if (stadiums == null) {
					stadiums = new ArrayList<Venue>();
				} else {
					stadiums.clear();
				}
				stadiums.add(SearchResult2.getInstance().fields.get(0));
				if (SearchResult2.getInstance().fields.size() >= 2) {
					stadiums.add(SearchResult2.getInstance().fields.get(1));
				}
				StadiumListAdapter stadiumAdapter = new StadiumListAdapter(
	        			this, stadiums);
				bindSection(stadiumView, STADIUM, stadiumAdapter, 
						SearchResult2.getInstance().fields.size());
			} else {
				bindSection(stadiumView, STADIUM, null, 0);
			}
		}
		
		 
		// The span starts where highlightText first occurs in the formatted hint. If the format
		// string does not contain it, index is -1 and the hint is shown uncoloured.
		if (SearchResult2.getInstance().isEmpty()) {
        	String emptyHint = String.format(getString(R.string.search_result_empty), highlightText);
        	SpannableString spannableEmptyHint = new SpannableString(emptyHint);
        	int index = emptyHint.indexOf(highlightText);
        	if (index >= 0) {
        		spannableEmptyHint.setSpan(
        				new ForegroundColorSpan(
        						getResources().getColor(R.color.t5_red)), index, 
        						index + highlightText.length(), 
        						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	}
        	emptyText.setText(spannableEmptyHint);
        	emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps that come too soon after the last accepted one are ignored. Only the cancel view is
		// handled, and it closes the screen.
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
			switch (v.getId()) {
				case R.id.discovery_search_cancel:
					finish();
					break;
				default:
					break;
			}
		}
	}
	
}
