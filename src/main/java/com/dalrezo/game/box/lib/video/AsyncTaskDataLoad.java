/*
 * Loads a video frame off the main thread and shows it in an ImageView, keeping results in a
 * process-wide bitmap cache keyed by the video URL. doInBackground returns a cached bitmap if
 * present; otherwise it grabs a frame, re-encodes it and decodes it at a quarter of the width and
 * height. onPostExecute caches the result and hands it to Glide. The URL comes from the
 * constructor, not from the execute arguments.
 */
package com.dalrezo.game.box.lib.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.amlzq.android.log.Log;
import com.dalrezo.game.box.lib.glide.GlideApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class AsyncTaskDataLoad extends AsyncTask<String,Integer,Bitmap> {
    /**
     * 重写缓存类
     */
    public static LruCache<String,Bitmap> lruCache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory() / 8)){
        // The cache limit above is one eighth of the maximum heap in bytes, which matches sizeOf
        // counting bytes; a 256 MB heap gives a 32 MB cache.
        @Override
        protected int sizeOf(String key, Bitmap value) {
            //返回图片的占用字节数 lru需要依赖
            return value.getByteCount();
        }
    };
    private ImageView imageView;
    private String url;
    private int width;
    private int height;

    public AsyncTaskDataLoad(ImageView imageView, String url, int width, int height) {
        this.imageView = imageView;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // A cache hit is put back under the same key as well, which refreshes its place in the
            // LRU order.
            lruCache.put(url, bitmap);
            if (imageView != null) {
                GlideApp.with(imageView.getContext())
                        .load(bitmap)
                        .into(imageView);
            }
        }
        super.onPostExecute(bitmap);
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bitmap = lruCache.get(url);
        if (bitmap == null) {
            // Any exception from setting the source or reading the frame is swallowed, leaving
            // bitmap null, so the task returns null and nothing is shown.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            int kind = 1;
            try {
                if (Build.VERSION.SDK_INT >= 14) {
                    media.setDataSource(url, new HashMap<>());
                } else {
                    media.setDataSource(url);
                }
                //第一帧的图片
                bitmap = media.getFrameAtTime();
            } catch (IllegalArgumentException e) {
            } catch (RuntimeException e) {
            } finally {
                try {
                    media.release();
                } catch (RuntimeException | java.io.IOException e) {
                }
            }
            if (kind == MediaStore.Video.Thumbnails.MICRO_KIND && bitmap != null) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            // 取帧失败时没有图片可压缩
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//将图片压缩到流中
            BitmapFactory.Options options = new BitmapFactory.Options();//设置
            // Decoding with inSampleSize 4 keeps every fourth pixel each way, so a 1920x1080 frame
            // becomes 480x270, about one sixteenth of the memory.
            options.inSampleSize = 4; // 像素压缩比例，宽高各为原图的1/4
            InputStream isBm = new ByteArrayInputStream(baos.toByteArray());//将流中的图片保存到输入流中
            bitmap = BitmapFactory.decodeStream(isBm, null, options);
            Log.d("bitmap的大小=="+bitmap.getByteCount());
        }
        return bitmap;
    }
}
