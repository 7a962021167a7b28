package com.dalrezo.game.box.data.bean;

import android.graphics.Bitmap;

/**
 * A picture tile of the feedback and publish screens. canDelete is false for the "add" tile.
 */
public class ImageBean {
    private Bitmap bitmap;
    private boolean canDelete;

    public ImageBean() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    @Override
    public String toString() {
        return "ImageBean{" +
                "bitmap=" + bitmap +
                ", canDelete=" + canDelete +
                '}';
    }
}
