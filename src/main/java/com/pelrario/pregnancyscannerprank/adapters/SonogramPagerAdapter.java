/*
 * Feeds a ViewPager one ImageView for each drawable resource id in the list, in list order. Each
 * page's view is itself the key returned by instantiateItem. That makes isViewFromObject an
 * identity check, and destroyItem removes the very view it created.
 */
package com.pelrario.pregnancyscannerprank.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class SonogramPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> styleIds;

    public SonogramPagerAdapter(Context context, List<Integer> styleIds) {
        this.context = context;
        // The list is kept as given, not copied, so changes the caller makes to it show in the
        // pager after refresh.
        this.styleIds = styleIds;
    }

    /**
     * Reload the pages
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return styleIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(styleIds.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
