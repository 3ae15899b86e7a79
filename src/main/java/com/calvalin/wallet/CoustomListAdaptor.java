/*
 * Array adapter that shows each string of the given array, trimmed, in its own row inflated from
 * coustom_list.
 */
package com.calvalin.wallet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CoustomListAdaptor extends ArrayAdapter {
    String[] data2;
    Context context;
    public CoustomListAdaptor(Activity context, String[] data) {
        super(context, R.layout.coustom_list, data);
        // data2 is the same array handed to super, so list positions index it directly.
        data2=data;
        this.context=context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, even when a convertView is passed in.
        rowView = inflater.inflate(R.layout.coustom_list, null, true);
        TextView txt = (TextView) rowView.findViewById(R.id.textView);
        txt.setText(data2[position].trim());

        return rowView;
    }
}
