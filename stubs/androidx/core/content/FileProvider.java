// Stand-in for AndroidX's FileProvider: reads its cache-path and files-path roots, serves files under them read-only.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.FileRoots;

public class FileProvider extends ContentProvider {
    /** The roots named in the provider's FILE_PROVIDER_PATHS meta-data, or in resId when it is not 0. */
    public static FileRoots getPathStrategy(int resId, Context context, String authority) {
        Map<String, File> roots = new LinkedHashMap<>();
        try (XmlResourceParser parser = resId != 0 ? context.getResources().getXml(resId)
                : context.getPackageManager().resolveContentProvider(authority, android.content.pm.PackageManager.GET_META_DATA)
                        .loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlResourceParser.START_TAG) {
                    continue;
                }
                // Only cache-path and files-path are read, while AndroidX also accepts root-path,
                // external-path and others.
                File base = "cache-path".equals(parser.getName()) ? context.getCacheDir()
                        : "files-path".equals(parser.getName()) ? context.getFilesDir() : null;
                if (base != null) {
                    String path = parser.getAttributeValue(null, "path");
                    roots.put(parser.getAttributeValue(null, "name"),
                            new File(base, path == null ? "" : path).getCanonicalFile());
                }
            }
        } catch (Exception error) {
            throw new IllegalArgumentException("Failed to parse " + authority + " paths", error);
        }
        return new FileRoots(authority, roots);
    }

    /** Drops a trailing "/". */
    public static String removeTrailingSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getEncodedPath().substring(1);
        int slash = path.indexOf('/');
        File root = getPathStrategy(0, getContext(), uri.getAuthority()).roots.get(Uri.decode(path.substring(0, slash)));
        try {
            File file = new File(root, Uri.decode(path.substring(slash + 1))).getCanonicalFile();
            if (root == null || !file.getPath().startsWith(root.getPath() + "/")) {
                throw new SecurityException("Failed to find configured root that contains " + file);
            }
            // The file is always opened read-only whatever mode asks, unlike AndroidX, which
            // honours the mode.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException error) {
            throw new FileNotFoundException(error.getMessage());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
        // AndroidX returns a cursor with the file's name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed here, while AndroidX derives it from the file extension.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] arguments) {
        // AndroidX deletes the file here instead.
        throw new UnsupportedOperationException("No external deletes");
    }
}
