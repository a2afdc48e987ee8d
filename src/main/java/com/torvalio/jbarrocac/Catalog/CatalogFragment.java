/*
 * Shows the products of one catalogue category as swipeable tabbed pages. onCreateView prepares
 * the error view, the pager adapter and empty lists, then calls readLocalData. readLocalData reads
 * the saved category list from a private file, picks a category by the "menu_selected_title"
 * argument or else by "index", and adds one CatalogCategoriesFragment per product. The retry
 * button and the refreshArticles listener both rerun readLocalData, which clears earlier tabs
 * first. The Volley queue made here is stopped in onDestroyView.
 */
package com.torvalio.jbarrocac.Catalog;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.torvalio.jbarrocac.Catalog.Classes.CatalogViewPagerAdapter;
import com.torvalio.jbarrocac.Catalog.Classes.ViewPagerFixed;
import com.torvalio.jbarrocac.Models.CatalogCategories;
import com.torvalio.jbarrocac.Models.Products;
import com.torvalio.jbarrocac.R;
import com.torvalio.jbarrocac.util.ErrorView.ErrorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CatalogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CatalogFragment extends Fragment {
    public static final String TAG = "CatalogFragment";

    private View rootView;
    Context context;

    private TabLayout tabLayout;
    private ContextWrapper wrapper;

    private ViewPagerFixed catalogViewPager;
    private CatalogViewPagerAdapter catalogViewPagerAdapter;
    private SwipeRefreshLayout swipeContainer;
    private RequestQueue dataRequestQueue;
    private ErrorView errorView;

    private ArrayList<CatalogCategories> categories;
    private ArrayList<Products> products;
    private CatalogCategories selectedCategory;
    private ArrayList<Products> selectedProducts;
    private String menu_selected_title = null;

    /**
     * Reloads from the local file when a view it is set on is clicked.
     */
    View.OnClickListener refreshArticles = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            readLocalData();
        }
    };

    public CatalogFragment() {

    }

    /**
     * Saves the position under "index": with no "menu_selected_title" in the arguments, the
     * category at that index of the catalogue is selected.
     */
    public static CatalogFragment newInstance(int position) {
        CatalogFragment categoryFragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putInt("index", position);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_catalog, container, false);

        context = getContext();

        // The application context gives getDir the app's private storage without holding on to the
        // activity.
        wrapper = new ContextWrapper(getActivity().getApplicationContext());

        // getArguments() must be non-null, and newInstance always supplies it; a missing title
        // reads as null and makes readLocalData select by index.
        menu_selected_title = getArguments().getString("menu_selected_title");

        errorView = rootView.findViewById(R.id.error_view);
        errorView.setVisibility(View.GONE);
        errorView.setConfig(ErrorView.Config.create()
                .title("Oops")
                .titleColor(getResources().getColor(R.color.layout_color_green))
                .subtitle("Não existem Notícias para apresentar.")
                .retryText("TENTAR NOVAMENTE")
                .build());

        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                readLocalData();
            }
        });

        catalogViewPager = rootView.findViewById(R.id.catalog_categories_viewpager);
        catalogViewPagerAdapter = new CatalogViewPagerAdapter(getChildFragmentManager());
        categories = new ArrayList<>();
        products = new ArrayList<>();

        // These selections persist across reloads: readLocalData does not reset them, so a reload
        // that finds no category keeps showing the previous products.
        selectedCategory = new CatalogCategories();
        selectedProducts = new ArrayList<Products>();

        dataRequestQueue = Volley.newRequestQueue(this.context);
        readLocalData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is stopped with the view; onCreateView makes a new one each time the view is
        // rebuilt.
        dataRequestQueue.stop();
    }

    private void toggleViewsForSuccess() {
        errorView.setVisibility(View.GONE);
    }

    private void toggleViewsForFailure() {
        errorView.setVisibility(View.VISIBLE);
    }

    private void readLocalData(){
        // Starts from the success state; the error view comes back only if no products are found
        // below.
        toggleViewsForSuccess();

        //clear data and tabs to avoid repetition
        this.products.clear();
        this.categories.clear();
        // Clearing the lists and the adapter first keeps a reload from adding the same tabs twice.
        catalogViewPagerAdapter.clear();

        try {
            // getDir returns the app-private "catalogo" directory. The file is read with
            // ObjectInputStream, so despite its .json name it must hold a Java-serialized list.
            File directory = wrapper.getDir("catalogo", Context.MODE_PRIVATE);
            File mypath = new File(directory,"catalogo.json");
            if (mypath.exists()) {
                // An unreadable or empty file leaves categories as the cleared, empty list.
                if (!mypath.canRead()) {

                } else if (mypath.length() > 0) {
                    FileInputStream fileInputStream = new FileInputStream(mypath);
                    ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                    categories = (ArrayList<CatalogCategories>) objectInputStream.readObject();
                    objectInputStream.close();
                }
            }
        } catch (IOException e) {
            // On a read or class error the failure is only logged, and categories stays empty
            // unless the read had already replaced it.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (categories != null && categories.size() > 0){
            // With no title, the category at "index" is chosen; for example, index 0 selects the
            // first, and an index past the end throws IndexOutOfBoundsException.
            if (menu_selected_title == null)
                this.selectedCategory = categories.get(getArguments().getInt("index"));
            // Each category name is compared case-insensitively with the title; a null title never
            // matches, and with several matches the last one wins.
            for (CatalogCategories category: categories){
                if (category.getCategoria().equalsIgnoreCase(menu_selected_title)){
                    this.selectedCategory = category;
                }
            }

            // Products are replaced only when the chosen category has at least one; otherwise the
            // earlier selection stays.
            if (selectedCategory != null && selectedCategory.getProducts().size() > 0)
                this.selectedProducts = selectedCategory.getProducts();
        }

        if ( selectedProducts != null && selectedProducts.size() > 0) {
            // Adds one page per product, each getting its product through the serializable
            // "produto" argument that CatalogCategoriesFragment reads in onCreate.
            for (Products produto: selectedProducts) {
                CatalogCategoriesFragment categoriesFragment = new CatalogCategoriesFragment();
                Bundle selectedProduct = new Bundle();
                selectedProduct.putSerializable("produto", produto);
                categoriesFragment.setArguments(selectedProduct);
                //add to viewpager
                catalogViewPagerAdapter.addFrag(categoriesFragment, produto.getNome());
            }
        } else {
            toggleViewsForFailure();
        }

        // The adapter is set again after each reload and the tabs are rebuilt from it, so the tabs
        // follow the current pages.
        catalogViewPager.setAdapter(catalogViewPagerAdapter);

        tabLayout = rootView.findViewById(R.id.catalog_tabs);
        tabLayout.setupWithViewPager(catalogViewPager);
    }
}
