/*
 * Measures an ImageView so its box follows the drawable's intrinsic proportions, using flags and
 * ratios read once from XML attributes in the constructor. onMeasure takes the spec sizes minus
 * padding as the available content size and may cap it by a fraction of a referenced ancestor's
 * size. It then either scales the drawable to fit both dimensions or derives one dimension from
 * the other, and passes exact specs to ImageView's own measuring. With no drawable, no flag set,
 * or a non-positive intrinsic size, the incoming specs pass through unchanged.
 */
package com.mivorio.dev705718.app769030;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that sizes itself to its drawable's aspect ratio. The adjust attribute is a flag set:
 * bit 1 adjusts width, bit 2 adjusts height, and both bits together fit the drawable inside the
 * available box.
 */
public class AspectRatioImageView extends ImageView {
  /**
   * Set from bit 2 of the adjust attribute; on its own it keeps the height spec and derives the
   * width from it.
   */
  private final boolean adjustHeight;
  /**
   * Set from bit 1; on its own it keeps the width spec and derives the height from it.
   */
  private final boolean adjustWidth;
  /**
   * Both ratios default to 1.0, and the ancestor cap in onMeasure runs only when at least one of
   * them differs from 1.0.
   */
  private final double heightRatio;
  /**
   * -1 when the attribute is absent, which turns the ancestor cap off.
   */
  private final int referenceViewId;
  private final double widthRatio;
  public AspectRatioImageView(Context context, AttributeSet attributeSet)
  {
    this(context, attributeSet, 0);
  }

  public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView, defStyle, 0);
    // Both flags mask the same integer attribute: the default 0 sets neither, and 3 sets both.
    this.adjustWidth = ((0x1 & typedArray.getInt(R.styleable.AspectRatioImageView_adjust, 0)) == 1);
    this.adjustHeight = ((0x2 & typedArray.getInt(R.styleable.AspectRatioImageView_adjust, 0)) == 2);
    this.referenceViewId = typedArray.getResourceId(R.styleable.AspectRatioImageView_referenceView, -1);
    this.widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0F);
    this.heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0F);
    // Every value has already been copied into final fields, so the typed array can be returned to
    // the pool here.
    typedArray.recycle();
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int horizontalPadding = getPaddingLeft() + getPaddingRight();
    int verticalPadding = getPaddingTop() + getPaddingBottom();
    // Kept as a double so the ratio arithmetic below is not truncated before rounding.
    double availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
    double availableHeight = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
    // Limit the available size to a fraction of the referenced ancestor's size
    if (referenceViewId != -1 && (widthRatio != 1.0D || heightRatio != 1.0D))
    {
      ViewParent parent = getParent();
      // Walks up the parent chain to the first View with the referenced id; reaching a parent that
      // is not a View, such as the view root, ends the search with no cap.
      while (parent instanceof View)
      {
        View ancestor = (View)parent;
        if (ancestor.getId() == referenceViewId)
        {
          ViewGroup.LayoutParams layoutParams = ancestor.getLayoutParams();
          if (layoutParams != null)
          {
            // A fixed layout width takes priority over the measured width; an ancestor measured at
            // 1000 px with widthRatio 0.5 and padding 20 gives a limit of 480.
            double limitWidth = (layoutParams.width > 0 ? layoutParams.width : ancestor.getMeasuredWidth()) * widthRatio - horizontalPadding;
            double limitHeight;
            if (layoutParams.height > 0)
              limitHeight = layoutParams.height * heightRatio - verticalPadding;
            else
              limitHeight = ancestor.getMeasuredHeight() * heightRatio - verticalPadding;
            // The cap can only shrink the available size, and it is ignored when it comes out
            // non-positive.
            if ((limitWidth > 0.0D) && (availableWidth > limitWidth))
              availableWidth = limitWidth;
            if ((limitHeight > 0.0D) && (availableHeight > limitHeight))
              availableHeight = limitHeight;
          }
          // Stops at the first matching ancestor even when that ancestor has no layout params.
          break;
        }
        parent = ancestor.getParent();
      }
    }
    Drawable drawable = getDrawable();
    if (drawable != null)
    {
      if ((adjustWidth) && (adjustHeight))
      {
        double intrinsicWidth = drawable.getIntrinsicWidth();
        double intrinsicHeight = drawable.getIntrinsicHeight();
        if ((intrinsicWidth > 0.0D) && (intrinsicHeight > 0.0D))
        {
          // The smaller scale wins so the drawable fits inside: 300x200 available with a 100x50
          // drawable gives min(3, 4) = 3, so the content is 300x150 before padding is added back,
          // and adding 0.5 before the int cast rounds to nearest.
          double scale = Math.min(Math.abs(availableWidth / intrinsicWidth), Math.abs(availableHeight / intrinsicHeight));
          int measuredWidth = (int)(intrinsicWidth * scale + 0.5D) + horizontalPadding;
          int measuredHeight = (int)(intrinsicHeight * scale + 0.5D) + verticalPadding;
          super.onMeasure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
          return;
        }
        // Drawables that report no intrinsic size fall back to normal measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      if (adjustWidth)
      {
        double intrinsicWidth = drawable.getIntrinsicWidth();
        if (intrinsicWidth > 0.0D)
        {
          // Width spec kept; height set exactly to availableWidth times the drawable's
          // height-to-width ratio, so 300 wide with a 100x50 drawable gives 150 plus vertical
          // padding.
          super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)(0.5D + availableWidth * drawable.getIntrinsicHeight() / intrinsicWidth) + verticalPadding, View.MeasureSpec.EXACTLY));
          return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      if (adjustHeight)
      {
        double intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicHeight > 0.0D)
        {
          // Mirror of the width case: the width is derived from the available height and the
          // drawable's width-to-height ratio, and the height spec is kept.
          super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)(0.5D + availableHeight * drawable.getIntrinsicWidth() / intrinsicHeight) + horizontalPadding, View.MeasureSpec.EXACTLY), heightMeasureSpec);
          return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
