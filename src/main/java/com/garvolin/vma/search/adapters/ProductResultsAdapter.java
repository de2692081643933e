/*
 * Builds rows for product search results. The label comes from values, and when products is given,
 * a color bar shows the availability code of the product at the same index. Clicking such a row
 * opens ProductInformationActivity with the product's fields copied into extras under the EXTRA_
 * keys, which the receiving screen has to read by the same names. A null products list gives
 * label-only rows with no color bar, no add icon and no click action, as used for the "No hay
 * Resultados" row in ResultsFragment.
 */
package com.garvolin.vma.search.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.activities.ProductInformationActivity;
import com.garvolin.vma.search.models.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductResultsAdapter extends ArrayAdapter<String> {

    /**
     * Carries the product id from get_id rather than the whole object.
     */
    public static final String EXTRA_PRODUCT = "com.garvolin.vma.PRODUCT";
    public static final String EXTRA_NAME = "com.garvolin.vma.NAME";
    public static final String EXTRA_DESCRIPTION = "com.garvolin.vma.DESCRIPTION";
    public static final String EXTRA_DOSIS = "com.garvolin.vma.DOSIS";
    public static final String EXTRA_INDICATIONS = "com.garvolin.vma.INDICATIONS";
    public static final String EXTRA_INGREDIENTS = "com.garvolin.vma.INGREDIENTS";
    public static final String EXTRA_PHOTO = "com.garvolin.vma.PHOTO";
    public static final String EXTRA_AVAILABILITY = "com.garvolin.vma.AVAILABILITY";
    private final Context context;
    private final ArrayList<String> values;
    private final List<Product> products;

    public ProductResultsAdapter(Context context, ArrayList<String> values, List<Product> products) {
        super(context, R.layout.row_layout_products, values);
        this.context = context;
        this.values = values;
        this.products = products;

    }

    /**
     * Indexes values and products with the same position, so products must be at least as long as
     * values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate Layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_layout_products, parent, false);

        // Get Views
        TextView textView = rowView.findViewById(R.id.label);

        // Set TEXT
        textView.setText(values.get(position));

        // Get Views
        ImageView imageAdd = rowView.findViewById(R.id.imageAdd);
        // Used only for its background color, which is set below from the availability code.
        TextView colorBar = rowView.findViewById(R.id.color);

        if (products != null) {
            final Product now = products.get(position);
            // Change color for disponibility
            switch (now.getAvailability().getCode()) {
                case "black":
                    // Colors are ARGB literals with alpha 0xFF, fully opaque; only "black" also
                    // hides the add icon, which keeps its space.
                    colorBar.setBackgroundColor(0xFF666666);
                    imageAdd.setVisibility(View.INVISIBLE);
                    break;
                case "red":
                    colorBar.setBackgroundColor(0xFFFF0000);
                    break;
                case "yellow":
                    colorBar.setBackgroundColor(0xFFFFCC00);
                    break;
                case "green":
                    colorBar.setBackgroundColor(0xFF7AB700);
                    break;
            }

            // Listener for row
            rowView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent intent = new Intent(context, ProductInformationActivity.class);
                    // Values are read at click time from the captured Product, not when the row is
                    // built.
                    intent.putExtra(EXTRA_NAME, now.getName());
                    intent.putExtra(EXTRA_DESCRIPTION, now.getDescription());
                    intent.putExtra(EXTRA_DOSIS, now.getDosis());
                    intent.putExtra(EXTRA_INDICATIONS, now.getIndications());
                    intent.putExtra(EXTRA_INGREDIENTS, now.getIngredients());
                    intent.putExtra(EXTRA_PHOTO, now.getImgUrl());
                    intent.putExtra(EXTRA_AVAILABILITY, now.getAvailability().getCode());
                    intent.putExtra(EXTRA_PRODUCT, now.get_id());
                    // Open a new Activity
                    context.startActivity(intent);
                }
            });

        } else {
            // GONE rather than INVISIBLE removes the bar and the icon, so the placeholder label
            // takes the whole row.
            colorBar.setVisibility(View.GONE);
            imageAdd.setVisibility(View.GONE);
        }


        return rowView;
    }

}
