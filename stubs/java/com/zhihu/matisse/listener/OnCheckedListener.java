// Stand-in for Matisse's OnCheckedListener: told when the picker's "original" box is toggled.
// The system picker has no such box, so the stand-in never calls it.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {

    void onCheck(boolean isChecked);
}
