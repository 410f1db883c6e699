// Stand-in for the device's MediaStore provider ("media" authority): in-memory rows, files in the app's cache dir.
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public final class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Rows of the item URI's id, or of the collection; selection is "column = ?" terms joined by AND. */
    private List<ContentValues> matching(Uri uri, String selection, String[] arguments) {
        List<ContentValues> found = new ArrayList<>();
        String[] columns = selection == null ? new String[0] : selection.replace(" = ?", "").split(" AND ");
        for (ContentValues row : rows) {
            boolean match = !uri.getLastPathSegment().matches("\\d+")
                    || uri.getLastPathSegment().equals(row.getAsString(BaseColumns._ID));
            for (int i = 0; i < columns.length; i++) {
                match &= arguments[i].equals(row.getAsString(columns[i]));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * The order argument is ignored, so rows come back in insertion order, unlike MediaStore,
     * which sorts by it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
        // A null projection fails here, whereas MediaStore returns every column for it.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : matching(uri, selection, arguments)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(BaseColumns._ID, ++lastId);
        rows.add(row);
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
        List<ContentValues> found = matching(uri, selection, arguments);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] arguments) {
        List<ContentValues> found = matching(uri, selection, arguments);
        rows.removeAll(found);
        return found.size();
    }

    /**
     * This stub always answers null, unlike MediaStore, which reports a MIME type for its URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
