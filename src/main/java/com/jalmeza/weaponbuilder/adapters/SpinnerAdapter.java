/*
 * Spinner adapter whose closed view always shows the fixed type label, whatever the selection. Its
 * drop-down shows row 0 as black text and every later row as an image that Picasso loads from the
 * string at that position. Each call inflates a new listitem view, and convertView is not reused.
 */
package com.jalmeza.weaponbuilder.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeza.weaponbuilder.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter {
    ArrayList<String> dataList;
    Context context;
    private String type;

    public SpinnerAdapter(Context context, int textViewResourceId,
                              ArrayList<String> objects, String type) {
        super(context, textViewResourceId, objects);
        dataList = objects;
        this.context = context;
        this.type = type;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(getContext(), R.layout.listitem, null);
        ImageView imgView = view.findViewById(R.id.imgView);
        TextView txt = view.findViewById(R.id.txt);

        // GONE removes the image and its space, so the closed spinner shows only the type text.
        imgView.setVisibility(View.GONE);
        txt.setText(type);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View view = View.inflate(getContext(), R.layout.listitem, null);
        ImageView imgView = view.findViewById(R.id.imgView);
        TextView txt = view.findViewById(R.id.txt);

        // Row 0 is shown as text, not loaded as an image; INVISIBLE hides the image but keeps its
        // space, so the text lines up with the image rows.
        if(position==0){
            imgView.setVisibility(View.INVISIBLE);
            txt.setText(dataList.get(position));
            txt.setTextColor(getContext().getResources().getColor(R.color.black));

        }
        else {
            txt.setVisibility(View.GONE);
            Picasso.with(getContext()).load(dataList.get(position)).into(imgView);
        }

        return view;
    }
}
