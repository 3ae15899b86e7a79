/*
 * Panel that shows one inflated row: an ImageView with the res drawable as its background, and a
 * TextView that renders iconname as HTML in the handler's fontAwesomeFont. Each constructor runs
 * BasePanel's setup and then initLayoutPanel; the constructor taking res and iconName rebuilds the
 * row once it has stored them.
 */
package com.zendebex;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebillmoney.power.R;
import com.calvalin.wallet.DatabaseHandler;

public class LayoutPanel extends BasePanel {

    public String iconname = "";
    int res;

    public LayoutPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutPanel();
    }

    public LayoutPanel(final Context context, final int res, final String iconName) {
        this(context, null);
        this.res = res;
        this.iconname = iconName;

        // The chained constructor already ran initLayoutPanel with res 0 and empty iconname; that
        // blank row gives way to one with the values just set.
        mPanelContainer.removeAllViews();
        this.initLayoutPanel();
    }


    public LayoutPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The row is appended to mPanelContainer, so calling this again without clearing the container
     * first would leave two rows.
     */
    private void initLayoutPanel() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.row_layout_panel, null);

        // A new DatabaseHandler is created on each call, here only to supply its fontAwesomeFont.
        DatabaseHandler databaseHandler = new DatabaseHandler(getContext());

        ImageView imageView = (ImageView)v.findViewById(R.id.imageView);
        // res is 0 when this runs from the attribute constructors.
        imageView.setBackgroundResource(res);
        ((TextView)v.findViewById(com.carousel.R.id.icon)).setTypeface(databaseHandler.fontAwesomeFont);
        ((TextView)v.findViewById(com.carousel.R.id.icon)).setText(Html.fromHtml(iconname));

        mPanelContainer.addView(v);
    }
}
