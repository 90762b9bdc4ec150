package com.othershe.baseadapter.interfaces;

/**
 * Stand-in for the list adapter library's next-page listener, not the real library.
 */
public interface OnLoadMoreListener {
    void onLoadMore(boolean isReload);
}
