/*
 * Starts the app: on first run it converts the bundled catalogue JSON into a private file holding
 * a serialized list of categories, then builds the main pager, whose adapter supplies the app's
 * pages. A static helper reports whether a connected network is active, for other screens to check
 * before going online.
 */
package com.torvalio.jbarrocac.Base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.torvalio.jbarrocac.Base.BottomTabBar.TabBarFragmentAdapter;
import com.torvalio.jbarrocac.Models.CatalogCategories;
import com.torvalio.jbarrocac.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's start: a pager of the catalogue pages, opening on the catalogue.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and pager are built, so the catalogue page finds the file already
        // in place when it reads it.
        installCatalogue();
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.main_viewpager);
        viewPager.setAdapter(new TabBarFragmentAdapter(getSupportFragmentManager()));
    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    public static boolean IsInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Writes the shipped catalogue (res/raw/catalogo.json) to catalogo/catalogo.json, in the
     * serialized form that CatalogFragment reads, when that file is absent.
     */
    private void installCatalogue() {
        File catalogue = new File(getDir("catalogo", Context.MODE_PRIVATE), "catalogo.json");
        // A file from an earlier run, or one written by tests, is kept and never overwritten with
        // the shipped copy.
        if (catalogue.exists()) {
            return;
        }
        try (Scanner scanner = new Scanner(getResources().openRawResource(R.raw.catalogo), "UTF-8");
             ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(catalogue))) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // resource as one string.
            JSONArray array = new JSONArray(scanner.useDelimiter("\\A").next());
            ArrayList<CatalogCategories> categories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                categories.add(new CatalogCategories(array.getJSONObject(i)));
            }
            out.writeObject(categories);
        } catch (IOException | JSONException e) {
            // Removes a partly written file so that the next start tries the install again instead
            // of skipping it.
            catalogue.delete();
            e.printStackTrace();
        }
    }
}
