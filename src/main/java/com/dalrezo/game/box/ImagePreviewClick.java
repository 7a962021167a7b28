package com.dalrezo.game.box;

import android.content.Intent;
import android.view.View;

import com.amlzq.android.util.ViewUtil;

import java.util.ArrayList;

public class ImagePreviewClick implements View.OnClickListener{

    private int index;

    private ArrayList<String> imgUrls;

    public ImagePreviewClick(int index, ArrayList<String> imgUrls){
        this.index = index;
        this.imgUrls = imgUrls;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(v.getContext(), PlayPhotoActivity.class);
        intent.putExtra("position", index);
        intent.putStringArrayListExtra("imagePaths", imgUrls);
        v.getContext().startActivity(intent);
    }
}
