/*
 * Checks ScrollableViewHelper.getScrollableViewScrollPosition for a ScrollView, a ListView and a
 * RecyclerView. Passing true measures the distance scrolled from the top, and false the distance
 * left to the bottom. Each view is measured and laid out at 100 by 300 by hand, since none is
 * attached to a window.
 */
package com.calvalin.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sothree.slidinguppanel.ScrollableViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ten rows of 100 px in a 300 px view. */
@RunWith(RobolectricTestRunner.class)
public class ScrollableViewHelperTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ScrollableViewHelper helper = new ScrollableViewHelper();

    View row() {
        TextView row = new TextView(activity);
        // Fixed 100 px rows make every expected offset a simple multiple of 100.
        row.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        row.setHeight(100);
        return row;
    }

    static void layout(View v) {
        // EXACTLY specs force a 300 px height whatever the content.
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 100, 300);
    }

    @Test
    public void scrollViewPositionFromTopAndBottom() {
        ScrollView scroll = new ScrollView(activity);
        TextView content = new TextView(activity);
        content.setHeight(1000);
        scroll.addView(content);
        layout(scroll);
        scroll.scrollTo(0, 200);
        assertEquals(200, helper.getScrollableViewScrollPosition(scroll, true));
        // From the bottom: 1000 content minus 300 visible minus 200 scrolled gives 500.
        assertEquals(500, helper.getScrollableViewScrollPosition(scroll, false));
        // A null view gives 0.
        assertEquals(0, helper.getScrollableViewScrollPosition(null, true));
    }

    @Test
    public void listViewPositionFromTopAndBottom() {
        ListView list = new ListView(activity);
        // With no divider, row n starts at n * 100.
        list.setDividerHeight(0);
        // The ten null items only set the count; getView ignores them.
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[10]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row();
            }
        });
        layout(list);
        // Row 3 is placed 20 px above the top, so 3 * 100 + 20 = 320 px are scrolled; the second
        // layout applies the selection.
        list.setSelectionFromTop(3, -20);
        layout(list);
        assertEquals(320, helper.getScrollableViewScrollPosition(list, true));
        // From the bottom: 1000 total minus 300 visible minus 320 scrolled gives 380.
        assertEquals(380, helper.getScrollableViewScrollPosition(list, false));
    }

    @Test
    public void recyclerViewPositionFromTopAndBottom() {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(row()) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        layout(rv);
        assertEquals(0, helper.getScrollableViewScrollPosition(rv, true));
        // Unscrolled, 10 * 100 - 300 = 700 px remain below the view.
        assertEquals(700, helper.getScrollableViewScrollPosition(rv, false));
    }
}
