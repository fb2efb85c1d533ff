package com.mivorio.dev705718.app769030;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module that prefers full ARGB_8888 decoding, at four bytes per pixel.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(GlideBuilder builder)
    {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
