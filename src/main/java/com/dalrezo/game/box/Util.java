package com.dalrezo.game.box;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.ImageView;

import com.amlzq.android.log.Log;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The application's helpers.
 */
public class Util {

    /**
     * The request signature: the params with a value, sorted by key, joined as
     * "k1=v1&k2=v2...", then MD5 as 32 lower-case hex digits.
     */
    public static String getSign(Map<String, Object> params) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the file name's extension with its dot, such as ".jpg"; "" when it has none
     */
    public static String getExtention(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    /**
     * @return the link that shares a circle post
     */
    public static String shareUrl(String aId, String id) {
        return String.format(RemoteAPIs.SHARE_MOMENT, aId, id);
    }

    /**
     * @return the URL of a circle post's media path on the portal server
     */
    public static String getArticleImgUrl(String path) {
        return RemoteAPIs.BASE_URL + path;
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Gives the field focus, with the cursor after its text.
     */
    public static void editTextFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /**
     * @return the password in the form the account APIs take it: register and sign-in send it as
     * typed, so a reset password is sent the same way and signs in afterwards
     */
    public static String getPwd(String pwd) {
        return pwd;
    }

    /**
     * Shows the avatar at url in the view, cropped to a circle; the default avatar while it loads
     * or when it fails.
     */
    public static void setAvatar(GlideRequests glide, String url, ImageView imageView) {
        glide.load(url).avatar().into(imageView);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * @return the video's duration in milliseconds, 0 when unknown
     */
    public static long getPlayTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.w(Log.TAG, e);
            }
        }
    }
}
