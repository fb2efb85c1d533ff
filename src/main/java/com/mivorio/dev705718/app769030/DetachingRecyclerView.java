/*
 * RecyclerView that drops its adapter whenever it leaves the window.
 */
package com.mivorio.dev705718.app769030;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
  public DetachingRecyclerView(Context context)
  {
    super(context);
  }

  public DetachingRecyclerView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }

  public DetachingRecyclerView(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
  }

  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Passing true removes and recycles the existing item views, so nothing stays bound after
    // detach; after reattaching the list stays empty until an adapter is set again.
    swapAdapter(null, true);
  }
}
