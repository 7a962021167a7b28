// Stand-in for Matisse's OnSelectedListener: told the picked items as uris and file paths. With
// the system picker the selection is known only when it returns, so the stand-in calls it once,
// when the app reads the result through Matisse.obtainResult or obtainPathResult.
package com.zhihu.matisse.listener;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.List;

public interface OnSelectedListener {

    void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList);
}
