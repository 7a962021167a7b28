package com.amlzq.android.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Shares text through the system: the chooser lists every app that takes Intent.ACTION_SEND of the
 * content type. Built with {@link Builder}.
 */
public class Share2 {

    private final Activity activity;
    private final String contentType;
    private final String textContent;
    private final String title;
    private final String componentPackageName;
    private final String componentClassName;

    private Share2(Builder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        textContent = builder.textContent;
        title = builder.title;
        componentPackageName = builder.componentPackageName;
        componentClassName = builder.componentClassName;
    }

    /**
     * Opens the system share sheet titled with the title. When a target component was set and is
     * installed, the text goes straight to it instead.
     */
    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);
        intent.putExtra(Intent.EXTRA_TEXT, textContent);
        if (componentPackageName != null && componentClassName != null) {
            intent.setComponent(new ComponentName(componentPackageName, componentClassName));
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                return;
            }
            intent.setComponent(null);
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "text/plain";
        private String textContent;
        private String title;
        private String componentPackageName;
        private String componentClassName;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * MIME type of the shared content, e.g. "text/plain".
         */
        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        /**
         * Title of the share sheet.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sends the share to this activity of that app instead of offering the sheet.
         */
        public Builder setShareToComponent(String packageName, String className) {
            this.componentPackageName = packageName;
            this.componentClassName = className;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }

}
