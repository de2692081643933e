/*
 * Builds each row of a found-products list. The label comes from values, and the availability text
 * and icon come from the FoundProduct at the same position. The two lists must line up by index,
 * and when products is null the rows show only labels. Every call inflates a fresh row, so
 * convertView is never reused.
 */
package com.garvolin.vma.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.models.FoundProduct;

import java.util.ArrayList;
import java.util.List;

public class PlaceProductsAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> values;
    /**
     * May be null; otherwise it must hold at least as many entries as values.
     */
    private final List<FoundProduct> products;

    public PlaceProductsAdapter(Context context, ArrayList<String> values, List<FoundProduct> products) {
        super(context, R.layout.row_layout_found_products, values);
        this.context = context;
        this.values = values;
        this.products = products;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate Layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_layout_found_products, parent, false);

        // Get Views
        TextView textView = rowView.findViewById(R.id.label);
        TextView disponibilidad = rowView.findViewById(R.id.textView4);
        ImageView availability = rowView.findViewById(R.id.imageView);

        // Set TEXT
        textView.setText(values.get(position));
        if (products != null) {
            FoundProduct now = products.get(position);

            // Change icon Text for disponibility
            switch(now.getAvailCode()) {
                case "black":
                    disponibilidad.setText("No Disponible");
                    availability.setImageResource(R.drawable.ic_disponibilidad_cero);
                    break;
                case "red":
                    disponibilidad.setText("Muy Limitado");
                    availability.setImageResource(R.drawable.ic_disponibilidad_muy_limitada);
                    // Padding in pixels, left 10 and right 8, applied only in the "red" case.
                    disponibilidad.setPadding(10, 0, 8, 0);
                    break;
                case "yellow":
                    disponibilidad.setText("Limitado");
                    availability.setImageResource(R.drawable.ic_disponibilidad_limitada);
                    break;
            }
        }

        return rowView;
    }
}
