/*
 * Defines Glide option presets that the Glide annotation processor exposes as chainable methods on
 * the generated GlideApp requests, such as the appCover() call used by the banner loader. Each
 * preset edits the passed RequestOptions in place, so the returned builder is dropped and
 * CheckResult is suppressed. Presets set a target size, an optional transform, placeholder and
 * error drawables, and caching. All cache every variant on disk, and only appIcon and
 * videoFirstFrame skip the memory cache.
 */
package com.dalrezo.game.box.lib.glide;

import android.annotation.SuppressLint;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalrezo.game.box.R;

/**
 * Options=RequestOptions
 */
@GlideExtension
public class MyGlideExtension {

    /**
     * Sizes for override(int), which applies one value to both width and height, so 720 bounds a
     * request to a 720x720 box.
     */
    private static final int WIDTH_SIZE = 720;
    private static final int HEIGHT_SIZE = 1280;
    private static final int MINI_THUMB_SIZE = 220;

    private MyGlideExtension() {
    }

    // 原始的图片
    @SuppressLint("CheckResult")
    @GlideOption
    public static void original(RequestOptions options) {
        // SIZE_ORIGINAL asks Glide to decode at the source's own dimensions, with no downscaling.
        options.
                        override(Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.pic_default_place)
                .error(R.drawable.pic_default_error)
                .dontAnimate()// 不添加占位动画
                .skipMemoryCache(false) // 是否跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL); // 缓存类型
    }


    // 宽度铺满屏幕的图片
    @SuppressLint("CheckResult")
    @GlideOption
    public static void fullWidth(RequestOptions options) {
        // fitCenter scales the whole image to fit inside 720x720 while keeping its aspect ratio,
        // so a 1440x900 source comes out 720x450.
        options.
                        override(WIDTH_SIZE)
                .fitCenter()
                .placeholder(R.drawable.pic_default_place)
                .error(R.drawable.pic_default_error)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    // 高度铺满屏幕的图片
    @SuppressLint("CheckResult")
    @GlideOption
    public static void fullHeight(RequestOptions options) {
        // Same as fullWidth but bounded by a 1280x1280 box.
        options.
                        override(HEIGHT_SIZE)
                .fitCenter()
                .placeholder(R.drawable.pic_default_place)
                .error(R.drawable.pic_default_error)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }


    // 圆形头像
    @SuppressLint("CheckResult")
    @GlideOption
    public static void avatar(RequestOptions options) {
        // CircleCrop center-crops to a square and masks it to a circle at 112 pixels; the avatar
        // drawable is shown both while loading and on error.
        options.
                override(112)
                .transforms(new CircleCrop()
                ).placeholder(R.drawable.icon_avatar)
                .error(R.drawable.icon_avatar)
                .dontAnimate()
                .skipMemoryCache(false) // 是否跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL); // 缓存类型
    }

    // App 图标
    @SuppressLint("CheckResult")
    @GlideOption
    public static void appIcon(RequestOptions options) {
        // CenterCrop fills the 120x120 box first, then RoundedCorners rounds that cropped bitmap
        // with a 12-pixel radius; rounding before cropping would cut the rounded corners off.
        options.
                override(120)
                .transforms(new CenterCrop(), new RoundedCorners(12))
                .placeholder(R.drawable.pic_default_place)
                .error(R.drawable.pic_default_place)
                .dontAnimate()
                .skipMemoryCache(true) // 是否跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL); // 缓存类型
    }

    // App 封面
    @SuppressLint("CheckResult")
    @GlideOption
    public static void appCover(RequestOptions options) {
        options.
                override(WIDTH_SIZE)
                .transforms(new FitCenter(), new RoundedCorners(12))
                .placeholder(R.drawable.pic_default_place)
                .error(R.drawable.pic_default_error)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    // 预览小图
    @SuppressLint("CheckResult")
    @GlideOption
    public static void miniThumb2(RequestOptions options) {
        // Only sizes and caches; no placeholder, error drawable or transform is set.
        options.
                        override(MINI_THUMB_SIZE)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @SuppressLint("CheckResult")
    @GlideOption
    public static void miniThumb(RequestOptions options) {
        options.
                override(MINI_THUMB_SIZE)
                .transforms(new FitCenter(), new RoundedCorners(12))
                .placeholder(R.drawable.pic_default_place)
                .error(R.drawable.pic_default_error)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * 视频第一帧图片
     */
    @SuppressLint("CheckResult")
    @GlideOption
    public static void videoFirstFrame(RequestOptions options) {
        // Unlike most presets this one leaves animation on and sets no transform.
        options
                .override(MINI_THUMB_SIZE)
                .placeholder(R.drawable.pic_default_place)
                .error(R.drawable.pic_default_error)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @SuppressLint("CheckResult")
    @GlideOption
    public static void appCircle(RequestOptions options) {
        // Same shape as appCover but with a 30-pixel corner radius, and animation is not disabled.
        options.override(WIDTH_SIZE)
                .transforms(new FitCenter(),  new RoundedCorners(30))
                .placeholder(R.drawable.pic_default_place)
                .error(R.drawable.pic_default_error)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
