/*
 * Talks to the user backend through the Retrofit API interface held by a lazily created singleton.
 * Saving a user turns its profile fields into a JSON request body and, when the avatar path points
 * to a readable non-empty file, attaches the image as a multipart part, compressing it first if it
 * is large. Listing users emits the contents of an in-memory static map after a fixed delay.
 */
package com.dalrezo.game.box.data.source.remote;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.amlzq.android.bean.ObjectBean;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.util.DateUtil;
import com.amlzq.android.util.FileUtil;
import com.amlzq.guava.common.base.Optional;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.data.retrofit.RetrofitHelper;
import com.dalrezo.game.box.data.source.UserDataSource;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class UserRemoteDataSource implements UserDataSource {

    private static UserRemoteDataSource INSTANCE;

    /**
     * Delay applied by getUsers before the list is emitted.
     */
    private static final int  SERVICE_LATENCY_IN_MILLIS = 5000;

    private        RemoteAPIs                             mRemoteAPIs;

    private final static Map<String, UserInfo> UserS_SERVICE_DATA;

    static {
        // The map is static, so it is shared by every instance; its initial capacity is 2.
        UserS_SERVICE_DATA = new LinkedHashMap<>(2);
    }

    public static UserRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserRemoteDataSource();
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private UserRemoteDataSource() {
        mRemoteAPIs = RetrofitHelper.getInstance().getRemoteAPIs();
    }

    /**
     * Each map value is delayed by 5000 ms and the values are collected into one list; an empty
     * map yields an empty list.
     */
    @Override
    public Flowable<List<UserInfo>> getUsers() {
        // Simulate network by delaying the execution.
        return Flowable.fromIterable(UserS_SERVICE_DATA.values()).delay(SERVICE_LATENCY_IN_MILLIS, TimeUnit.MILLISECONDS).toList().toFlowable();
    }

    @Override
    public Single<Optional<UserInfo>> getUser(@NonNull String id) {
        return null;
    }

    @Override
    public Single<ObjectBean<String>> insertOrUpdateUser(@NonNull UserInfo user) {
        Map<String, Object> params = new HashMap<>();
        params.put("id",user.getUserId());
        params.put("nickname",user.getNickName());
        params.put("sex",user.getGender());
        params.put("phone",user.getPhone());
        params.put("u_sign",user.getSignature());
        params.put("account",user.getUserName());

        JSONObject jo = new JSONObject(params);

        // The JSON text is sent as a single body; part stays null unless every avatar check below
        // passes.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"),jo.toString()); MultipartBody.Part part = null; try {
            if (!TextUtils.isEmpty(user.getAvatar())) {
                // The avatar string is URL-decoded as UTF-8 to get a file path; a nonexistent file
                // silently leaves part null.
                String path = URLDecoder.decode(user.getAvatar(), "UTF-8"); File avatarFile = new File(path); if (avatarFile.exists()) {
                    long fileSize = FileUtil.getSize(avatarFile);
                    if (fileSize > 0) {
                        // Files over 1048576 bytes are compressed to a JPEG of at most 640 by 480
                        // at quality 75 in a compress folder under public Pictures; for example
                        // 3,000,000 bytes is compressed while 500,000 bytes is sent unchanged.
                        long PHOTO_LIMIT_SIZE = 1048576; File file = avatarFile; if (fileSize > PHOTO_LIMIT_SIZE) {
                            file = new Compressor(ContextHolder.getContext()).setMaxWidth(640).setMaxHeight(480).setQuality(75).setCompressFormat(Bitmap.CompressFormat.JPEG).setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/compress").compressToFile(avatarFile);
                        }
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // The name is built from the user id and the current second timestamp and
                        // always ends in .jpg, even for an uncompressed original.
                        String fileName = user.getUserId() + "_" + DateUtil.getSecondTimestamp() + ".jpg";
                        part = MultipartBody.Part.createFormData("avatar", fileName, requestFile);
                    } else {
                        // A zero-length file shows a toast and sends no avatar.
                        Toast.makeText(ContextHolder.getContext(), "图片异常上传失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (IOException e) { Toast.makeText(ContextHolder.getContext(), "图片异常上传失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) { Toast.makeText(ContextHolder.getContext(), "图片异常上传失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Avatar preparation failures only show a toast, so the request is still made with the
        // profile fields and a null part.
        return mRemoteAPIs.changeUserInfo(body, part);
    }

    @Override
    public void refreshUsers() {
        // Not required because the {@link UserRepository} handles the logic of refreshing the
        // Users from all the available data sources.
    }

    @Override
    public void deleteAllUsers() {
    }

    @Override
    public void deleteUser(@NonNull String id) {
    }

}
