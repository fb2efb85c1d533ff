/*
 * Shows and hides a full-width panel pinned to the bottom of a RelativeLayout parent, optionally
 * sliding it by its own height. setPanelShown keeps a shown flag. Showing resets the layout
 * params, ends any running animation, makes the panel visible and slides it in. Hiding slides it
 * out with a fade, and hideListener sets it GONE when that ends. The slide time comes from the
 * android:duration attribute, default 300 ms.
 */
package com.mivorio.dev705718.app769030;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** A panel that slides up from the bottom of the parent Layout
 */
public class SlidingPanel extends LinearLayout {
    private int duration = 300;
    private boolean shown = false;

    private Animation fadeAnimation = null;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        // Falls back to 300 ms when the attribute is absent, the same as the field's default.
        duration = a.getInt(R.styleable.SlidingPanel_android_duration, 300);
        a.recycle();

        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    public final void setPanelShown(boolean shown, boolean animate) {
        if (shown == this.shown) {
            // already in same state
            return;
        }
        // The hide is only animated when some part of the panel is on screen; a panel that is
        // wholly clipped is set GONE at once.
        boolean visible = (getLocalVisibleRect(new Rect()));
        TranslateAnimation a = null;
        AnimationSet set = new AnimationSet(true);
        // Stored before any view change, so a repeated call with the same value returns early at
        // the check above.
        this.shown = shown;
        if (this.shown) {
            // The params are RelativeLayout ones: match the parent's width, wrap the content
            // height and align to the parent's bottom.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(rp);

            // Ends a slide-out still running, so its listener cannot hide the panel afterwards.
            clearAnimation();
            setVisibility(VISIBLE);
            if (animate) {
                // Starts one panel height below the resting place; getHeight is 0 before the first
                // layout, so that first show has no visible travel.
                a = new TranslateAnimation(0, 0, this.getHeight(), 0);
            }
        } else {
            if (animate && visible) {
                a = new TranslateAnimation(0, 0, 0, this.getHeight());
                a.setAnimationListener(hideListener);
                // The one fade animation loaded in the constructor is reused by every animated
                // hide.
                set.addAnimation(fadeAnimation);
            } else {
                setVisibility(GONE);
            }
        }

        // An unanimated show, or a hide of a panel not on screen, leaves a null, so nothing is
        // started.
        if (animate && a != null) {
            set.addAnimation(a);
            set.setDuration(duration);
            // The set's duration and interpolator apply to both the slide and the fade.
            set.setInterpolator(new AccelerateInterpolator(1.0f));
            startAnimation(set);
        }
    }

    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only here, after the slide-out, does the panel become GONE, so it stays drawn while
            // it moves.
            setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    static class SavedState extends BaseSavedState {
        int visibility;

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            visibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the base state; the Parcel constructor reads in the same order, so the
            // two must stay in step.
            out.writeInt(visibility);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


}
