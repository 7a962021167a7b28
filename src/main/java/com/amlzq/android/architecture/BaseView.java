package com.amlzq.android.architecture;

/**
 * View side of an MVP pair. The presenter hands itself over with setPresenter(T) when it is built.
 *
 * @param <T> the presenter type
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    /**
     * @return true while the view can still take results
     */
    boolean isActive();

    void setLoadingIndicator(boolean active);

    void showLoadingError(String message);

}
