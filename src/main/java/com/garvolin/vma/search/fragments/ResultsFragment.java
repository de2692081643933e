/*
 * Shows product results in one of two modes, chosen by whether arguments were set. With arguments,
 * the names in the "query" list are paired by index with the products ResultsActivity holds
 * statically and are shown at once. Without them, the fragment reads the category id and token
 * from the hosting activity's intent, as put there by CategoriesFragment, and sends a products
 * request. showResults builds the adapter when the answer arrives.
 */
package com.garvolin.vma.search.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.activities.ResultsActivity;
import com.garvolin.vma.search.adapters.ProductResultsAdapter;
import com.garvolin.vma.search.data.FileIO;
import com.garvolin.vma.search.models.Product;
import com.garvolin.vma.search.sync.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResultsFragment extends Fragment {

    /**
     * The key strings match CategoriesFragment's, so the intent extras set there are read here.
     */
    public static final String EXTRA_MESSAGE = "com.garvolin.vma.MESSAGE";
    public static final String EXTRA_CATEGORY = "com.garvolin.vma.CATEGORY";

    private static final String ARG_QUERY = "query";

    private ArrayList<String> mQuery;

    private ArrayList<String> listaMostrar = new ArrayList<>();

    private AbsListView mListView;
    private ProductResultsAdapter mAdapter;

    private ProgressDialog dialog;
    private String auth;

    /**
     * Null until filled, and left null for an empty result so the adapter draws a plain label row.
     */
    private List<Product> listaProductos;

    /**
     * param2 is ignored; query becomes the single row, stored under "query" as the string list
     * that onCreate reads.
     */
    public static ResultsFragment newInstance(String query, String param2) {
        ResultsFragment fragment = new ResultsFragment();
        Bundle args = new Bundle();
        // Always a one-element list, so the shown list has one row, paired with the first stored
        // product.
        args.putStringArrayList(ARG_QUERY, new ArrayList<>(Collections.singletonList(query)));
        fragment.setArguments(args);
        return fragment;
    }


    public ResultsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String categoryId = getActivity().getIntent().getStringExtra(EXTRA_CATEGORY);
        auth = getActivity().getIntent().getStringExtra(EXTRA_MESSAGE);
        if (getArguments() != null) {
            mQuery = getArguments().getStringArrayList(ARG_QUERY);
            assert mQuery != null;
            // An empty list leaves mAdapter null, and the list view then shows nothing.
            if (mQuery.size() != 0) {
                // Products come from static state in ResultsActivity and must line up by index
                // with the names in mQuery.
                listaProductos = ResultsActivity.getListProducts();
                mAdapter = new ProductResultsAdapter(getActivity(), mQuery, listaProductos);
            }


        } else {
            // Only this mode starts a request and creates the dialog that showResults dismisses.
            makeCategorySearch(categoryId);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resultsfragment, container, false);

        mListView = view.findViewById(android.R.id.list);
        // In category mode mAdapter is still null here; showResults later sets a new adapter on
        // this same view.
        mListView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Builds the products request from the token, the category id and the location read through
     * FileIO; both callbacks end in showResults.
     */
    private void makeCategorySearch (String categoryId) {
        // Establishing dialog before searching
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(true);
        dialog.setMessage("Buscando");
        dialog.setIndeterminate(true);
        dialog.show();

        // Getting location
        String location = FileIO.getLocation(getActivity());

        // Making search to api
        ApiClient.getApiClient(getActivity()).products(auth, location, categoryId, new Callback<List<Product>>() {
            @Override
            public void success(List<Product> products, Response response) {
                showResults(products);
            }

            @Override
            public void failure(RetrofitError error) {
                showResults(null);
            }
        });
    }

    // Mostrar resultados
    private void showResults (List<Product> products) {
        // The screen was left or rotated before the answer came.
        if (getActivity() == null) {
            return;
        }
        if (products != null) {
            // For example, two products give two names and two color-coded rows, while zero
            // products give one "No hay Resultados" row with no products behind it.
            if (products.size() != 0) {
                listaMostrar.clear();
                for (Product product : products) {
                    listaMostrar.add(product.getName());
                }
                listaProductos = products;
            } else {
                listaMostrar.clear();
                listaMostrar.add("No hay Resultados");
                listaProductos = null;
            }

        }
        // On failure products is null, so listaMostrar and listaProductos keep their previous
        // contents, which on the first search are an empty list and null.
        mAdapter = new ProductResultsAdapter(getActivity(), listaMostrar, listaProductos);
        mListView.setAdapter(mAdapter);

        // Stop downloading dialog
        dialog.dismiss();
        dialog = null;

    }

}
