package com.dratatix.heb.zhidabustravel.finder;

/**
 * 网络请求回调：type 为请求时传给 FinderController.getZhidaBusFinder 的 tag
 */
public interface FinderCallBack {

    void onFindDataCallBack(int type, Object result);

    void onFailedCallBack(int type, Object error);
}
