/*
 * Shows photos bundled as app assets in a grid, opens a detail screen when a photo is tapped, and
 * offers a long-press menu to set the photo as wallpaper or share it. onCreate sizes the grid
 * cells and builds PhotoAdapter, which loads thumbnails through ImageCache; its view holders send
 * taps back through PhotoClickListener and build context menus whose item ids are adapter
 * positions. onContextItemSelected sends the wallpaper action through a storage permission check
 * into setAsWallpaper, and builds a share chooser for the share action. setAsWallpaper either
 * writes the asset straight to WallpaperManager or exports it to public Pictures, registers it
 * with MediaStore and opens a "set as" chooser. The wallpaperPending flag is shared with
 * WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy, and it shows
 * the success toast.
 */
package com.mivorio.dev705718.app769030;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that hosts the photo grid and is also the click listener handed to its adapter, so taps
 * on grid cells come back to onPhotoClick.
 */
public class Gallery136817 extends MivorioActivity implements PhotoClickListener {

    /**
     * Created in onCreate, and only when the recycler view is found in the layout.
     */
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code used by the rationale dialog's permission request; it is set to 2 before the
     * dialog appears, to match the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position picked for the wallpaper action, kept across the asynchronous permission
     * request so that onRequestPermissionsResult acts on the same photo.
     */
    private int selectedItemId;

    /**
     * -1 means not yet computed; onCreate fills it from GridSizer.
     */
    int gridSize = -1;
    private int lastSelectedPosition = -1;

    /**
     * Gates both the share entry in the context menu and the share branch in
     * onContextItemSelected.
     */
    private static boolean canShareImages = true;
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    /**
     * Evaluated once when the class loads; when false, no wallpaper menu entry is added and
     * setAsWallpaper does nothing.
     */
    private static boolean canSetWallpaper = !(FeatureChecker.isWallpaperDisabled());

    /**
     * Raised just before a wallpaper stream is written and lowered on failure or when the receiver
     * reports the change, so the success toast belongs to a change this screen started.
     */
    private boolean wallpaperPending = false;
    /**
     * One instance for the activity's lifetime, so the same object is registered and unregistered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Square cell edge in pixels, computed in onCreate and handed to the adapter.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout and its spacing decoration; 0 or any other value selects a
     * vertical list.
     */
    private int layoutType = 1;

    /**
     * Adapter over the asset file names in a string array resource, one item per name, each bound
     * to a square thumbnail of the size passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        Resources resources;
        String[] photoFiles;
        private int itemSize;
        int photoArrayId = R.array.Gallery136817_photo_index_files;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int itemSize, PhotoClickListener viewClickListener) {

            inflater = LayoutInflater.from(context);
            // The cache comes from a shared getInstance call rather than being owned by the
            // adapter.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.itemSize = itemSize;
            clickListener = viewClickListener;
        }

        @Override
        public final int getItemCount() {
            // Positions counted here are also used by getPhotoPath to index a second array
            // resource, so both arrays must list the photos in the same order, with at least as
            // many entries in the second.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int index) {
            // The cast relies on every holder coming from onCreateViewHolder below.
            final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder == null) {
                return;
            }
            // Load the thumbnail image
            if (holder.thumbnail != null) {
                // Relative to the assets root; getPhotoPath uses the same folder prefix for the
                // full-size files.
                String photoPath = "Gallery136817/gallery_769030_705718_136817/" + photoFiles[index];
                ImageLoadTask bitmapWorkerTask = new ImageLoadTask(holder.thumbnail, photoPath);
                // The tag records which image path the view expects; on a cache hit it is cleared
                // at once, because the drawable is set right here.
                holder.thumbnail.setTag(photoPath);
                // Only a non-null result is applied here; otherwise the thumbnail is left to the
                // load task passed in.
                BitmapDrawable drawable = imageCache.getDrawable(photoPath, bitmapWorkerTask);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; the parent is
            // passed only so the layout params are resolved.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(itemView, itemSize, clickListener);
        }

        /**
         * Holder for one grid cell; it forwards taps to the listener and builds the long-press
         * menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int itemSize, PhotoClickListener viewClickListener) {
                super(view);
                clickListener = viewClickListener;
                view.setOnClickListener(this);
                // The context menu listener is set only when at least one of the two actions is
                // enabled, so a long press never opens an empty menu.
                if (canSetWallpaper || canShareImages) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Set thumbnail to fixed size
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) while the item is being
                    // removed or laid out again; it is passed on as is.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and the group id carries the
                // action: 1 for wallpaper, 3 for share. onContextItemSelected decodes both, and a
                // position of -1 yields id -1, which goes to the superclass.
                int id = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShareImages) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final void onPhotoClick(int position) {
        Class<?> cls;
        try {
            // The detail screen is looked up by name at run time; if the class cannot be found,
            // the tap does nothing.
            cls = Class.forName("com.mivorio.dev705718.app769030.Gallery136817_Content");
        } catch (ClassNotFoundException e) {
            return;
        }
        Intent intent = new Intent(this, cls);
        // If the detail activity is already in the task, the activities above it are finished and
        // it is reused instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The detail screen reads the tapped adapter position from this extra.
        intent.putExtra("index_position", position);

        ActivityLauncher.launch(this, intent);

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery136817_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation is offered only when the current theme has the "material" style.
        return themeHelper.hasStyle(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register Wallpaper receiver
        IntentFilter wpFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so it listens for the whole lifetime of
        // the activity, not just while it is visible. The broadcast fires for any wallpaper
        // change, which is why the receiver checks wallpaperPending.
        registerReceiver(wallpaperReceiver, wpFilter);

        // Calculate usable grid width
        if (gridSize == -1) {
            // Computed only while gridSize still holds the -1 marker.
            gridSize = GridSizer.computeGridSize(this);
        }

        setToolbarTitle(R.string.Gallery136817_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // The cell starts at a third of the shorter screen side, and the span count is rounded
            // up so the columns cover the width. For 1080x1920: min(360, 640) = 360, 1080 / 360 =
            // 3 with no remainder, so 3 spans of 360. For 1920x1080: min(640, 360) = 360, 1920 /
            // 360 = 5, but 5 < 5.33, so 6 spans.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            // The comparison against the double quotient detects a remainder in the integer
            // division.
            if (spanCount < ((double) display.getWidth() / itemSize)) {
                spanCount++;
            }

            // The cell edge is recomputed so the columns fill the row: in the 1920-wide case, 1920
            // / 6 = 320. Integer division can leave up to spanCount - 1 pixels unused.
            itemSize = display.getWidth() / spanCount;

            // Allowed because the item count comes from a fixed resource array and does not change
            // while the screen is shown.
            recyclerView.setHasFixedSize(true);
            // Choose a list or grid layout manager
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid, which is built with spanCount columns.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // Add ads
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Ads go into a container in the same layout; onDelayedAdLoad repeats this same call
        // later.
        AdLoader.loadAds(this, adLayout);

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Add ads
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAds(this, adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registerReceiver call in onCreate: unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    private Uri exportPhotoUri(int position, boolean useSystem) {
        String assetPath = getPhotoPath(position);
        String assetName;
        String assetExtension;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri == null) {
                return null;
            }
            assetName = assetUri.getLastPathSegment();
            // The extension keeps its dot: "photo.png" gives ".png".
            assetExtension = assetName.substring(assetName.lastIndexOf("."));
            if (useSystem) {
                if (assetName != null && !"".equals(assetName)) {
                    assetExtension = assetName.substring(assetName.lastIndexOf("."));
                    assetName = "wallpaper";
                }
                else {
                    assetName = "wallpaper";
                    assetExtension = ".jpg";
                }
            } else {
                if (assetName == null || "".equals(assetName)) {
                    assetName = "image";
                    assetExtension = ".jpg";
                }
            }
        }
        else {
            return null;
        }
        File targetDirectory;
        // getExternalStoragePublicDirectory exists from API 8 on; below that the same Pictures
        // path is built by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wanna One Wallpapers KPOP");
        } else {
            targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wanna One Wallpapers KPOP");
        }
        if (!targetDirectory.exists()) {
            // Creates any missing folders along the path before the copy opens a file inside them.
            targetDirectory.mkdirs();
        }

        String targetDirPath = targetDirectory.getAbsolutePath();
        String targetFilePath = null;
        if (targetDirPath != null) {
            // Picks the first free name in the folder so an earlier export is never overwritten.
            targetFilePath = uniqueFileUri(targetDirPath, assetName, assetExtension);
        }
        Uri targetUri = null;
        File targetFile = null;
        if (targetFilePath != null) {
            targetUri = Uri.parse(targetFilePath);
            if (targetUri != null) {
                targetFile = new File(targetUri.getPath());
            }
        }
        if (targetFile != null) {
            AssetManager amgr = getResources().getAssets();
            try {
                // openFd works only for assets stored uncompressed in the package; a compressed
                // asset throws here and takes the failure path.
                AssetFileDescriptor afd = amgr.openFd(assetPath);
                copyAssetToFile(afd, targetFile);
                // Asks the media scanner to index the new file, so it appears in media queries and
                // gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, so callers find no file to offer.
                targetFile.delete();
                return targetUri;
            }
        }
        return targetUri;
    }

    private static String uniqueFileUri(String directory, String baseName, String extension) {
        int counter = 0;
        String fileName = baseName + extension;
        File fileToCheck = new File(directory, fileName);
        while (fileToCheck.exists()) {
            fileName = baseName + Integer.toString(++counter) + extension;
            fileToCheck = new File(directory, fileName);
        }
        return new StringBuilder("file://").append(directory).append(File.separator).append(fileName).toString();
    }

    /**
     * Streams the asset into the file in 8 KB chunks and closes both streams in the finally block;
     * an IOException from copying or closing is logged and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        final int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];
        int length = 0;

        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            // read returns -1 at the end of the stream, and only the count actually read is
            // written, because the last chunk is usually shorter than the buffer.
            while((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to a full-size asset path by indexing the photo_files array and adding the
     * gallery folder prefix; an empty entry yields "". A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoAssets = getResources().getStringArray(R.array.Gallery136817_photo_files);
        String assetPath;
        if (photoAssets[position] != "") {
            assetPath = "Gallery136817/gallery_769030_705718_136817/" + photoAssets[position];
        }
        else {
            return "";
        }
        return assetPath;
    }

    /**
     * Sets the photo as wallpaper in one of two ways. On platforms older than Gingerbread, unless
     * WallpaperHelper blocks it, the asset stream goes straight to WallpaperManager. Otherwise the
     * asset is exported and registered in MediaStore, and the user picks a "set as" target from a
     * chooser.
     */
    private void setAsWallpaper(int position) {

        if (canSetWallpaper) {
            String assetPath;

            // Set wallpaper directly using the wallpaper manager
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !(WallpaperHelper.isDirectSetBlocked())) {
                assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        // Raised before the call so that the wallpaper-changed broadcast triggered
                        // by setStream finds it set and shows the success toast.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream ims = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(ims);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Ends here so the direct route never falls through to the export route, even when
                // the path is empty.
                return;
            }

            // Write current asset to a public file, then invoke system wallpaper picker
            if (canSetWallpaper) {
                assetPath = getPhotoPath(position);
                if (assetPath == "") {
                    return;
                }
                // canSetWallpaper is true at this point, so the exported file is named
                // "wallpaper".
                Uri targetUrl = exportPhotoUri(position, canSetWallpaper);
                // Check whether this photo already exists in the media store
                File wpf = new File(targetUrl.getPath());
                String wpPath = wpf.getAbsolutePath();
                String[] projection = new String[] {MediaStore.Images.Media._ID};
                String selection = MediaStore.Images.Media.DATA + "=? ";
                String[] selectionArgs = new String[] {wpPath};
                Cursor curs = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                Uri contentUri = null;
                if (curs != null && curs.moveToFirst()) {
                    // this file is media managed, so fetch URI with ID
                    int idx = curs.getInt(curs.getColumnIndex(MediaStore.MediaColumns._ID));
                    // The content Uri for an existing row is the images collection Uri with the
                    // row id appended.
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(idx));
                    curs.close();
                }
                else {
                    if (curs != null) {
                        curs.close();
                    }
                    // The export may have failed; its partial file is then removed. Inserting a
                    // row for a file that does not exist would hand the picker a broken Uri.
                    if (!wpf.exists()) {
                        return;
                    }
                    // Insert into MediaStore
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, wpPath);
                    // insert can return null, in which case no chooser is opened.
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (contentUri != null) {
                    // ATTACH_DATA with an image type lists apps that can use the image, such as
                    // wallpaper setters. The grant flags let the chosen app open the content Uri.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Needed when the chooser is started from a context that is not an activity
                    // task; here it starts the chooser in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the chooser, a helper fallback is preferred; without
                        // one, the asset is written directly through WallpaperManager as on older
                        // platforms.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.runFallback(this);
                            return;
                        } else {
                            try {
                                if (assetPath != "") {
                                    wallpaperPending = true;
                                    try (InputStream ims = this.getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(ims);
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException ex) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException nex) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Decodes the group id (the action) and the item id (the adapter position) set in the holder's
     * onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // An id of -1 comes from a holder that had no adapter position, so there is no photo to
        // act on.
        if (id != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Stored now because the dialog listener built below runs later and reads
                        // this field when it requests the permission.
                        permissionRequestCode = 2;
                        selectedItemId = id;
                        // Write access is needed because the wallpaper route copies the asset into
                        // public external storage.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True after an earlier denial without "don't ask again"; a dialog
                            // then explains the request before it is made.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String explanation = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery136817.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(explanation)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            // The action is deferred: onRequestPermissionsResult calls
                            // setAsWallpaper if the permission is granted, and Cancel in the
                            // dialog drops it.
                            return true;
                        }
                        setAsWallpaper(selectedItemId);
                    }
                    return true;
                case 2:
                    // The holder's menu adds no group 2 entries; such an item is consumed without
                    // any action.
                    break;
                case 3: // Share
                    Intent shareIntent = null;
                    if (canShareImages) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getPhotoPath(id);
                        if (assetPath != "") {
                            // Sharing copies nothing and needs no storage permission: the target
                            // app receives a content Uri made of the app's provider authority with
                            // the asset path appended.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev705718.app769030.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else {
                            shareIntent = null;
                        }
                    }
                    // When there is nothing to share, the break below still ends in returning
                    // true, so the item counts as handled.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                    break;
                default:
                    // Groups other than 1, 2 and 3 are left to the superclass.
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /*
     * Handle result of Android 6 runtime permission request 
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 comes from both request sites in onContextItemSelected: the direct request and
        // the one made from the rationale dialog.
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is cancelled, so its length is
                // checked first. On denial the wallpaper action is silently dropped.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * An inner, non-static class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change while the flag is raised, including one made by another app,
            // shows the toast. Clearing the flag means it shows once per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
