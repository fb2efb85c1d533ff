package com.mivorio.dev705718.app769030;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
	private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
	private ColorStateList tintList;


	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readTintAttributes(context, attrs, 0);
	}

	public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readTintAttributes(context, attrs, defStyleAttr);
	}

	/**
	 * The tint attribute is read either as a color resource through AppCompat or as an inline color
	 * or color list; a missing resource leaves the tint unchanged.
	 */
	private void readTintAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (context != null) {
			try {
				TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);
				int tintResId = a.getResourceId(R.styleable.TintableImageView_tint, 0);
				if (tintResId != 0) {
					tintList = AppCompatResources.getColorStateList(context, tintResId);
				} else {
					tintList = a.getColorStateList(R.styleable.TintableImageView_tint);
				}
				a.recycle();
				applyTint();
			} catch (Resources.NotFoundException e) {

			}
		}
	}

	private void applyTint() {
		if (tintList != null) {
			// Uses the color for the current drawable state, falling back to 0 when no state
			// matches.
			int color = tintList.getColorForState(getDrawableState(), 0);
			setColorFilter(color, tintMode);
		}
	}

	/**
	 * Sets a tinting option for this image view
	 *
	 * @param tintList The state list of colors to set
	 * @param mode     PorterDuff mode to use
	 */
	public final void setImageTint(ColorStateList tintList, PorterDuff.Mode mode) {
		this.tintList = tintList;
		this.tintMode = mode;
		if (tintList != null) {
			super.setColorFilter(tintList.getColorForState(getDrawableState(), 0), mode);
			invalidate();
		} else {
			super.clearColorFilter();
		}
	}


	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Only stateful lists can change color with state, so others are not reapplied here.
		if (tintList != null && tintList.isStateful()) {
			applyTint();
		}
	}
}
