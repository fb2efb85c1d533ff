/*
 * Shows a swipeable pager of bundled asset photos, with caption toggling, sharing and
 * set-as-wallpaper actions. The photo list comes from the string array that getPhotoPath, the
 * adapter's getCount and getItem all read. captionState is shared by the menu handler, saved
 * instance state and the adapter, and is pushed to live pages through the adapter's weak fragment
 * references. A wallpaper request goes from checkStoragePermissionAndSet, possibly through
 * onRequestPermissionsResult, to applyWallpaperAt. That method exports the asset with exportImage,
 * finds or adds its MediaStore row and offers a chooser, or falls back to WallpaperManager. The
 * wallpaper receiver is registered in onCreate and must be unregistered in onDestroy.
 */
package com.mivorio.dev705718.app769030;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery136817_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;

    private boolean useIndexExtra = true;
    /**
     * Fixed once, when the activity is constructed; when false, the wallpaper menu and context
     * items are never shown and applyWallpaperAt does nothing.
     */
    private boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    /**
     * A single instance is kept so that onDestroy can unregister exactly the receiver that
     * onCreate registered.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

    /**
     * Set just before this activity writes the wallpaper directly, so the receiver only toasts for
     * changes this screen started; cleared after the toast or when the write fails.
     */
    private boolean wallpaperPending = false;

    /**
     * Whether captions are visible on every page; toggled from the menu, saved under
     * "CaptionState" and handed to each fragment the adapter creates.
     */
    private boolean captionState = true;
    private ImageCache imageCache = null;

    /**
     * Used by the rationale dialog's request; its value 2 must match the case handled in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery136817_activity_title);

        // A saved state wins over the captionsEnabled default, so captions hidden before a
        // rotation stay hidden after it.
        captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true): captionsEnabled;
        imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Converts 16dp into pixels for the gap between pages; for example, a display density of
        // 2.0 gives a 32 px margin.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The optional "index_position" extra opens the pager on that photo without a scroll
        // animation; missing extras or -1 leave it on the first page.
        if (useIndexExtra) {
            Bundle extras = getIntent().getExtras();

            int selectedIndex = extras != null ? extras.getInt("index_position", -1) : -1;

            if (selectedIndex != -1) {
               viewPager.setCurrentItem(selectedIndex, false);
            }
        }
        // The banner is requested here and again from onDelayedAdLoad, into the same layout and
        // position.
        AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdPlacement.AdPosition.UP);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdPlacement.AdPosition.UP);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery136817_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned style for its pinned counterpart, so this screen always gets a
        // pinned variant; any other style is returned unchanged.
        int overridesId = super.getDetailOverridesResId();

        if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items from the inflated menu are removed by feature flag, while the share item is added
        // in code and always shown as an action.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, v, menuInfo);

        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

        // The group ids 1 and 3 are what onContextItemSelected switches on; group 2 is handled
        // there but never added here.
        if (wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                {
                    checkStoragePermissionAndSet();
                    result = true;
                }
                break;
            case R.id.captions:
                {
                    // Only the current page animates its caption change. Other live pages update
                    // instantly, and pages whose fragment is gone pick up captionState when
                    // getItem recreates them.
                    captionState = !captionState;

                    int pageIndex = viewPager.getCurrentItem();
                    updatePageFragment(pageIndex, captionState, true);

                    for (int i=0; i<pagerAdapter.getCount(); i++) {
                        WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                        PhotoViewerFragment fragment = (PhotoViewerFragment)(fragmentRef != null ? fragmentRef.get() : null);

                        if (i != pageIndex && fragment != null) {
                            fragment.setCaptionsShown(captionState, false);
                        }
                    }

                    result = true;
                }
                break;
            case R.id.share:
                {
                    Intent intent = createShareIntent(viewPager.getCurrentItem());

                    startActivity(intent);
                    result = true;
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        // Actions are dispatched by group id, not item id, matching the groups added in
        // onCreateContextMenu.
        int dataIndex = viewPager.getCurrentItem();

        if (dataIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                {
                    if (wallpaperEnabled)
                        checkStoragePermissionAndSet();
                    result = true;
                }
                break;
            case 2:
                {
                    // Group 2 is consumed without any action.
                    result = true;
                }
                break;
            case 3:
                {
                    if (shareEnabled) {
                        Intent intent = createShareIntent(dataIndex);

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    result = true;
                }
                break;
            default:
                result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    protected boolean isDetailActivity()
    {
        return true;
    }

    protected boolean isParentReachable() {
        return themeHelper.hasStyle(this, "material");
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * If storage write permission is already granted, the wallpaper is applied at once. If a
     * rationale is due, a dialog explains first and then requests it. Otherwise it is requested
     * directly, and the grant arrives in onRequestPermissionsResult under code 2.
     */
    private void checkStoragePermissionAndSet() {
        permissionRequestCode = 2;

        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch(which){
                            // One listener serves both buttons. Only the positive button goes on to
                            // request the permission; any other button just dismisses.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery136817_Content.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaperAt(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                                 String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
            {
                // An empty result array, as after a cancelled request, or a denial does nothing;
                // only a grant applies the wallpaper to the page shown at that moment.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaperAt(viewPager.getCurrentItem());
                }
            } break;
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Builds an image/jpeg ACTION_SEND whose stream is a content URI made of the app's file
     * provider authority plus the asset path, wrapped in a chooser. It returns null when sharing
     * is off or the index has no photo.
     */
    private Intent createShareIntent(int index) {
        Intent result = null;

        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("image/jpeg");

            String photoPath = getPhotoPath(index);

            if (photoPath != "") {
                Uri fileUri = Uri.parse("content://com.mivorio.dev705718.app769030.provider.FileAssetProvider/" + photoPath);

                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            } else {
                intent = null;
            }

            result = intent;
        }

        if (result != null) {
            result = Intent.createChooser(result, getString(R.string.share_using));
        }
        return result;
    }

    /**
     * The asset is exported to a public file, which is then matched to a MediaStore content URI
     * and offered through an ACTION_ATTACH_DATA chooser. When no activity can take that intent,
     * WallpaperHelper's fallback runs if it has one; otherwise the asset stream is written
     * straight to WallpaperManager.
     */
    private void applyWallpaperAt(int index) {
        if (wallpaperEnabled) {
            // Before API 9 the image is set directly unless the chooser is supported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsChooser()) {
                String photoPath = getPhotoPath(index);

                if (photoPath != "") {
                    Uri photoFileUri = exportImage(index, wallpaperEnabled);
                    File photoFile = new File(photoFileUri.getPath());
                    String pathToFile = photoFile.getAbsolutePath();
                    Uri imageContentUri = null;
                    ContentResolver resolver = getContentResolver();
                    // Looks up an existing MediaStore row by its file path. For example, a row
                    // with id 42 gives the external images URI with "/42" appended.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{pathToFile}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                        imageContentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, pathToFile);
                        imageContentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageContentUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                        wallpaperIntent.setDataAndType(imageContentUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // The grant flags let the app picked in the chooser open the MediaStore
                        // URI.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        wallpaperIntent = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
                        wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(wallpaperIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        // Marked pending before setStream, so the
                                        // ACTION_WALLPAPER_CHANGED broadcast that follows shows
                                        // the success toast.
                                        wallpaperPending = true;

                                        // try-with-resources closes the asset stream after
                                        // WallpaperManager has read it.
                                        try (InputStream photoInputStream = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                                            wallpaperManager.setStream(photoInputStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException eio) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException npe) {
                                    // ignored, the wallpaper is simply not set
                                }
                            }
                        }
                    }
                }
            }
            else {
                // This branch skips export and the chooser and writes the asset stream directly to
                // WallpaperManager.
                String photoPath = getPhotoPath(index);

                if (photoPath != "") {
                    try {
                        wallpaperPending = true;

                        try (InputStream photoInputStream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                            wallpaperManager.setStream(photoInputStream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException eio) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Maps a page index to its asset-relative path by prefixing the gallery folder; for example,
     * entry "a.jpg" becomes "Gallery136817/gallery_769030_705718_136817/a.jpg". An index outside
     * the array gives an empty string.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery136817_photo_files);

        if (index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
            return "Gallery136817/gallery_769030_705718_136817/" + photoFiles[index];
        } else {
            return "";
        }
    }

    private Uri exportImage(int index, boolean wallpaper)
    {
        Uri result = null;
        File targetFile = null;
        String photoPath = getPhotoPath(index);

        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);

            if (photoUri != null) {
                String baseName = photoUri.getLastPathSegment();
                // Takes the extension from the last dot, keeping the dot; for example, "beach.png"
                // gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                if (wallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }

                    // Wallpaper exports always use the base name "wallpaper" with the original
                    // extension, so repeated exports become wallpaper.png, wallpaper1.png and so
                    // on.
                    baseName = "wallpaper";
                } else {
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File folder;

                // The public Pictures directory API exists from API 8; older devices get the same
                // folder built by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wanna One Wallpapers KPOP");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wanna One Wallpapers KPOP");
                }

                // The folder is created on first export.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String path = folder.getAbsolutePath();
                if (path != null) {
                    path = findUniqueFileName(path, baseName, extension);
                }

                if (path != null)
                {
                    result = Uri.parse(path);
                    if (result != null) {
                        targetFile = new File(result.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(assetDescriptor, targetFile);
                        // The scan broadcast lets MediaStore index the new file, which
                        // applyWallpaperAt then looks up by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        // A failed copy is logged and its partial file removed. The target URI is
                        // still returned, so callers check that the file exists.
                        e.printStackTrace();
                        targetFile.delete();
                    }
                }
            }
        }
        return result;
    }

    private static String findUniqueFileName(String path, String baseName, String extension)  {
        String resultName = baseName + extension;
        File resultFile = new File(path, resultName);
        int suffix = 0;
        while (resultFile.exists()) {
            suffix++;
            resultName = baseName + suffix + extension;
            resultFile = new File(path, resultName);
        }

        return "file://" + path + File.separator + resultName;
    }

    /**
     * Streams the asset into the file, printing and rethrowing I/O errors to exportImage; the
     * finally block closes both streams whether or not the copy succeeded.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File outputFile) throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int length;
            // read returns -1 at the end, and only the bytes read are written. For example, a
            // 20000-byte asset is copied as 8192, 8192 and then 3616 bytes.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        catch (IOException e) {
            try
            {
                e.printStackTrace();
                throw e;
            }
            finally
            {
                try
                {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
                catch (IOException closeException)
                {
                    closeException.printStackTrace();
                    throw closeException;
                }
            }
        }
        finally {
            try{
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                } } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            } }
    }

    private void updatePageFragment(int pageNumber, boolean captionsShown, boolean animate) {
        // Out-of-range pages are ignored, which makes onPageScrolled's index+1 on the last page
        // harmless.
        if (pageNumber >= 0 && pageNumber < pagerAdapter.getCount()) {
            // Goes through instantiateItem, which also records the fragment's weak reference in
            // fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, pageNumber);
            if (fragment  != null) {
                fragment.setCaptionsShown(captionsShown, animate);
            }
        }
    }

    @Override
    public final void onPageSelected(int index) {
        viewPager.activeView = null;
        updatePageFragment(index, captionState, false);
    }

    @Override
    public final void onPageScrolled(int index, float offset, int offsetPixels) {
        // While a drag is in progress both the page at index and the one after it can be on
        // screen, so both get the current caption state.
        updatePageFragment(index, captionState, false);
        updatePageFragment(index+1, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps a weak position-to-fragment map so the activity can reach live pages for caption
     * updates without keeping fragments from being released.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference for a destroyed page so the caption loop in
            // onOptionsItemSelected skips it.
            WeakReference<Fragment> existingFragmentRef = fragmentRefs.get(position);

            if (existingFragmentRef != null) {
                existingFragmentRef.clear();
            }
        }

        public final int getCount() {
            // The count comes from the file array alone; getItem indexes the title and caption
            // arrays by the same position, so they must be at least as long.
            return getResources().getStringArray(R.array.Gallery136817_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Resources resources = getResources();

            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery136817_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery136817_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery136817_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Each new fragment starts with the current captionState, so pages created
                    // after a toggle match the others.
                    return PhotoViewerFragment.newInstance("Gallery136817/gallery_769030_705718_136817/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, imageCache);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);

            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> existingFragmentRef = fragmentRefs.get(position);

                // Any older reference for this position is cleared before the new fragment
                // replaces it.
                if (existingFragmentRef != null) {
                    existingFragmentRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return result;
        }
    }

    /**
     * Responds to ACTION_WALLPAPER_CHANGED, but toasts only when wallpaperPending shows this
     * activity made the change, then resets the flag so later changes stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
