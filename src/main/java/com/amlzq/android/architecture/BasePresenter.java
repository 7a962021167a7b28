package com.amlzq.android.architecture;

/**
 * Presenter side of an MVP pair. The view calls subscribe() when it comes to the front and
 * unsubscribe() when it leaves, so pending work can be dropped.
 */
public interface BasePresenter {

    void subscribe();

    void unsubscribe();

}
