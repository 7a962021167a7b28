/*
 * Maps one points task from JSON and styles a TextView button for a task state. The fields use
 * @SerializedName keys, with ids, points and times kept as ints. actionText chooses a label, text
 * colour and background from the status it is given. The three constants 0, 1 and 2 name those
 * states.
 */
package com.dalrezo.game.box.data.bean;

import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.R;

public class OtherTask {

    /**
     * Status values passed to actionText; any other int matches no case and leaves the view
     * unchanged.
     */
    public static final int GO_TASK = 0;
    public static final int GET_INTEGRAL = 1;
    public static final int FINISH = 2;

    /**
     * id : 8
     * game_id : 9
     * point : 10
     * start_time : 1496048693
     * end_time : 1499849493
     * icon : /uploads/picture/5949cc25aafaf.jpg
     * game_name : 植物大战僵尸
     * is_point : 0
     */

    @SerializedName("id")
    private int id;
    @SerializedName("game_id")
    private int gameId;
    @SerializedName("point")
    private int point;
    @SerializedName("start_time")
    private int startTime;
    @SerializedName("end_time")
    private int endTime;
    @SerializedName("icon")
    private String icon;
    @SerializedName("game_name")
    private String gameName;
    /**
     * is_point is stored as an int but is not consulted by actionText, which relies only on its
     * status argument.
     */
    @SerializedName("is_point")
    private int isPoint;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    /**
     * Each case sets text, text colour and background together, so switching a reused row between
     * states replaces every style value; a status outside 0 to 2 leaves the previous styling in
     * place.
     */
    public void actionText(TextView textView, int status) {
        switch (status) {
            case GO_TASK: {
                // GO_TASK (0) uses the primary button shape with white text.
                textView.setBackgroundResource(R.drawable.shape_button_primary);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.white));
                textView.setText("做任务");
            }
            break;
            case GET_INTEGRAL: {
                textView.setText("领积分");
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.shape_integral_button);
            }
            break;
            case FINISH: {
                textView.setText("已完成");
                // FINISH (2) is the only state that does not use white text; it uses the descColor
                // resource.
                textView.setBackgroundResource(R.drawable.shape_rect_button_e);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.descColor));
            }
            break;
        }
    }

}
