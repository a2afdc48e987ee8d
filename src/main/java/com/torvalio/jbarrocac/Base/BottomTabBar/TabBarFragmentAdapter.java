/*
 * Keeps a fixed list of pager pages built once in the constructor, which holds a single catalogue
 * page created for index 0. It also records the page the pager last marked primary, so other code
 * can reach the fragment now on screen.
 */
package com.torvalio.jbarrocac.Base.BottomTabBar;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torvalio.jbarrocac.Catalog.CatalogFragment;

import java.util.ArrayList;

public class TabBarFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment mCurrentFragment;

    public TabBarFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments.clear();
        fragments.add(CatalogFragment.newInstance(0));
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
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only a different object replaces the stored page, since the pager can call
        // setPrimaryItem repeatedly for the same page.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

}
