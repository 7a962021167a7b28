// Stand-in for the youth Banner library's ImageLoader: the app's subclass puts one banner item
// (whatever object was handed to Banner.setImages) into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
