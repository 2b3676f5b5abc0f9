/*
 * Does the wiring that the annotations on AroundStationItemView ask for. Each constructor injects
 * the preferences and the two DAOs, and registers this object as a listener on its own notifier.
 * onFinishInflate inflates item_station into this view once and fires that notifier, which calls
 * onViewChanged to look up every view field by id. The static build methods construct the view and
 * call onFinishInflate directly, so a row made in code is ready for bind as soon as build returns.
 * A row inflated from XML gets the same call from the framework.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.UuidDaoImpl_;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AroundStationItemView_
        extends AroundStationItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so any later call skips inflating the layout and looking
     * up the views again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier for this instance only. init_ registers this view with it, and onFinishInflate
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AroundStationItemView_(Context context) {
        super(context);
        init_();
    }

    public AroundStationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AroundStationItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view built in code is not inflated from XML. Without
     * this call the view fields would stay null and bind would fail.
     */
    public static AroundStationItemView build(Context context) {
        AroundStationItemView_ instance = new AroundStationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_station, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier so the registration below lands on it. The previous
        // notifier is restored at the end, so any view being set up around this one keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The DAOs come from getInstance_ on the DAO implementations and fill the fields that bind
        // and refreshCollect use.
        collectDao = CollectDaoImpl_.getInstance_(getContext());
        uuidDao = UuidDaoImpl_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to. If the layout holds a view of
        // another type, the assignment fails with ClassCastException.
        return (T) findViewById(id);
    }

    public static AroundStationItemView build(Context context, AttributeSet attrs) {
        AroundStationItemView_ instance = new AroundStationItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AroundStationItemView build(Context context, AttributeSet attrs, int defStyle) {
        AroundStationItemView_ instance = new AroundStationItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called by the notifier after inflation. Each field is assigned by id, so an id missing from
     * the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        stationName = hasViews.internalFindViewById(R.id.stationName);
        stationLine = hasViews.internalFindViewById(R.id.stationLine);
        stationDistance = hasViews.internalFindViewById(R.id.stationDistance);
        line = hasViews.internalFindViewById(R.id.line);
        upBorder = hasViews.internalFindViewById(R.id.upBorder);
        bottomBorder = hasViews.internalFindViewById(R.id.bottomBorder);
        leftBorder = hasViews.internalFindViewById(R.id.leftBorder);
        rightBorder = hasViews.internalFindViewById(R.id.rightBorder);
        img1 = (ImageView) hasViews.internalFindViewById(R.id.img1);
        collect = (ImageView) hasViews.internalFindViewById(R.id.collect);
        item = (RelativeLayout) hasViews.internalFindViewById(R.id.item);
        layout1 = (RelativeLayout) hasViews.internalFindViewById(R.id.layout1);
        layout2 = (RelativeLayout) hasViews.internalFindViewById(R.id.layout2);
        {
            // Each list holds only the views that were found, so it can be shorter than its list
            // of ids. Order follows the annotations: the distance text then the line text, and the
            // line view followed by the four borders.
            List<TextView> list_textViews16 = new ArrayList<TextView>();
            List<View> list_views = new ArrayList<View>();
            {
                View view = hasViews.internalFindViewById(R.id.stationDistance);
                if (view != null) {
                    list_textViews16.add(((TextView) view));
                }
            }
            {
                View view = hasViews.internalFindViewById(R.id.stationLine);
                if (view != null) {
                    list_textViews16.add(((TextView) view));
                }
            }
            {
                View view = hasViews.internalFindViewById(R.id.line);
                if (view != null) {
                    list_views.add(view);
                }
            }
            {
                View view = hasViews.internalFindViewById(R.id.upBorder);
                if (view != null) {
                    list_views.add(view);
                }
            }
            {
                View view = hasViews.internalFindViewById(R.id.bottomBorder);
                if (view != null) {
                    list_views.add(view);
                }
            }
            {
                View view = hasViews.internalFindViewById(R.id.leftBorder);
                if (view != null) {
                    list_views.add(view);
                }
            }
            {
                View view = hasViews.internalFindViewById(R.id.rightBorder);
                if (view != null) {
                    list_views.add(view);
                }
            }
            // The lists are assigned after all lookups are done, replacing any lists from an
            // earlier call.
            textViews16 = list_textViews16;
            views = list_views;
        }
    }
}
