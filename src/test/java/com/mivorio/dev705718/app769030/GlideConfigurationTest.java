/*
 * Checks that Glide's ManifestParser, reading the app's manifest, finds exactly one module and
 * that it is GlideConfiguration.
 */
package com.mivorio.dev705718.app769030;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Glide 3 finds the app's module in the manifest when it starts. */
@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void manifestNamesGlideConfiguration() {
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        // A second module entry in the manifest fails here even when GlideConfiguration is among
        // the entries.
        assertEquals(1, modules.size());
        assertEquals(GlideConfiguration.class, modules.get(0).getClass());
    }
}
