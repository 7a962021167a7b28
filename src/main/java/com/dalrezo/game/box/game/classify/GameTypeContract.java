/*
 * Links the screen that lists game types and the games of a chosen type with the presenter that
 * loads both, pages at a time.
 */
package com.dalrezo.game.box.game.classify;

import com.amlzq.android.architecture.BasePresenter;
import com.amlzq.android.architecture.BaseView;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.GameType;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface GameTypeContract {

  interface View extends BaseView<GameTypePresenter> {

    @Override
    void setLoadingIndicator(  boolean active);

    @Override
    void showLoadingError( String message);

    void showTypyList( List<GameType> list);

    void showList( List<GameInfo> list);

    @Override
    boolean isActive();
  }

  interface Presenter extends BasePresenter {

    /**
     * A refresh argument of true reloads from the start, and numberOfPage gives which page to
     * load.
     */
    void getTypeList(boolean refresh, int numberOfPage);

    /**
     * Loads a page of games for the type with the given typeId, and the result goes to showList.
     */
    void getList(boolean refresh, int numberOfPage, String typeId);

    void result(int requestCode, int resultCode);
  }
}
