package com.mivorio.dev705718.app769030;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
