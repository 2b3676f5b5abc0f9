/*
 * Does the wiring that the annotations on LineSearchNewItemView ask for. The constructors inject
 * the preferences and CollectDao, and each registers this object on its own notifier.
 * onFinishInflate inflates item_search_line_dhc into this view once and fires the notifier, which
 * calls onViewChanged to fill the nine view fields. The static build methods call onFinishInflate
 * themselves, so a row made in code can be passed to bind as soon as build returns.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl_;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineSearchNewItemView_
        extends LineSearchNewItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so any later call skips inflating the layout and looking
     * up the fields again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier for this instance only. init_ registers this view on it, and onFinishInflate fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LineSearchNewItemView_(Context context) {
        super(context);
        init_();
    }

    public LineSearchNewItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LineSearchNewItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Without the explicit onFinishInflate call, a view built in code would keep null view fields.
     */
    public static LineSearchNewItemView build(Context context) {
        LineSearchNewItemView_ instance = new LineSearchNewItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_search_line_dhc, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the listener registration reaches it, then restores
        // the previous notifier at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the CollectDao that refreshCollect uses to query, delete and add favourites.
        collectDao = CollectDaoImpl_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the type being assigned to. A view of a mismatched type fails at that
        // assignment.
        return (T) findViewById(id);
    }

    public static LineSearchNewItemView build(Context context, AttributeSet attrs) {
        LineSearchNewItemView_ instance = new LineSearchNewItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LineSearchNewItemView build(Context context, AttributeSet attrs, int defStyle) {
        LineSearchNewItemView_ instance = new LineSearchNewItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs after inflation. Any id missing from the layout leaves its field null, and bind would
     * then dereference that null field.
     */
    public void onViewChanged(HasViews hasViews) {
        lineName = hasViews.internalFindViewById(R.id.lineName);
        lineDetail = hasViews.internalFindViewById(R.id.lineDetail);
        nearStation = hasViews.internalFindViewById(R.id.nearStation);
        jizhana = hasViews.internalFindViewById(R.id.jizhana);
        distancetv1 = hasViews.internalFindViewById(R.id.distancetv1);
        distancetv2 = hasViews.internalFindViewById(R.id.distancetv2);
        distancetv3 = hasViews.internalFindViewById(R.id.distancetv3);
        xinhao = (ImageView) hasViews.internalFindViewById(R.id.xinhao);
        collect = (ImageView) hasViews.internalFindViewById(R.id.collect);
    }
}
