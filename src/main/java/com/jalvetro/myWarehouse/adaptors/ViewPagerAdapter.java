/*
 * Holds the fragments and titles of a tabbed pager, hands them to FragmentPagerAdapter by
 * position, and builds a tab view that shows a title.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

/**
 * Tabs of the container pages (details, items): one fragment and title per tab. getTabView gives
 * a tab view with the title and an item count (R.id.itemCount).
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        // With this behaviour only the fragment on screen is resumed; the others stop at the
        // started state.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Fragment and title are added together so the same index finds both; pages added after the
     * pager is shown need notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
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
        return titles.get(position);
    }

    public View getTabView(int position, Context context) {
        // Inflated with no parent, so the caller attaches the view; only the title view is filled
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_count, null);
        ((TextView) view.findViewById(R.id.title)).setText(titles.get(position));
        return view;
    }
}
