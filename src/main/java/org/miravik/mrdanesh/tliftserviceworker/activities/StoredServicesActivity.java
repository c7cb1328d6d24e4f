/*
 * Shows stored services in two tabs backed by separate StoredServiceFailureFragment instances,
 * with the failures tab first and the services tab second. The position field follows the selected
 * page, so each search query and back press goes to the fragment that is visible. Search text
 * comes in through callSearchQueryOnTextChange and is forwarded as is. An empty string makes the
 * fragment clear its filter.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.google.android.material.tabs.TabLayout;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ViewPagerAdapterFragment;
import org.miravik.mrdanesh.tliftserviceworker.fragments.StoredServiceFailureFragment;

public class StoredServicesActivity extends ActivityEnhanced {

    private Context context;

    /**
     * Index of the selected page. It starts at 0, and only the page-change listener updates it.
     * searchQuery and onBackPressed read it to pick a fragment.
     */
    private int position;

    private ViewPager pager;

    private TabLayout tabLayout;

    private StoredServiceFailureFragment failureFragment;

    private StoredServiceFailureFragment serviceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        cheeckKeyboardStatus = false;

        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        initToolbar(getResources().getString(R.string.storedService));
        setSearchToolbar();

        context = this;

        // Matches the ViewPager's initial page, so searches before any swipe go to the first tab.
        position = 0;

        setupViews();
    }

    private void setupViews() {

        tabLayout = findViewById(R.id.tabHost);
        pager = findViewById(R.id.vp_historyActivity);

        // Linked before the adapter exists. With this overload, TabLayout rebuilds its tabs when
        // setAdapter is called later in viewPager().
        tabLayout.setupWithViewPager(pager);

        viewPager();
    }

    private void viewPager() {

        // The order of addFragment calls fixes the mapping: page 0 is failureFragment (argument 2)
        // and page 1 is serviceFragment (argument 1). The position checks in searchQuery and
        // onBackPressed depend on this mapping.
        failureFragment = StoredServiceFailureFragment.newInstance(2);
        serviceFragment = StoredServiceFailureFragment.newInstance(1);

        ViewPagerAdapterFragment adapter = new ViewPagerAdapterFragment(getSupportFragmentManager(), 0);

        adapter.addFragment(failureFragment, "خرابی ها");
        adapter.addFragment(serviceFragment, "سرویس ها");

        pager.setAdapter(adapter);
        // Keeps position in sync with swipes and tab taps, so queries reach the visible fragment.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                position = page;
            }
        });
        setTabLayout();
    }

    private void setTabLayout() {
        // getTabAt returns null if the tab does not exist yet, so this must run after setAdapter
        // has created both tabs.
        tabLayout.getTabAt(0).setIcon(R.drawable.error);
        tabLayout.getTabAt(1).setIcon(R.drawable.service);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {

            case R.id.action_search:

                if (Utilities.hasLollipopApi()) {
                    showSearchViewByCircleReveal(true);
                } else {
                    showSearchView(true);
                }
                item_search.expandActionView();

                // Opening search empties the field and sends an empty query, so the visible
                // fragment shows its full list again.
                if (edtSeardch != null) {
                    edtSeardch.setText("");
                    edtSeardch.requestFocus();
                    inputMethodManager.showSoftInput(edtSeardch, InputMethodManager.SHOW_IMPLICIT);
                    clearSearchArray();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // Back is handled in stages. The first press closes the search view. The next press clears
        // an active filter on the visible fragment. Only when neither applies does the activity
        // close.
        if (isKeyboardVisible) {
            isKeyboardVisible = false;

            if (Utilities.hasLollipopApi()) {
                showSearchViewByCircleReveal(false);
            } else {
                showSearchView(false);
            }
        } else if (position == 0 && failureFragment.isSearchDone()) {
            failureFragment.clearSearchFilter();

        } else if (position == 1 && serviceFragment.isSearchDone()) {
            serviceFragment.clearSearchFilter();
        } else {

            super.onBackPressed();
        }
    }

    @Override
    public void callSearchQueryOnTextChange(String query) {
        // Both branches forward the text unchanged. Empty text reaches the fragment as "" and acts
        // as a clear.
        if (query.isEmpty()) {
            searchQuery("");
        } else {
            searchQuery(query);
        }
    }

    private void searchQuery(String query) {

        // Any position other than 0 or 1 is ignored.
        if (position == 0) {
            failureFragment.searchQuery(query);

        } else if (position == 1) {

            serviceFragment.searchQuery(query);
        }
    }

    private void clearSearchArray() {
        searchQuery("");
    }
}
