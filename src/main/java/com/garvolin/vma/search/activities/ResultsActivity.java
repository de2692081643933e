/*
 * Lists product search results in a ResultsFragment, either for a category or for a typed query.
 * With a category extra it adds a plain ResultsFragment on first creation. Otherwise it handles
 * search intents by calling productsByPattern. showResults turns the reply into a list of names
 * and stores the products in the static listProducts. It then swaps in a new fragment that
 * receives the names under "query". The suggestion list from the "names" extra feeds the search
 * box autocomplete, and the startActivity override attaches it to every intent this activity
 * starts.
 */
package com.garvolin.vma.search.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.data.FileIO;
import com.garvolin.vma.search.fragments.ResultsFragment;
import com.garvolin.vma.search.models.Product;
import com.garvolin.vma.search.sync.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResultsActivity extends Activity {
    public final static String EXTRA_CATEGORY = "com.garvolin.vma.CATEGORY";
    /**
     * Static, so it is shared by every instance and read through getListProducts. It is null after
     * an empty result.
     */
    public static List<Product> listProducts;
    private ProgressDialog dialog;
    /**
     * Autocomplete suggestions from the "names" extra. They are shown in the search dropdown and
     * sent on by startActivity.
     */
    protected List<String> names;
    /**
     * Names shown by the fragment, or one placeholder row.
     */
    private  ArrayList<String> listShow= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        // Unchecked cast; names is null when the extra is absent.
        names = (List<String>) getIntent().getSerializableExtra("names");


         // A category extra picks the fragment path; any other intent goes through the search
         // path.
         if(getIntent().hasExtra(EXTRA_CATEGORY)){
             /* category stuff */
             Fragment frag = new ResultsFragment();
             FragmentTransaction ft = getFragmentManager().beginTransaction();

             // On a fresh start the fragment is added. After recreation the fragment manager
             // restores it.
             if (savedInstanceState == null) {
                 ft.add(R.id.fragment, frag).commit();
             }


         }else {
             /* real time search */
             handleIntent(getIntent());
         }






    }

    @Override
    protected void onNewIntent(Intent intent) {
        System.out.println("onNewIntent");
        // setIntent makes later getIntent calls see this search instead of the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Only ACTION_SEARCH intents start a request; other actions are ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            String query = intent.getStringExtra(SearchManager.QUERY);
            real_time_search(query);
        }
    }

    private void real_time_search(String name) {

        // A search still pending gives up its dialog to this one.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The dialog is cancelable, and cancelling it does not stop the request.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("Buscando");
        dialog.setIndeterminate(true);
        dialog.show();

        String location = FileIO.getLocation(this);
        String auth = getString(R.string.token);
        // Sends the token, the stored location and the typed text; failure is forwarded as null.
        ApiClient.getApiClient(this).productsByPattern(auth, location,name, new Callback<List<Product>>() {
            @Override
            public void success(List<Product> products, Response response) {
                showResults(products);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showResults(null);
            }
        });
    }

    /**
     * A null list, from a failed request, leaves listShow and listProducts as they were, and the
     * fragment is rebuilt from them. An empty list gives the "No hay Resultados" row and a null
     * listProducts.
     */
    private void showResults(List<Product> products) {
        if(products != null){
            if(products.size() == 0){
                listShow.clear();
                listShow.add("No hay Resultados");
                setListProducts(null);

            }else{
                listShow.clear();
                for (Product product : products) {
                    listShow.add(product.getName());
                }
                setListProducts(products);
            }
        }
        // Searches that overlap share one dialog, and the first answer closes it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }


        // The names go to a new ResultsFragment under "query", which replaces whatever fragment
        // was shown, even after the state is saved; after destroy the change is dropped.
        Bundle bundle=new Bundle();
        bundle.putStringArrayList("query",listShow);

        Fragment fragment = new ResultsFragment();
        fragment.setArguments(bundle);

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment)
                .commitAllowingStateLoss();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.results, menu);
// Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();

        //search hint text color
        int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchTextView = searchView.findViewById(searchTextViewId);
        // ARGB value with full alpha, used for the hint text.
        searchTextView.setHintTextColor(0xfffafafa);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line,names);
        searchTextView.setAdapter(adapter);

        searchTextView.setDropDownBackgroundResource(R.color.whiteish);


        // Choosing a suggestion starts a new ACTION_SEARCH for that text, which handleIntent then
        // processes.
        searchTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String q = parent.getItemAtPosition(position).toString();

                // The context only names the target class. The launch goes through this activity's
                // startActivity override, so names are attached.
                Intent intent = new Intent(getApplicationContext(), ResultsActivity.class);
                intent.setAction(Intent.ACTION_SEARCH);
                intent.putExtra(SearchManager.QUERY,q);
                startActivity(intent);
            }
        });



        // Links the SearchView to this activity's searchable configuration, so a submitted query
        // comes back as an ACTION_SEARCH intent.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public static List<Product> getListProducts() {
        return listProducts;
    }

    /**
     * Although this is an instance method, it writes the static field shared by every instance.
     */
    public void setListProducts(List<Product> listProducts) {
        this.listProducts = listProducts;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every intent started through this method carries the suggestions, so the next
        // ResultsActivity can rebuild its autocomplete.
        intent.putExtra("names", (Serializable) names);
        super.startActivity(intent);
    }
}
