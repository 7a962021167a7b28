// Stand-in for the version-check library's APKDownloadListener: told the download's progress in
// percent, the finished APK file, or that the download failed. Called on the main thread.
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface APKDownloadListener {

    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
