package com.ixdenex.tourtalkc.list;

/**
 * <p>Interface of the loading layout.</p>
 */
public interface ILoadingLayout {


    /**
     * state of the list refresh
     */
    enum State {

        /**
         * none state
         */
        NONE,

        /**
         * resetting state
         */
        RESET,

        /**
         * pulling down to refresh state
         */
        PULL_TO_REFRESH,

        /**
         * release to refresh state
         */
        RELEASE_TO_REFRESH,

        /**
         * loading new data
         */
        REFRESHING,

        /**
         * loading more data
         */
        @Deprecated
        LOADING,

        /**
         * no more data, the pull up does not work
         */
        NO_MORE_DATA;
    }

    /**
     * called while pulling, with the current pull offset
     *
     * @param offset the pull offset
     */
    void onPull(float offset);

    /**
     * get current state
     */
    State getState();

    /**
     * set current state, the refresh head will be switched
     *
     * @param state the new state
     */
    void setState(State state);

    /**
     * get the size of the current content
     */
    int getContentSize();
}
