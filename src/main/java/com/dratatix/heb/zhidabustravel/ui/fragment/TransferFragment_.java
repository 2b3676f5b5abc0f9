/*
 * Wires a transfer-search screen onto TransferFragment and moves some of its methods onto other
 * threads. onCreate registers the fragment on its own notifier through init_, which also sets
 * prefs, lineDao, historyDao and fc and then calls afterInject. The view lifecycle matches the
 * settings screen: onCreateView supplies fragment_transfer when the superclass gives no view, and
 * onViewChanged binds fields, attaches click, touch and list-item handlers and calls afterViews.
 * The overrides send doUi to the UI thread and getLineDetail and getLineDetailFromServer to
 * BackgroundExecutor. Exceptions thrown there go to the default uncaught handler.
 */
package com.dratatix.heb.zhidabustravel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.PBusHistoryDaoImpl_;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBPBusHistoryModel;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferFragment_
        extends TransferFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view searched by internalFindViewById; it is null outside the
     * onCreateView–onDestroyView span.
     */
    private View contentView_;
    /**
     * This fragment's own notifier. The registration in init_ lands here because onCreate makes it
     * current first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registerOnViewChangedListener target this instance. Restoring the
        // previous notifier afterwards leaves the static current notifier as it was before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so every injected field and the afterInject step are done
        // before the superclass's onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when there is no content view. The unchecked cast moves any type mismatch to
        // the caller.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is preferred; fragment_transfer is inflated only when that is
        // null, and it is not attached to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_transfer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped after super.onDestroyView so a fragment with no view does not keep the old
        // views. onViewChanged assigns them again later.
        contentView_ = null;
        start = null;
        end = null;
        titleName = null;
        rightBtn = null;
        mTvTraHome = null;
        mTvTraCom = null;
        historyList = null;
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        lineDao = LineDaoImpl_.getInstance_(getActivity());
        historyDao = PBusHistoryDaoImpl_.getInstance_(getActivity());
        fc = FinderController_.getInstance_(getActivity());
        // Called only after all four dependencies are assigned and before any view exists, so
        // afterInject must not rely on the view fields.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the superclass's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build() creates a TransferFragment_ carrying the collected
     * arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and the null checks below then skip attaching its
        // handler.
        start = (TextView) hasViews.internalFindViewById(R.id.start);
        end = (TextView) hasViews.internalFindViewById(R.id.end);
        titleName = (TextView) hasViews.internalFindViewById(R.id.titleName);
        rightBtn = (TextView) hasViews.internalFindViewById(R.id.rightBtn);
        mTvTraHome = (TextView) hasViews.internalFindViewById(R.id.mTvTraHome);
        mTvTraCom = (TextView) hasViews.internalFindViewById(R.id.mTvTraCom);
        historyList = (ListView) hasViews.internalFindViewById(R.id.historyList);
        // Views needed only for attaching listeners are kept as locals rather than fields.
        View view_mTvTraMore = hasViews.internalFindViewById(R.id.mTvTraMore);
        View view_mLlTraHomeLayout = hasViews.internalFindViewById(R.id.mLlTraHomeLayout);
        View view_mLlTraComLayout = hasViews.internalFindViewById(R.id.mLlTraComLayout);
        View view_history_clean = hasViews.internalFindViewById(R.id.history_clean);
        View view_searchText = hasViews.internalFindViewById(R.id.searchText);
        View view_changeBtn = hasViews.internalFindViewById(R.id.changeBtn);
        View view_locationLayout = hasViews.internalFindViewById(R.id.locationLayout);
        View view_totalLayout = hasViews.internalFindViewById(R.id.totalLayout);
        // Each click handler ignores the clicked view and calls the superclass method of the same
        // name.
        if (view_mTvTraMore != null) {
            view_mTvTraMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.mTvTraMore();
                }
            });
        }
        if (view_mLlTraHomeLayout != null) {
            view_mLlTraHomeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.mLlTraHomeLayout();
                }
            });
        }
        if (view_mLlTraComLayout != null) {
            view_mLlTraComLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.mLlTraComLayout();
                }
            });
        }
        if (view_history_clean != null) {
            view_history_clean.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.history_clean();
                }
            });
        }
        if (view_searchText != null) {
            view_searchText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.searchText();
                }
            });
        }
        if (start != null) {
            start.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.start();
                }
            });
        }
        if (end != null) {
            end.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.end();
                }
            });
        }
        if (view_changeBtn != null) {
            view_changeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.changeBtn();
                }
            });
        }
        if (view_locationLayout != null) {
            view_locationLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TransferFragment_.this.locationLayout();
                }
            });
        }
        if (view_totalLayout != null) {
            // Returning true consumes every touch event, so totalLayout's own touch handling,
            // including click detection, never runs.
            view_totalLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Called for each MotionEvent of a gesture (down, every move, up), with the
                    // touched view passed in.
                    TransferFragment_.this.totalLayout(view);
                    return true;
                }
            }
            );
        }
        if (historyList != null) {
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's item at the clicked position is cast to DBPBusHistoryModel, so
                    // historyList's adapter must hold that type or the click throws
                    // ClassCastException.
                    TransferFragment_.this.historyList(((DBPBusHistoryModel) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Called after all fields and listeners are set up.
        afterViews();
    }

    @Override
    void doUi(final List<DBLineModel> list) {
        // Passes the superclass's doUi to UiThreadExecutor with no delay, so its body runs on the
        // main thread no matter which thread calls doUi.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TransferFragment_.super.doUi(list);
            }
        }, 0L);
    }

    @Override
    void getLineDetail(final String uuid) {
        // The superclass's getLineDetail runs as a BackgroundExecutor task with no delay. The
        // caller returns at once and the work finishes later on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TransferFragment_.super.getLineDetail(uuid);
                } catch (Throwable e) {
                    // Any Throwable, including errors, goes to the default uncaught handler
                    // instead of ending silently inside the executor's thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getLineDetailFromServer(final String uuid) {
        // Same hand-off as getLineDetail; calls made close together can run at the same time on
        // worker threads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TransferFragment_.super.getLineDetailFromServer(uuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TransferFragment> {


        @Override
        public TransferFragment build() {
            // Builds the concrete subclass so the injection and view wiring above apply, then
            // attaches the collected args before returning it.
            TransferFragment_ fragment_ = new TransferFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
