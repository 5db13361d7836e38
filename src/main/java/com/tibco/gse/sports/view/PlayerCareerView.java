/*
 * Builds a vertical list of per-season stat blocks from a list of SeasonStats. setCareerStats
 * stores the list and regenerates the children. Each season adds a bold title, then one inflated
 * attribute_item row holding up to four name/value pairs. Old children are removed first, so
 * calling it again replaces the content instead of appending to it.
 */
package com.tibco.gse.sports.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.model.Attribute;
import com.tibco.gse.sports.model.SeasonStats;

import java.util.ArrayList;
import java.util.Locale;

public class PlayerCareerView extends LinearLayout
{
    private Context mContext;

    private ViewGroup.LayoutParams mLayoutParams;

    private LayoutInflater mInflater;

    private ArrayList<SeasonStats> mSeasonStats;

    public PlayerCareerView(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public PlayerCareerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init()
    {
        setOrientation(LinearLayout.VERTICAL);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gray background shows behind the generated title views, which set no background of
        // their own.
        setBackgroundColor(getResources().getColor(R.color.gray_1));
        setLayoutParams(mLayoutParams);
    }

    public void setCareerStats(ArrayList<SeasonStats> seasonStats)
    {
        mSeasonStats = seasonStats;
        generateView();
    }

    /**
     * Expects mSeasonStats and each season's attrs to be non-null; an empty list leaves the view
     * with no children.
     */
    private void generateView()
    {
        removeAllViews();
        for (SeasonStats seasonStats : mSeasonStats)
        {
            TextView titleText = new TextView(mContext);
            titleText.setLayoutParams(mLayoutParams);
            titleText.setTypeface(null, Typeface.BOLD);
            titleText.setTextColor(getResources().getColor(R.color.black));
            titleText.setGravity(Gravity.LEFT);
            // setPadding takes raw pixels, not dp, so the physical size of the indent changes with
            // screen density.
            titleText.setPadding(30, 20, 0, 8);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // A null or empty name gives an empty title. Otherwise the name is uppercased with
            // English rules, so the result does not depend on the device locale.
            String name = TextUtils.isEmpty(seasonStats.name) ? "" : seasonStats.name.toUpperCase(Locale.ENGLISH);
            titleText.setText(name);
            addView(titleText);

            // Inflated without a parent, so the layout params from the XML root are dropped;
            // params are set explicitly before addView.
            View view = mInflater.inflate(R.layout.attribute_item, null);
            ArrayList<Attribute> attrs = seasonStats.attrs;
            // Only the first four attributes are shown, and any missing slot shows "-". With two
            // attributes, slots 0 and 1 get names and values while slots 2 and 3 show "-" for both
            // key and value; a fifth or sixth attribute is never displayed.
            int size = attrs.size();
            ((TextView) view.findViewById(R.id.tag_key0)).setText(size > 0 ? attrs.get(0).name.toUpperCase(Locale.US)
                    : "-");
            ((TextView) view.findViewById(R.id.tag_attr0)).setText(size > 0 ? attrs.get(0).value : "-");
            ((TextView) view.findViewById(R.id.tag_key1)).setText(size > 1 ? attrs.get(1).name.toUpperCase(Locale.US)
                    : "-");
            ((TextView) view.findViewById(R.id.tag_attr1)).setText(size > 1 ? attrs.get(1).value : "-");
            ((TextView) view.findViewById(R.id.tag_key2)).setText(size > 2 ? attrs.get(2).name.toUpperCase(Locale.US)
                    : "-");
            ((TextView) view.findViewById(R.id.tag_attr2)).setText(size > 2 ? attrs.get(2).value : "-");
            ((TextView) view.findViewById(R.id.tag_key3)).setText(size > 3 ? attrs.get(3).name.toUpperCase(Locale.US)
                    : "-");
            ((TextView) view.findViewById(R.id.tag_attr3)).setText(size > 3 ? attrs.get(3).value : "-");

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            addView(view);
        }
    }
}
