/*
 * Shows a paged, full-screen gallery of the image paths passed in the intent. onCreate reads the
 * list and the start position, installs a pager adapter that builds one ImageView per page, and
 * updates a "current/total" indicator on each page change. Each page loads its image through Glide
 * and closes the activity when tapped. The adapter and the indicator both read mImagePaths, so the
 * list must be set before the adapter is installed.
 */
package com.dalrezo.game.box;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrezo.game.box.lib.glide.GlideApp;

import java.util.ArrayList;

/**
 * Full-screen preview of the images in the "imagePaths" string-list extra, opened on the one at
 * the int extra "position". Swipe between them; a tap on an image closes the preview.
 */
public class PlayPhotoActivity extends GameBoxActivity {

    public static final String TAG = "PlayPhotoActivity";

    ViewPager mViewPager;

    TextView mIndicator;

    private ArrayList<String> mImagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_photo);
        // Precondition: the extra is present, since getCount and showIndicator both read its size.
        mImagePaths = getIntent().getStringArrayListExtra("imagePaths");
        int position = getIntent().getIntExtra("position", 0);

        mIndicator = findViewById(R.id.tv_indicator);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new PhotoPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager keeps the page inside the list, so a position past the end opens the last
        // image.
        mViewPager.setCurrentItem(position, false);
        // Called directly because onPageSelected does not fire when the start item is already the
        // current one, e.g. position 0.
        showIndicator(mViewPager.getCurrentItem());
    }

    /**
     * This screen hosts no fragments.
     */
    @Override
    public void onFragmentInteraction(Bundle bundle) {
    }

    /**
     * Shows "current/total", counting from 1.
     */
    private void showIndicator(int position) {
        // With position 2 and five paths, the arguments are 3 and 5.
        mIndicator.setText(getString(R.string.photo_indicator, position + 1, mImagePaths.size()));
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The ImageView itself is the page key that instantiateItem returns, so comparing
            // identity finds the page.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            GlideApp.with(mContext).load(mImagePaths.get(position)).fullWidth().into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added when ViewPager drops a page outside its
            // offscreen limit.
            container.removeView((View) object);
        }
    }

}
