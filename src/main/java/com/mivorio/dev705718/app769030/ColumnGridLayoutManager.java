/*
 * Grid layout manager that, once attached, replaces its span count with one fitted to the
 * RecyclerView's actual width. onAttachedToWindow stores a weak reference to the view and
 * recomputes the count. If the view has not been laid out yet, a one-shot global layout listener
 * repeats the computation after layout. setSpanCount records every count in columnCount, and later
 * recomputations start from that value.
 */
package com.mivorio.dev705718.app769030;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
  protected int columnCount;
  /**
   * Weak so the manager does not keep the view alive; it is cleared on detach, after which
   * calculateSpanCount returns its input unchanged.
   */
  protected WeakReference<RecyclerView> recyclerViewRef;

  public ColumnGridLayoutManager(Context context, int spanCount)
  {
    super(context, spanCount);
    this.recyclerViewRef = new WeakReference<>(null);
  }

  protected final int calculateSpanCount(int baseCount)
  {
    RecyclerView recyclerView = this.recyclerViewRef.get();
    if (recyclerView == null)
      return baseCount;
    // A width of 0 means layout has not happened yet, so the count is left as is until the
    // listener fires.
    if (recyclerView.getWidth() == 0)
    {
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
      return baseCount;
    }
    Context context = recyclerView.getContext();
    if (DisplayUtils.supportsAdaptiveColumns(context))
    {
      int width = recyclerView.getWidth();
      // The target column width is the screen width split into baseCount columns, for example 1080
      // / 3 = 360.
      int targetColumnWidth = DisplayUtils.getScreenWidth(context) / baseCount;
      int bestDiff = Integer.MAX_VALUE;
      int bestCount = baseCount;
      int previousDiff = Integer.MAX_VALUE;
      // Pick the column count whose column width comes closest to the target width
      for (int offset = 0; offset < 9; offset++)
      {
        // Tries baseCount through baseCount+8 and stops once the error grows again; for width
        // 1400, base 3 and target 360, count 3 is off by 106, 4 by 10 and 5 by 80, so 4 is
        // returned.
        int candidate = baseCount + offset;
        int diff = Math.abs(width / candidate - targetColumnWidth);
        if (diff < bestDiff)
        {
          bestCount = candidate;
          bestDiff = diff;
        }
        else if (diff > previousDiff)
        {
          return bestCount;
        }
        previousDiff = diff;
      }
      return bestCount;
    }
    return baseCount;
  }

  public void onAttachedToWindow(RecyclerView recyclerView)
  {
    super.onAttachedToWindow(recyclerView);
    this.recyclerViewRef = new WeakReference<>(recyclerView);
    setSpanCount(calculateSpanCount(this.columnCount));
  }

  public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler)
  {
    super.onDetachedFromWindow(recyclerView, recycler);
    this.recyclerViewRef = new WeakReference<>(null);
  }

  public void setSpanCount(int spanCount)
  {
    super.setSpanCount(spanCount);
    this.columnCount = spanCount;
  }

  protected final class GlobalLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
  {
    private RecyclerView recyclerView;

    public GlobalLayoutListener(RecyclerView recyclerView)
    {
      this.recyclerView = recyclerView;
    }

    public final void onGlobalLayout()
    {
      // The listener removes itself before recomputing so it fires only once; below Jelly Bean
      // only the older method name exists.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      else
        this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.columnCount));
    }
  }
}
