/*
 * Extends HomeFragment with its setup: it creates the fragment's helpers, finds its views,
 * attaches click handlers and moves some superclass methods onto the UI thread or a background
 * thread. onCreate installs this instance's notifier while init_ builds the prefs, line DAO and
 * finder controller and registers the fragment as a listener. onCreateView keeps the content view,
 * and onViewCreated fires the notifier so that onViewChanged binds views and listeners and then
 * calls afterViews. onDestroyView drops every view reference, and the nested builder creates
 * instances with arguments attached.
 */
package com.dratatix.heb.zhidabustravel.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineDaoImpl_;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.TextMarquree;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_ extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered in init_ and is fired from onViewCreated each time the view
     * is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public HomeFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so that registerOnViewChangedListener in init_
        // attaches to it; the previous notifier is put back after super.onCreate so later
        // registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the prefs, DAO and controller fields are already set
        // when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, because contentView_ is null then;
     * the cast is unchecked, so a wrong view type fails only where the caller uses the result.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is fragment_home
        // inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these lets the old view hierarchy be released while the fragment instance lives
        // on; onViewChanged assigns them again on the next onViewCreated.
        contentView_ = null;
        viewpager = null;
        linearLayout = null;
        home_weather = null;
        scanView = null;
        tvTilMsg = null;
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both lookups pass getActivity(), so they rely on the fragment already being attached,
        // which holds during onCreate.
        lineDao = LineDaoImpl_.getInstance_(getActivity());
        fc = FinderController_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; contentView_ is already set from onCreateView, so the
        // lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    /**
     * Any id absent from the layout yields null: the matching field stays null and that view gets
     * no click listener.
     */
    public void onViewChanged(HasViews hasViews) {
        viewpager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        linearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout));
        home_weather = ((TextView) hasViews.internalFindViewById(R.id.home_weather));
        scanView = ((ImageView) hasViews.internalFindViewById(R.id.scanView));
        tvTilMsg = ((TextMarquree) hasViews.internalFindViewById(R.id.tvTilMsg));
        // Only text views actually found are added, in the order homeTxt1, 3, 4, 7, 9, 10; if
        // homeTxt4 is missing the list holds five entries and homeTxt7 moves to index 2.
        ArrayList<TextView> list_textViews18 = new ArrayList<TextView>();
        TextView view_homeTxt1 = ((TextView) hasViews.internalFindViewById(R.id.homeTxt1));
        TextView view_homeTxt3 = ((TextView) hasViews.internalFindViewById(R.id.homeTxt3));
        TextView view_homeTxt4 = ((TextView) hasViews.internalFindViewById(R.id.homeTxt4));
        TextView view_homeTxt7 = ((TextView) hasViews.internalFindViewById(R.id.homeTxt7));
        TextView view_homeTxt9 = ((TextView) hasViews.internalFindViewById(R.id.homeTxt9));
        TextView view_homeTxt10 = ((TextView) hasViews.internalFindViewById(R.id.homeTxt10));
        View view_around = hasViews.internalFindViewById(R.id.around);
        View view_location = hasViews.internalFindViewById(R.id.location);
        View view_lineComment = hasViews.internalFindViewById(R.id.lineComment);
        View view_myCollect = hasViews.internalFindViewById(R.id.myCollect);
        View view_setting = hasViews.internalFindViewById(R.id.setting);
        View view_line = hasViews.internalFindViewById(R.id.line);
        View view_station = hasViews.internalFindViewById(R.id.station);
        View view_news = hasViews.internalFindViewById(R.id.news);
        if (view_homeTxt1 != null) {
            list_textViews18.add(view_homeTxt1);
        }
        if (view_homeTxt3 != null) {
            list_textViews18.add(view_homeTxt3);
        }
        if (view_homeTxt4 != null) {
            list_textViews18.add(view_homeTxt4);
        }
        if (view_homeTxt7 != null) {
            list_textViews18.add(view_homeTxt7);
        }
        if (view_homeTxt9 != null) {
            list_textViews18.add(view_homeTxt9);
        }
        if (view_homeTxt10 != null) {
            list_textViews18.add(view_homeTxt10);
        }
        if (view_around!= null) {
            view_around.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment_.this.around();
                }

            });
        }
        if (view_location!= null) {
            view_location.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment_.this.location();
                }

            });
        }
        if (view_lineComment!= null) {
            view_lineComment.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment_.this.lineComment();
                }

            });
        }
        if (view_myCollect!= null) {
            view_myCollect.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment_.this.myCollect();
                }

            });
        }
        if (view_setting!= null) {
            view_setting.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment_.this.setting();
                }

            });
        }
        // Unlike the other clickable views, scanView is a field, so the listener goes on the field
        // that was just assigned and calls the scanView() method.
        if (scanView!= null) {
            scanView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment_.this.scanView();
                }

            });
        }
        if (view_line!= null) {
            view_line.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment_.this.line();
                }

            });
        }
        if (view_station!= null) {
            view_station.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment_.this.station();
                }

            });
        }
        if (view_news!= null) {
            view_news.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    HomeFragment_.this.news();
                }

            });
        }
        // The list and all fields are set before afterViews runs, so afterViews can use every
        // bound view and listener.
        textViews18 = list_textViews18;
        afterViews();
    }

    /**
     * Posts super.doUi to the main thread with no delay, so callers on background threads (such as
     * the line-detail loaders below) can update views; the call returns before the update runs.
     */
    void doUi(final List<DBLineModel> list) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                HomeFragment_ .super.doUi(list);
            }
        }, 0);
    }

    /**
     * Runs super.getLineDetail on BackgroundExecutor's pool and returns at once; any Throwable is
     * passed to the default uncaught exception handler instead of being dropped.
     */
    void getLineDetail(final String uuid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    HomeFragment_ .super.getLineDetail(uuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background dispatch as getLineDetail, applied to super.getLineDetailFromServer.
     */
    void getLineDetailFromServer(final String uuid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    HomeFragment_ .super.getLineDetailFromServer(uuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Produces HomeFragment_ instances, the class that contains the setup above, typed as
     * HomeFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            // The arguments gathered by the builder are attached before the fragment is returned,
            // so the fragment can read them through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
