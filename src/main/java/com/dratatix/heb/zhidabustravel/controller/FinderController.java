/*
 * Hands out a new ZhidaBusFinderImpl per call, bound to the caller's tag, which FinderCallBack
 * later returns with each result.
 */
package com.dratatix.heb.zhidabustravel.controller;

import com.dratatix.heb.zhidabustravel.finder.ZhidaBusFinder;
import com.dratatix.heb.zhidabustravel.finder.ZhidaBusFinderImpl;

import org.androidannotations.annotations.EBean;

/**
 * 网络请求入口
 */
@EBean
public class FinderController {

    /**
     * @param tag 回调时原样带回的请求标识
     */
    public ZhidaBusFinder getZhidaBusFinder(int tag) {
        // Instances share only the finder's static thread pool and parser config; each one holds
        // just its own tag.
        return new ZhidaBusFinderImpl(tag);
    }
}
