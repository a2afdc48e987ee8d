/*
 * Shows one catalogue product as a vertical list of cards. onCreate reads the product from the
 * "produto" argument, and onCreateView hands it to a CatalogCardAdapter inside a snapping
 * RecyclerView. An error view sits beside the list and stays hidden while the product has a name.
 * The callback from CatalogCategoriesFragmentInterface has an empty body.
 */
package com.torvalio.jbarrocac.Catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torvalio.jbarrocac.Catalog.Classes.CatalogCardAdapter;
import com.torvalio.jbarrocac.Models.Products;
import com.torvalio.jbarrocac.R;
import com.torvalio.jbarrocac.util.ErrorView.ErrorView;

public class CatalogCategoriesFragment extends Fragment implements CatalogCategoriesFragmentInterface {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ErrorView errorView;

    private Products produto;

    public CatalogCategoriesFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments produto stays null, yet onCreateView calls produto.getNome() with
            // no check, so this fragment must be created with a "produto" argument, as
            // CatalogFragment does.
            produto = (Products) getArguments().getSerializable("produto");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_schedule_events_fragment, container, false);
        // Inflate the layout for this fragment
        // create events recycler view
        recyclerView = view.findViewById(R.id.schedule_events_recyclerView);
        // A one-column vertical grid lays the cards out as a plain list, and the PagerSnapHelper
        // attached below settles each scroll on a single card.
        GridLayoutManager mLayoutManager = new GridLayoutManager(view.getContext(),1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // specify an adapter
        adapter = new CatalogCardAdapter(produto, view.getContext());
        recyclerView.setAdapter(adapter);

        // create error view
        errorView = view.findViewById(R.id.error_view);
        errorView.setConfig(ErrorView.Config.create()
                .title("Oops")
                .titleColor(getResources().getColor(R.color.layout_color_green))
                .subtitle("Não existem Notícias para apresentar.")
                .retryVisible(false)
                .build());

        // A null name is the only case that swaps the list for the error view; an empty name still
        // shows the list.
        if (produto.getNome() != null){
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void fragmentBecameVisible() {

    }
}
