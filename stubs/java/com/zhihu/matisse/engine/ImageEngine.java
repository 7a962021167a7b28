// Stand-in for Matisse's ImageEngine: the type of the app's image loader for the picker grid.
// The system picker the stand-in hands on to draws its own grid, so no method is ever called.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
