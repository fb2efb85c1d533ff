/*
 * Content provider that serves files packaged in the app's assets, using the URI path without its
 * leading slash as the asset name. Both open methods return a descriptor from AssetManager.openFd
 * and turn any IOException into a FileNotFoundException with a localized message. query returns
 * one row with name, size and type, while insert, update, delete and openFile do nothing. Every
 * file is typed as image/jpeg regardless of its content.
 */
package com.mivorio.dev705718.app769030;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Set in onCreate, which runs before the other callbacks, so the rest of the class uses it
     * without checks.
     */
    private AssetManager assetManager;

    public FileAssetProvider()
    {
    }

    private static String buildErrorMessage(Uri uri)
    {
        // Formats the unable_to_open_file string with the URI and depends on the application
        // singleton already existing.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public int delete(Uri uri, String selection, String selectionArgs[])
    {
        return 0;
    }

    public String getType(Uri uri)
    {
        // One fixed type for every URI, matching the mime_type column that query reports.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    public boolean onCreate()
    {
        assetManager = getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
        throws FileNotFoundException
    {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null)
            throw new FileNotFoundException(buildErrorMessage(uri));
        try
        {
            // The returned descriptor belongs to the caller, who must close it.
            return assetManager.openFd(assetPath);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    /**
     * Ignores the type filter and options and opens the same asset that openAssetFile would.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
        throws FileNotFoundException
    {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null)
            throw new FileNotFoundException(buildErrorMessage(uri));
        try
        {
            return assetManager.openFd(assetPath);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder)
    {
        String assetPath = uri.getPath().substring(1);
        long length = 0L;
        if (assetPath != null)
        {
            try
            {
                // openFd works only for assets stored uncompressed; for any other asset the
                // IOException leaves the length at 0.
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetPath);
                if (assetFileDescriptor != null)
                {
                    // Only the length is needed, so the descriptor is closed straight away.
                    length = assetFileDescriptor.getLength();
                    try
                    {
                        assetFileDescriptor.close();
                    }
                    catch (IOException e)
                    {
                        // The length is already known; a failed close does not matter here
                    }
                }
            }
            catch (IOException e)
            {
                length = 0L;
            }
        }
        String columns[];
        // When the size is unknown, the _size column is left out rather than reported as 0.
        if (length == 0L)
            columns = (new String[] {
                "_display_name", "mime_type", "_data"
            });
        else
            columns = (new String[] {
                "_display_name", "_size", "mime_type", "_data"
            });
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        Object row[];
        // Display name and _data both hold the last path segment, so an asset at dir/a.jpg is
        // reported as a.jpg.
        if (length == 0L)
            row = (new Object[] {
                uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            });
        else
            row = (new Object[] {
                uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg", uri.getLastPathSegment()
            });
        matrixCursor.addRow(row);
        return matrixCursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String selectionArgs[])
    {
        return 0;
    }
}
