/*
 * Robolectric tests for TintableImageView, AspectRatioImageView and ColumnGridLayoutManager, each
 * built on a real activity from Robolectric.buildActivity. The image views get their attributes
 * from built attribute sets, and the tests check the resulting colour filter, measured size or
 * span count.
 */
package com.mivorio.dev705718.app769030;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The custom views read their attributes at the indexes they expect, and size as their comments say. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * JUnit makes one instance per test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private TintableImageView tinted(String tint) {
        return new TintableImageView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.tint, tint).build());
    }

    @Test
    public void tintComesFromAColourResourceOrAnInlineColour() {
        int holoRed = activity.getColor(android.R.color.holo_red_dark);
        // Both forms must give an SRC_IN filter of the resolved colour; assertEquals compares the
        // filters by their colour and mode.
        assertEquals(new PorterDuffColorFilter(holoRed, PorterDuff.Mode.SRC_IN), tinted("@android:color/holo_red_dark").getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), tinted("#FF00FF00").getColorFilter());
    }

    private static int[] measure(String adjust, int drawableWidth, int drawableHeight) {
        // measure() is static and can't use the field, so it builds its own activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust).build());
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(drawableWidth);
        drawable.setIntrinsicHeight(drawableHeight);
        view.setImageDrawable(drawable);
        // AT_MOST 300 on both sides: the view may come out smaller than the box but never larger.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
    }

    /**
     * 200 by 100 fills the 300 px width, and its 2:1 ratio gives a height of 150; 100 by 50 at a
     * width of 300 also gives 150.
     */
    @Test
    public void aspectRatioImageViewFitsOrFollowsTheWidth() {
        // width|height: the whole drawable inside the box
        assertEquals("[300, 150]", Arrays.toString(measure("width|height", 200, 100)));
        // width alone: the height follows the available width at the drawable's ratio
        assertEquals(150, measure("width", 100, 50)[1]);
    }

    @Test
    @Config(qualifiers = "w810dp-h1000dp-mdpi")
    public void columnGridPicksTheCountWhoseColumnsComeClosestToTheTarget() {
        // 3 columns across the 810 px screen are 270 px wide; across 1000 px, 4 columns (250 px) come closest
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        // The recycler is attached at 1000 px, a width different from the 810 px screen, so a
        // result of 4 shows that the count follows the recycler's width.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(1000, 500));
        // Runs the pending layout pass on the main looper before the span count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Against the 270 px target, 4 columns of 250 px miss by 20, 3 of 333 px by 63, and 5 of
        // 200 px by 70.
        assertEquals(4, manager.getSpanCount());
    }
}
