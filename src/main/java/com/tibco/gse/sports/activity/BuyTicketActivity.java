/*
 * Builds a tabbed ticket screen in a FragmentTabHost from the Game passed in the launching intent.
 * The tab set depends on whether the game is a home game with a non-empty ticket URL, and every
 * tab-background index is worked out from that same test. Tab switches to Ticketing or Going, and
 * taps on the home icon, are logged as analytics actions. Each resume logs a page visit.
 */
package com.tibco.gse.sports.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.model.Game;

/**
 * Ticket screen with a Going tab and a My Games tab, preceded by a Ticketing tab for home games
 * that have a ticket URL.
 */
public class BuyTicketActivity extends FragmentActivity {

    /**
     * Stays null until onCreate binds it, so setActionTitle is usable only after creation.
     */
    private TextView mActionbarTitle;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_ticket_layout);
        mActionbarTitle = (TextView) findViewById(R.id.tag_actionbar_title);
        FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        
        // The launching intent must hold a bundle extra "buy_ticket" with a Game under "game";
        // otherwise this line or the field reads below throw.
        Game game = (Game) getIntent().getBundleExtra("buy_ticket").get("game");
        
        LayoutInflater inflater = LayoutInflater.from(this);
        // The same test is repeated below to pick the Going tab's index, so the two must stay in
        // step.
        if((!TextUtils.isEmpty(game.ticketurl)) && game.isHome) {
	    	// WebTicketing
	        View ticketingView = inflater.inflate(R.layout.common_tab_layout, null);
	        ((TextView)ticketingView.findViewById(R.id.tab_label)).setText("Ticketing");
	        Bundle ticketingBundle = new Bundle();
	        // Passed to addTab, so the ticketing fragment receives the URL as its arguments.
	        ticketingBundle.putString("ticketUrl", game.ticketurl);
	        
	        TabHost.TabSpec ticketingtab = mTabHost.newTabSpec("WebTicketing")
	                .setIndicator(ticketingView);
	        mTabHost.addTab(ticketingtab, WebTicketingFragment.class, ticketingBundle); 
	        // This is the first tab added, so its indicator is child 0.
	        mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.common_tab_selector);
        }
        
        // Going
        View myGamesView = inflater.inflate(R.layout.common_tab_layout, null);
        ((TextView)myGamesView.findViewById(R.id.tab_label)).setText("Going");
        Bundle goingBundle = new Bundle();
        // The Going fragment gets the game id as its arguments.
        goingBundle.putString("gameID", game.gameID);
        
        TabHost.TabSpec myGamesTab = mTabHost.newTabSpec("Going")
                .setIndicator(myGamesView);
        mTabHost.addTab(myGamesTab, GoingFragment.class, goingBundle);
        
        // Going is child 1 when a Ticketing tab was added before it, otherwise child 0.
        if((!TextUtils.isEmpty(game.ticketurl)) && game.isHome)
        	mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.common_tab_selector);
        else
        	mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.common_tab_selector);

        // My Games: the games the signed-in fan goes to, last, after Going
        View mineView = inflater.inflate(R.layout.common_tab_layout, null);
        ((TextView)mineView.findViewById(R.id.tab_label)).setText("My Games");
        // MyGamesFragment is added with no arguments bundle.
        mTabHost.addTab(mTabHost.newTabSpec("MyGames").setIndicator(mineView), MyGamesFragment.class, null);
        // The last child is this tab: index 2 when three tabs exist, index 1 when there are two.
        mTabHost.getTabWidget().getChildAt(mTabHost.getTabWidget().getTabCount() - 1).setBackgroundResource(R.drawable.common_tab_selector);
	        
	    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	    	
			@Override
			public void onTabChanged(String tabId) {
				// Only Ticketing and Going are logged. Selecting My Games records nothing.
				if ("WebTicketing".equalsIgnoreCase(tabId)) {
					AnalyticUtil.getInstance().addAnalyticActionItem("kings_buyticket_ticketing-clk_");
				}
				else if ("Going".equalsIgnoreCase(tabId)) {
					AnalyticUtil.getInstance().addAnalyticActionItem("kings_buyticket_going-clk_");
				}
			}
		});
        findViewById(R.id.home_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.home_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_home-clk_home");
				// Goes home through the static MainActivity instance, so that activity must still
				// exist.
				MainActivity.getMainActivity().navigationToHomeActivity();
			}
		});
	}
	
	public void setActionTitle(String title){
        // Loads the typeface from assets again on every call before applying the title.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/DharmaGothicM-Bold.otf");
        mActionbarTitle.setTypeface(typeFace);
		mActionbarTitle.setText(title);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page id is looked up by this class's simple name.
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}
}
