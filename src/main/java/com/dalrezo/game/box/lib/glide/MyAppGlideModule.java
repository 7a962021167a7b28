package com.dalrezo.game.box.lib.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's annotation processor generates GlideApp and GlideRequests in this package from this
 * module, with the options of MyGlideExtension.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
