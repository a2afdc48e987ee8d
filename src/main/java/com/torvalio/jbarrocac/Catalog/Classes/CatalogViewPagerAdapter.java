package com.torvalio.jbarrocac.Catalog.Classes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The product pages of the selected category, titled for their tabs. A state adapter, since the
 * pages are rebuilt on each read of the catalogue: a removed page is dropped and never reused.
 */
public class CatalogViewPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public CatalogViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Fragments and titles are parallel lists, and index i of one belongs to index i of the other.
     * Add pages only through here.
     */
    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Does not notify the pager. The caller has to, after refilling.
     */
    public void clear() {
        fragments.clear();
        titles.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the pages throws.
        return titles.get(position);
    }
}
