/*
 * Lists category names fetched from the API and opens ResultsActivity for the tapped category.
 * onCreate reads the token, shows a progress dialog, starts the asynchronous categories request
 * and wraps listaMostrar in an adapter; onCreateView attaches that adapter. When the request
 * succeeds, consumeApiData refills the same list in place, keeps the Category objects for lookup
 * by position, closes the dialog and refreshes the adapter.
 */
package com.garvolin.vma.search.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.activities.ResultsActivity;
import com.garvolin.vma.search.models.Category;
import com.garvolin.vma.search.sync.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoriesFragment extends Fragment implements AbsListView.OnItemClickListener {

    /*Agregado para mandar informacion a la siguiente actividad*/
    public static final String EXTRA_MESSAGE = "com.garvolin.vma.MESSAGE";
    public static final String EXTRA_CATEGORY = "com.garvolin.vma.CATEGORY";

    /**
     * The adapter holds this very list, so it is cleared and refilled rather than replaced;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<String> listaMostrar = new ArrayList<>();
    /**
     * Null until the first successful response; its order matches listaMostrar, which onItemClick
     * relies on.
     */
    private List<Category> listaCategorias;
    private AbsListView mListView;
    private ArrayAdapter<String> mAdapter;

    private String auth;
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        auth = getString(R.string.token);

        // The request returns only through the callback after onCreate has finished, so mAdapter
        // is assigned before consumeApiData uses it.
        downloadData();

        mAdapter = new ArrayAdapter<>(getActivity(),R.layout.row_layout_categories, R.id.label, listaMostrar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categorias, container, false);

        mListView = view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = listaCategorias.get(position);
        String categoryId = category.get_id();

        Intent intent = new Intent(getActivity(), ResultsActivity.class);
        intent.putExtra(EXTRA_CATEGORY, categoryId);
        // The token goes under the same key string that ResultsFragment reads as its auth value,
        // next to the category id.
        intent.putExtra(EXTRA_MESSAGE, auth);
        // Through the activity's startActivity, which hands on the suggestion names.
        getActivity().startActivity(intent);

    }

    public void setEmptyText(CharSequence emptyText) {
        // Needs onCreateView to have run, and changes only an empty view that is a TextView.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    /*
    Network Call
     */
    private void downloadData () {
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(true);
        dialog.setMessage("Buscando Categorias");
        dialog.setIndeterminate(true);
        dialog.show();

        ApiClient.getApiClient(getActivity()).categories(auth, new Callback<List<Category>>() {
            @Override
            public void success(List<Category> categories, Response response) {
                consumeApiData(categories);
            }

            @Override
            public void failure(RetrofitError error) {
                // A null list leaves the names, the Category objects and the open dialog as they
                // are.
                consumeApiData(null);
            }
        });

    }

    private void consumeApiData(List<Category> categories) {
        if (categories != null) {
            listaMostrar.clear();

            listaCategorias = categories;
            for (Category category : categories) {
                listaMostrar.add(category.getName());
            }

            // Stop downloading dialog
            dialog.dismiss();
            // Set to null once dismissed, so downloadData must create a new dialog before the next
            // request.
            dialog = null;

            // Update view
            mAdapter.notifyDataSetChanged();
        }

    }
}
