/*
 * Shows one product's details from string extras. It turns the availability code into a label and
 * a ring icon, and loads the photo from a URL with Ion. In Chile mode it hides the description and
 * its title. It also shows a prescription alert when the indications mention "prescripción" and
 * the product message has not been seen. add_product refuses products with the "black" code and
 * otherwise opens PharmacyListActivity for the product code.
 */
package com.garvolin.vma.search.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.preferences.PreferenceHelper;
import com.koushikdutta.ion.Ion;

public class ProductInformationActivity extends Activity {

    /**
     * Intent extra keys the caller fills. EXTRA_PRODUCT holds the same string as
     * PharmacyListActivity.EXTRA_PRODUCT.
     */
    public final static String EXTRA_PRODUCT = "com.garvolin.vma.PRODUCT";
    public final static String EXTRA_NAME = "com.garvolin.vma.NAME";
    public final static String EXTRA_PHOTO = "com.garvolin.vma.PHOTO";
    public final static String EXTRA_AVAILABILITY = "com.garvolin.vma.AVAILABILITY";
    public final static String EXTRA_DESCRIPTION = "com.garvolin.vma.DESCRIPTION";
    public final static String EXTRA_INGREDIENTS = "com.garvolin.vma.INGREDIENTS";
    public final static String EXTRA_INDICATIONS = "com.garvolin.vma.INDICATIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_information);

        ImageView photo = findViewById(R.id.productPhoto);
        TextView name = findViewById(R.id.productName);
        TextView description = findViewById(R.id.productDescription);
        TextView availability = findViewById(R.id.productAvail);
        ImageView ring = findViewById(R.id.imageView);
        TextView productInformationTitle = findViewById(R.id.textView4);
        TextView ingredients = findViewById(R.id.productIngredients);
        TextView indications = findViewById(R.id.productIndications);



        // In Chile mode the description and its section title are both hidden, although the
        // description text is still set.
        if(PreferenceHelper.isChile(this)){
            productInformationTitle.setVisibility(TextView.GONE);
            description.setVisibility(TextView.GONE);
        }

        Intent intent = getIntent();
        name.setText(intent.getStringExtra(ProductInformationActivity.EXTRA_NAME));
        description.setText(intent.getStringExtra(ProductInformationActivity.EXTRA_DESCRIPTION));
        String availabilityCode = intent.getStringExtra(ProductInformationActivity.EXTRA_AVAILABILITY);
        ingredients.setText(intent.getStringExtra(ProductInformationActivity.EXTRA_INGREDIENTS));
        indications.setText(intent.getStringExtra(ProductInformationActivity.EXTRA_INDICATIONS));

        // The availability extra must be present, because a switch on a null String throws
        // NullPointerException. Codes other than the four listed leave the label and icon as the
        // layout set them.
        switch (availabilityCode) {
            case "red":
                availability.setText("Muy Limitado");
                ring.setImageResource(R.drawable.ic_disponibilidad_muy_limitada);
                break;
            case "yellow":
                availability.setText("Limitado");
                ring.setImageResource(R.drawable.ic_disponibilidad_limitada);
                break;
            case "green":
                availability.setText("Disponible");
                ring.setImageResource(R.drawable.ic_disponibilidad_full);
                break;
            case "black":
                availability.setText("No Disponible");
                ring.setImageResource(R.drawable.ic_disponibilidad_cero);
                break;
        }

        // Ion loads the photo URL asynchronously into the view.
        Ion.with(this)
                .load(intent.getStringExtra(ProductInformationActivity.EXTRA_PHOTO))
                .withBitmap()
                .intoImageView(photo);

        //alert

            // The prescription check reads the indications text that was just set.
            String s_target = indications.getText().toString();
            String s_pres = "prescripción";
            // Both sides are lower-cased, so "Venta bajo PRESCRIPCIÓN" also matches.
            boolean isPrescriptionTxt= s_target.toLowerCase().contains(s_pres.toLowerCase());

            // The alert needs all three checks: prescription text, Chile mode, and a product
            // message not yet seen.
            if(isPrescriptionTxt && PreferenceHelper.isChile(this) && !PreferenceHelper.isProductMessageSeen(this)){

                    new AlertDialog.Builder(this)
                            .setTitle("Alerta")
                            .setMessage("Este medicamento me ha sido prescrito por un profesional de la salud, o soy un especialista de salud autorizado")
                            .setNegativeButton("Acepto", new DialogInterface.OnClickListener() {
                                // The button only closes the dialog.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();

            }


    }


    /**
     * Takes a View so it can serve as a click handler. It reads the extras of the intent that
     * opened this screen.
     */
    public void add_product(View view) {
        Intent currentIntent = getIntent();
        // "black" is the code shown as "No Disponible", so such products never reach the pharmacy
        // search.
        if(currentIntent.getStringExtra(ProductInformationActivity.EXTRA_AVAILABILITY).equals("black")){
            new AlertDialog.Builder(this)
                    .setTitle("Alerta")
                    .setMessage("No puede buscar un producto agotado")
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }else {
            String productCode = currentIntent.getStringExtra(ProductInformationActivity.EXTRA_PRODUCT);
            Intent intent = new Intent(this, PharmacyListActivity.class);
            // Passes the product code on under PharmacyListActivity's own key.
            intent.putExtra(PharmacyListActivity.EXTRA_PRODUCT, productCode);
            startActivity(intent);
        }
    }
}
