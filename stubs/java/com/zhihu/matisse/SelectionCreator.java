// Stand-in for Matisse's SelectionCreator: collects the options of one pick and starts it.
// forResult hands on to the system picker (see Matisse). Options the system picker has no room
// for (countable, capture, captureStrategy, filters, grid size, orientation, image engine,
// "original" settings, theme) are accepted and change nothing.
package com.zhihu.matisse;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.Set;

public final class SelectionCreator {

    private final Fragment mFragment;
    private final Set<MimeType> mMimeTypes;
    int mMaxImageSelectable = 1;
    int mMaxVideoSelectable = 1;
    OnSelectedListener mOnSelectedListener;

    SelectionCreator(Fragment fragment, Set<MimeType> mimeTypes) {
        mFragment = fragment;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        mMaxImageSelectable = maxImageSelectable;
        mMaxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    /**
     * Starts the system picker from the fragment; the picked items come back to the fragment's
     * onActivityResult under requestCode.
     */
    public void forResult(int requestCode) {
        boolean allImages = true;
        boolean allVideos = true;
        String[] mimeTypes = new String[mMimeTypes.size()];
        int i = 0;
        for (MimeType mimeType : mMimeTypes) {
            String name = mimeType.toString();
            allImages &= name.startsWith("image/");
            allVideos &= name.startsWith("video/");
            mimeTypes[i++] = name;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(allImages ? "image/*" : allVideos ? "video/*" : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // The system picker takes only a yes or no for multiple choice, not a count, so a limit
        // such as 9 lets the user pick any number of items, where Matisse stops at the limit. When
        // only images are asked for, the video limit is left out: an image limit of 1 and a video
        // limit of 5 give max(1, 0) = 1, so single choice.
        int maxSelectable = Math.max(allVideos ? 0 : mMaxImageSelectable, allImages ? 0 : mMaxVideoSelectable);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);

        Matisse.sAppContext = mFragment.getContext().getApplicationContext();
        Matisse.sLastRequest = this;
        mFragment.startActivityForResult(intent, requestCode);
    }
}
