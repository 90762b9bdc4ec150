package com.aliyun.alink.page.pageroutor;

import com.aliyun.alink.page.pageroutor.bean.RouterResult;

/**
 * Stand-in for the device cloud SDK's sub-router, not the real SDK: the app turns a page URL into
 * one of its own activities here.
 */
public interface ISubRouter {
    boolean isValidURL(String url);

    RouterResult generateIntent(String url);
}
