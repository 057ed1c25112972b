/*
 * Lets the user page through three ultrasound style images in a ViewPager and starts
 * ScannerActivity with the chosen page index as EXTRA_STYLE_INDEX. The Next and Previous buttons
 * step the pager and wrap between the first and last pages. A page-change listener also jumps to
 * the opposite end when a scroll comes to rest on an edge page. Every pause causes the adapter to
 * be rebuilt on the next resume, and onCreate sizes a bottom panel from the screen height in dp.
 */
package com.pelrario.pregnancyscannerprank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.a_2;
import com.dexati.adclient.i;
import com.pelrario.pregnancyscannerprank.adapters.SonogramPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScannerSelectionActivity extends AppCompatActivity {

    /**
     * The order here is the page order, and so the index sent as EXTRA_STYLE_INDEX. onClickNext
     * and onClickPrevious use 2 as the last index, which matches these three entries.
     */
    public static Integer[] ultrasoundStyles = {R.drawable.ultrasoundstyle1, R.drawable.ultrasoundstyle2, R.drawable.ultrasoundstyle3};
    /**
     * Needs reloading?
     */
    boolean needsReload;
    /**
     * Position from the last onPageSelected call, read by wrapToOppositeEnd.
     */
    private int currentPage;
    private boolean pageScrolled;
    /**
     * Holds the state from the previous onPageScrollStateChanged call, because it is updated after
     * onScrollIdle runs.
     */
    private int scrollState;
    private ViewPager viewPager;
    private List<Integer> styleIds = new ArrayList<Integer>();
    private SonogramPagerAdapter adapter;

    /**
     * Builds a new adapter over styleIds and replaces the pager's adapter; called from onCreate
     * and from onResume after a pause.
     */
    private void setupAdapter() {
        adapter = new SonogramPagerAdapter(this, styleIds);
        adapter.refresh();
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {

        if (a_2.b(getApplication())) {
            a_2.a();
        }
        super.onBackPressed();
    }

    public void onClickNext(View view) {

        // Wraps from 2 to 0 and otherwise advances by one, so page 1 goes to 2.
        if (viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

        if (a_2.b(getApplication())) {
            a_2.a();
        }

    }

    public void onClickPrevious(View view) {
        // Wraps from 0 to 2 and otherwise goes back by one.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }

        if (a_2.b(getApplication())) {
            a_2.a();
        }

    }

    public void onClickStartScan(View view) {
        startActivity(new Intent(ScannerSelectionActivity.this, ScannerActivity.class).putExtra(ImageShareActivity.EXTRA_STYLE_INDEX, viewPager.getCurrentItem()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_selection);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageScrolled = true;
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // onScrollIdle runs before scrollState is updated, so isSettling sees the previous
                // state. A scroll that passed through SETTLING before IDLE does not wrap. One that
                // went to IDLE straight from dragging, on page 0 or the last page, jumps to the
                // other end without animation.
                onScrollIdle(state);
                scrollState = state;
            }

            /**
             * When scrolling goes idle, wrap around at either end if needed
             */
            private void onScrollIdle(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    onIdleAtEdge();
                }
            }

            private void onIdleAtEdge() {
                if (!isSettling()) {
                    wrapToOppositeEnd();
                }
            }

            private boolean isSettling() {
                return scrollState == ViewPager.SCROLL_STATE_SETTLING;
            }

            private void wrapToOppositeEnd() {
                int lastPage = viewPager.getAdapter().getCount() - 1;
                if (currentPage == 0)
                    viewPager.setCurrentItem(lastPage, false);
                else if (currentPage == lastPage)
                    viewPager.setCurrentItem(0, false);
            }
        });

        // styleIds is filled before setupAdapter, which hands this list to the adapter.
        Collections.addAll(styleIds, ultrasoundStyles);

        /* Setup Adapter */
        setupAdapter();

        if (a_2.b(getApplication())) {
            a_2.a();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp; for example, 1920 px at density 3.0 is 640 dp.
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int screenWidthDp = (int) (metrics.widthPixels / metrics.density);
        LinearLayout adViewBottom = (LinearLayout) findViewById(R.id.adViewBottom);

        // Half the screen height picks the variant. 640 dp gives 320 > 250, so large with height
        // 300. 500 dp gives 250, which is not above 250, so medium with 230. At 160 dp or less no
        // call is made.
        if (screenHeightDp / 2 > 250)
            i.a(this.getApplication(),adViewBottom,"middlepage_largead", screenWidthDp, (screenHeightDp / 2) - 20);
        else if (screenHeightDp / 2 > 132)
            i.a(this.getApplication(),adViewBottom,"middlepage_mediumad", screenWidthDp, (screenHeightDp / 2) - 20);
        else if (screenHeightDp / 2 > 80)
            i.a(this.getApplication(),adViewBottom,"middlepage_smallad", screenWidthDp, (screenHeightDp / 2) - 20);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* Respond to the action bar's Up/Home button */
        if (item.getItemId() == android.R.id.home) {
            // The Up button takes the same path as the back button, including its a_2 calls.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on every pause, so each return from another screen rebuilds the adapter before
        // super.onResume runs.
        needsReload = true;
    }

    @Override
    protected void onResume() {
        if (needsReload) {
            needsReload = false;
            setupAdapter();
        }
        super.onResume();
    }
}
