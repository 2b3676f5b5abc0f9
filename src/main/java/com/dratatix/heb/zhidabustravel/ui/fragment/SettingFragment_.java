/*
 * Wires a settings screen onto SettingFragment: dependency setup, view lookup and click routing.
 * onCreate briefly makes this instance's notifier the current one so that init_ can register the
 * fragment as its listener, sets prefs and fc, then puts the previous notifier back. onCreateView
 * keeps the superclass's view or inflates fragment_setting, and onViewCreated fires the notifier.
 * onViewChanged then binds the view fields, attaches click handlers that call the superclass's
 * methods and ends with afterViews. onDestroyView clears every bound reference, and builder()
 * creates instances carrying an arguments Bundle.
 */
package com.dratatix.heb.zhidabustravel.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController_;
import com.dratatix.heb.zhidabustravel.ui.view.CircleImageView;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment_
        extends SettingFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view held from onCreateView until onDestroyView; internalFindViewById searches only
     * inside it.
     */
    private View contentView_;
    /**
     * Per-instance notifier. Listeners registered while it is the current notifier are called when
     * onViewCreated runs notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the static current one and returns the one it
        // replaced. The registration inside init_ therefore lands on this instance, and restoring
        // the old one after super.onCreate leaves the shared state as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first, so prefs and fc are already assigned when the superclass's onCreate
        // body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView or after onDestroyView. Because the cast is unchecked, a
        // wrong view type only fails with ClassCastException at the caller's assignment.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A non-null view from the superclass wins, and fragment_setting is inflated only when it
        // returns null. attachToRoot is false because the fragment framework adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so the fragment stops holding the detached view tree
        // while it may live on without a view. The next onViewChanged binds every field again.
        contentView_ = null;
        txAcount = null;
        showBtnTxt = null;
        changeTextSize = null;
        currentSize = null;
        currentSkin = null;
        currentVersion = null;
        logoutBtn = null;
        showBtn = null;
        changeTextSizeIv = null;
        changeSkinIv = null;
        versionUpdateIv = null;
        rlPhoneLayout = null;
        downQrImg = null;
        iccardLayout = null;
        rlResetPassLayout = null;
        evaluationLayout = null;
        questionLayout = null;
        ivAcount = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity(), so init_ depends on the fragment already being attached, which is
        // the case during onCreate.
        prefs = new Prefs_(getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fc = FinderController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has handled the view and dispatches to this fragment's
        // onViewChanged through the notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers use the builder to get a SettingFragment_ with the arguments they added, instead of
     * constructing the subclass themselves.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the layout. The field then stays null and
        // the matching listener below is skipped.
        txAcount = (TextView) hasViews.internalFindViewById(R.id.txAcount);
        showBtnTxt = (TextView) hasViews.internalFindViewById(R.id.showBtnTxt);
        changeTextSize = (TextView) hasViews.internalFindViewById(R.id.changeTextSize);
        currentSize = (TextView) hasViews.internalFindViewById(R.id.currentSize);
        currentSkin = (TextView) hasViews.internalFindViewById(R.id.currentSkin);
        currentVersion = (TextView) hasViews.internalFindViewById(R.id.currentVersion);
        logoutBtn = (Button) hasViews.internalFindViewById(R.id.logoutBtn);
        showBtn = (ImageView) hasViews.internalFindViewById(R.id.showBtn);
        changeTextSizeIv = (ImageView) hasViews.internalFindViewById(R.id.changeTextSizeIv);
        changeSkinIv = (ImageView) hasViews.internalFindViewById(R.id.changeSkinIv);
        versionUpdateIv = (ImageView) hasViews.internalFindViewById(R.id.versionUpdateIv);
        rlPhoneLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rlPhoneLayout);
        downQrImg = (RelativeLayout) hasViews.internalFindViewById(R.id.downQrImg);
        iccardLayout = (LinearLayout) hasViews.internalFindViewById(R.id.iccardLayout);
        rlResetPassLayout = (LinearLayout) hasViews.internalFindViewById(R.id.rlResetPassLayout);
        evaluationLayout = (LinearLayout) hasViews.internalFindViewById(R.id.evaluationLayout);
        questionLayout = (LinearLayout) hasViews.internalFindViewById(R.id.questionLayout);
        ivAcount = (CircleImageView) hasViews.internalFindViewById(R.id.ivAcount);
        // These views are kept only as locals because they are needed just for attaching click
        // handlers.
        View view_sizeLayout = hasViews.internalFindViewById(R.id.sizeLayout);
        View view_myAcount = hasViews.internalFindViewById(R.id.myAcount);
        View view_alarmLayout = hasViews.internalFindViewById(R.id.alarmLayout);
        View view_updateLayout = hasViews.internalFindViewById(R.id.updateLayout);
        View view_rlCodeLayout = hasViews.internalFindViewById(R.id.rlCodeLayout);
        View view_btnTxtLayout = hasViews.internalFindViewById(R.id.btnTxtLayout);
        View view_skinLayout = hasViews.internalFindViewById(R.id.skinLayout);
        // Every handler ignores the clicked view and calls the superclass method of the same name,
        // so the actual behaviour is in SettingFragment.
        if (rlResetPassLayout != null) {
            rlResetPassLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.rlResetPassLayout();
                }
            });
        }
        if (view_sizeLayout != null) {
            view_sizeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.sizeLayout();
                }
            });
        }
        if (rlPhoneLayout != null) {
            rlPhoneLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.rlPhoneLayout();
                }
            });
        }
        if (view_myAcount != null) {
            view_myAcount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.myAcount();
                }
            });
        }
        if (downQrImg != null) {
            downQrImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.downQrImg();
                }
            });
        }
        if (iccardLayout != null) {
            iccardLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.iccardLayout();
                }
            });
        }
        if (evaluationLayout != null) {
            evaluationLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.evaluationLayout();
                }
            });
        }
        if (view_alarmLayout != null) {
            view_alarmLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.alarmLayout();
                }
            });
        }
        if (questionLayout != null) {
            questionLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.questionLayout();
                }
            });
        }
        if (view_updateLayout != null) {
            view_updateLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.updateLayout();
                }
            });
        }
        if (view_rlCodeLayout != null) {
            view_rlCodeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.rlCodeLayout();
                }
            });
        }
        if (view_btnTxtLayout != null) {
            view_btnTxtLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.btnTxtLayout();
                }
            });
        }
        if (view_skinLayout != null) {
            view_skinLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.skinLayout();
                }
            });
        }
        if (logoutBtn != null) {
            logoutBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.logoutBtn();
                }
            });
        }
        // Called last, after all fields are bound and all handlers attached, so afterViews can use
        // them (any field whose id was missing is still null).
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SettingFragment> {


        @Override
        public SettingFragment build() {
            SettingFragment_ fragment_ = new SettingFragment_();
            // args is the Bundle collected by FragmentBuilder. It is set here, before the fragment
            // is attached anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
