package com.mivorio.dev705718.app769030;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of the app's screens. The subclass's setContentView() hook sets the content view, the
 * title shows in the action bar, and Up leads to the parent named in getParentClassNamesArray().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the content view, while the window's action bar is still unbuilt.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable() && getSupportParentActivityIntent() != null);
            } else {
                actionBar.hide();
            }
        }
    }

    public void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Called by the ad network when ads can be loaded after the screen is shown.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * The first class in getParentClassNamesArray() other than this one; none gives no Up.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        for (String className : getParentClassNamesArray()) {
            if (!className.equals(getClass().getName())) {
                return new Intent().setClassName(this, className);
            }
        }
        return null;
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    public static class ThemeHelper {
        /**
         * Whether the app's theme is of the named style: "material" matches MaterialTheme.
         */
        public static boolean hasStyle(Context context, String style) {
            int themeResId = context.getApplicationInfo().theme;
            return themeResId != 0 && context.getResources().getResourceEntryName(themeResId).toLowerCase(Locale.US).contains(style);
        }
    }
}
