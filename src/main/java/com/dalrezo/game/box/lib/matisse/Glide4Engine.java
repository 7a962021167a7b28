package com.dalrezo.game.box.lib.matisse;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The picker's image loader, backed by Glide 4.
 */
public class Glide4Engine implements ImageEngine {

}
