/*
 * Runs the app in Robolectric against catalogue files that the test writes itself. It checks that
 * the app opens on the catalogue with the shipped categories, and checks the network helper. It
 * also checks that a category can be chosen by index or by a name that ignores case, and that an
 * empty category shows the error view until a retry reads the file again. writeCatalogue
 * serializes categories the same way installCatalogue does, so the app finds a file and skips
 * installing the shipped one.
 */
package com.torvalio.jbarrocac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torvalio.jbarrocac.Base.BottomTabBar.TabBarFragmentAdapter;
import com.torvalio.jbarrocac.Base.MainActivity;
import com.torvalio.jbarrocac.Catalog.CatalogFragment;
import com.torvalio.jbarrocac.Models.CatalogCategories;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * Uses relaxed JSON syntax, with unquoted keys and single quotes, which org.json accepts; it
     * gives two categories with two and three products.
     */
    static final String TWO_CATEGORIES = "[{categoria:'Flores',products:[{nome:'Rosa'},{nome:'Lírio'}]},"
            + "{categoria:'Urnas',products:[{nome:'Pinho'},{nome:'Carvalho'},{nome:'Cerejeira'}]}]";

    /** Writes catalogo.json as the app keeps it, from a JSON list of categories. */
    static void writeCatalogue(String json) throws Exception {
        // Parses the JSON with the same model constructors the app uses, so the file matches what
        // installCatalogue would write.
        JSONArray array = new JSONArray(json);
        ArrayList<CatalogCategories> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            categories.add(new CatalogCategories(array.getJSONObject(i)));
        }
        File file = new File(RuntimeEnvironment.getApplication().getDir("catalogo", Context.MODE_PRIVATE), "catalogo.json");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(categories);
        }
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks posted to the main looper, so the catalogue fragment has read its file
        // and filled its tabs before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> tabs(View root) {
        TabLayout tabLayout = root.findViewById(R.id.catalog_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    private static List<String> tabsOf(CatalogFragment fragment) {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // commitNow attaches the fragment at once, so getView is ready when tabs reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return tabs(fragment.getView());
    }

    @Test
    public void startsOnTheCatalogueWithTheShippedFirstCategory() {
        MainActivity activity = start();

        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        // Writes no file first, so this checks that the shipped catalogue was installed and that
        // the pager's current page is the catalogue.
        assertTrue(((TabBarFragmentAdapter) pager.getAdapter()).getCurrentFragment() instanceof CatalogFragment);
        assertEquals(Arrays.asList("Urna Carvalho", "Urna Pinho", "Urna Cerejeira"), tabs(activity.getWindow().getDecorView()));
    }

    @Test
    public void internetIsAvailableOnlyWithAConnectedNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's default active network is connected, so the helper first reports true.
        assertTrue(MainActivity.IsInternetAvailable(context));

        // Clearing the active network takes the null path in IsInternetAvailable.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(MainActivity.IsInternetAvailable(context));
    }

    @Test
    public void selectsTheCategoryByIndexOrByNameIgnoringCase() throws Exception {
        writeCatalogue(TWO_CATEGORIES);
        assertEquals(Arrays.asList("Rosa", "Lírio"), tabs(start().getWindow().getDecorView()));

        // Index 1 picks the second category, "Urnas", whose three products become the tabs.
        assertEquals(Arrays.asList("Pinho", "Carvalho", "Cerejeira"), tabsOf(CatalogFragment.newInstance(1)));

        CatalogFragment byName = CatalogFragment.newInstance(0);
        // The title argument overrides index 0: "URNAS" matches "Urnas" when case is ignored, so
        // the same three tabs appear.
        byName.getArguments().putString("menu_selected_title", "URNAS");
        assertEquals(Arrays.asList("Pinho", "Carvalho", "Cerejeira"), tabsOf(byName));
    }

    @Test
    public void showsTheErrorViewWithoutProductsAndRetryReadsTheFileAgain() throws Exception {
        writeCatalogue("[{categoria:'Flores',products:[]}]");
        MainActivity activity = start();
        ViewGroup errorView = activity.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertTrue(tabs(activity.getWindow().getDecorView()).isEmpty());

        writeCatalogue(TWO_CATEGORIES);
        // Child 2 is the retry button; its click rereads the file that was just rewritten, and the
        // idle lets that refresh finish.
        errorView.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(Arrays.asList("Rosa", "Lírio"), tabs(activity.getWindow().getDecorView()));
        // Two pages for the two products of "Flores" show that the adapter was refilled and not
        // appended to.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.catalog_categories_viewpager)).getAdapter().getCount());
    }
}
