/*
 * Maps a gift pack state code from a GameInfo onto the text, text colour and background of a
 * status TextView. actionByState switches on the same codes. The five int constants are the only
 * values either switch matches, and both methods log the state before branching.
 */
package com.dalrezo.game.box.giftpack;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.GameInfo;

public class GiftpackManager {

    /**
     * State codes 0 to 4, compared against GameInfo.getState() in both static methods; any other
     * value falls through to default.
     */
    public static final int PACKING = 0;
    public static final int PREVIEW = 1;
    public static final int GETABLE = 2;// 允许领取的
    public static final int UNPACK = 3;// 已领取，拆开包装
    public static final int FINISH = 4;

    /**
     * PREVIEW and GETABLE share one colour and background and differ only in text, while UNPACK
     * switches to the disabled colour and background. PACKING, FINISH and unknown codes leave the
     * TextView as it was, so a recycled view keeps its earlier look.
     */
    public static void showStateText(TextView textView, GameInfo item) {
        Log.d(item.getState());
        switch (item.getState()) {
            case PACKING:
                break;
            case PREVIEW:
                textView.setText(R.string.reserve);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.game_complete));
                textView.setBackgroundResource(R.drawable.shape_giftpkg_completed);
                break;
            case GETABLE:
                textView.setText(R.string.receive_gift_code);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.game_complete));
                textView.setBackgroundResource(R.drawable.shape_giftpkg_completed);
                break;
            case UNPACK:
                textView.setText(R.string.received);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.colorDisable));
                textView.setBackgroundResource(R.drawable.shape_game_disable);
                break;
            default:
                break;
        }
    }

    public static void actionByState(GameInfo item) {
        Log.d(item.getState());
        switch (item.getState()) {
            case PACKING:
                break;
            case PREVIEW:
                break;
            case GETABLE:
                break;
            case UNPACK:
                break;
            default:
                break;
        }
    }
}
