/*
 * Builds rows for a list of places from the display names in values and the Place objects at the
 * same index, and makes each real row open PlaceInformationSimpleActivity with its Place. A Place
 * with a bundle gets " +1" after its name. Availability "red" or "yellow" sets the text and icon.
 * A missing distance hides the distance text and its bubble icon. With a null places list every
 * row is a placeholder that shows only its label.
 */
package com.garvolin.vma.search.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.activities.PlaceInformationSimpleActivity;
import com.garvolin.vma.search.models.Place;

import java.util.ArrayList;
import java.util.List;

public class PlacesAdapter extends ArrayAdapter<String> {

    /**
     * Intent key under which the clicked Place travels; the receiving activity must read the same
     * key.
     */
    public static final String EXTRA_PLACE = "com.garvolin.vma.PLACE";
    private final Context context;
    private final ArrayList<String> values;
    private final List<Place> places;

    public PlacesAdapter(Context context, ArrayList<String> values, List<Place> places) {
        super(context, R.layout.row_layout_places, values);
        this.context = context;
        this.values = values;
        this.places = places;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_layout_places, parent, false);
        TextView textView = rowView.findViewById(R.id.label);

        TextView address = rowView.findViewById(R.id.address);
        TextView distancia = rowView.findViewById(R.id.textView5);
        TextView disponibilidad = rowView.findViewById(R.id.textView);
        ImageView availability = rowView.findViewById(R.id.imageView);
        if (places != null) {
            final Place now = places.get(position);

            if (now.getBundle() != null) {
                // For example, a name "X" becomes "X +1" whenever the Place carries a bundle.
                String name = values.get(position).concat(" +1");
                textView.setText(name);
            } else {
                textView.setText(values.get(position));
            }
            address.setText(now.getAddress());
            // getAvailCode must not be null here; any code other than "red" or "yellow" keeps the
            // layout's default text and icon.
            if (now.getAvailCode().equals("red")) {
                disponibilidad.setText("Muy Limitado");
                availability.setImageResource(R.drawable.ic_disponibilidad_muy_limitada);
                availability.setPadding(20, 0, 30, 4);
            } else if (now.getAvailCode().equals("yellow")) {

                disponibilidad.setText("Limitado");
                availability.setImageResource(R.drawable.ic_disponibilidad_limitada);
            }

            if (now.getDistance() != null) {
                String dist = now.getDistance().getStr();
                distancia.setText(dist);
            } else {
                // INVISIBLE, unlike the GONE used for placeholders, keeps the views' space so the
                // row layout does not shift.
                distancia.setVisibility(View.INVISIBLE);
                ImageView buble = rowView.findViewById(R.id.imageView2);
                buble.setVisibility(View.INVISIBLE);
            }

            RelativeLayout rowLayout = rowView.findViewById(R.id.parent);
            // The listener sits on the inner layout with id parent and captures the final now, so
            // each row opens its own Place.
            rowLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent intent = new Intent(context, PlaceInformationSimpleActivity.class);
                    // The Place is passed whole, so it must be a type putExtra accepts,
                    // Serializable or Parcelable.
                    intent.putExtra(EXTRA_PLACE, now);
                    context.startActivity(intent); // Open a new Activity
                }
            });
        } else {
            // The placeholder row, such as "Lista Vacia", shows only its label.
            textView.setText(values.get(position));
            ImageView buble = rowView.findViewById(R.id.imageView2);
            buble.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
            distancia.setVisibility(View.GONE);
            disponibilidad.setVisibility(View.GONE);
            availability.setVisibility(View.GONE);

        }

        return rowView;
    }
}
