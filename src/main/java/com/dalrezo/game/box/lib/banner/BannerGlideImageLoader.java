/*
 * Glide image loader for a banner widget: it picks the image source by the type of each banner
 * item and loads it into the given ImageView.
 */
package com.dalrezo.game.box.lib.banner;

import android.content.Context;
import android.widget.ImageView;

import com.amlzq.android.log.Log;
import com.youth.banner.loader.ImageLoader;
import com.dalrezo.game.box.data.bean.Advertise;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.lib.glide.GlideApp;

public class BannerGlideImageLoader extends ImageLoader {

    @Override public void displayImage(Context context, Object path, ImageView imageView) {
        // Advertise items load their icon with the rounded appCover preset; GameInfo items load
        // their cover with no extra options; any other object is handed to Glide as the source
        // itself.
        if (path instanceof Advertise) {
            Advertise advertise = (Advertise) path;
            Log.d(advertise.getIcon());
            GlideApp.with(context).load(advertise.getIcon()).appCover().into(imageView);
        } else if (path instanceof GameInfo) {
            GameInfo gameInfo = (GameInfo) path;
            GlideApp.with(context).load(gameInfo.getCover()).into(imageView);
        } else {
            GlideApp.with(context).load(path).appCover().into(imageView);
        }
    }
}
