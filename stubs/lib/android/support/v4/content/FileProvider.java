// Stand-in for the support library's android.support.v4.content.FileProvider: a small replacement
// written for this project, with only the members the code uses. It maps the files under the roots named
// in the provider's paths XML (meta-data android.support.FILE_PROVIDER_PATHS: root-path, files-path,
// cache-path, external-path) to content://<authority>/<name>/<relative path> and serves them.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FileProvider extends ContentProvider {

	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

	/**
	 * No attachInfo override here, so a provider declared exported or without grantUriPermissions
	 * is accepted; the support library's FileProvider throws SecurityException for either.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The content URI of a file under one of the provider's roots; the deepest root that holds it
	 * wins. A file outside every root throws IllegalArgumentException.
	 */
	public static Uri getUriForFile(Context context, String authority, File file) {
		String path = canonical(file).getPath();
		String rootName = null;
		String rootPath = null;
		for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
			String candidate = root.getValue().getPath();
			if ((path.equals(candidate) || path.startsWith(candidate.endsWith("/") ? candidate : candidate + "/"))
					&& (rootPath == null || candidate.length() > rootPath.length())) {
				rootName = root.getKey();
				rootPath = candidate;
			}
		}
		if (rootName == null)
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		String relative = path.substring(rootPath.length());
		if (relative.startsWith("/"))
			relative = relative.substring(1);
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(rootName) + "/" + Uri.encode(relative, "/")).build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFileForUri(uri);
		if (projection == null)
			projection = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
		// Unknown projection columns stay in this stub's cursor with null values, whereas the
		// support library's FileProvider drops them from the cursor.
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			if (OpenableColumns.DISPLAY_NAME.equals(projection[i]))
				row[i] = file.getName();
			else if (OpenableColumns.SIZE.equals(projection[i]))
				row[i] = file.length();
		}
		MatrixCursor cursor = new MatrixCursor(projection, 1);
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = getFileForUri(uri).getName();
		// A name with no dot is looked up whole as an extension in this stub; the support
		// library's FileProvider returns application/octet-stream for it without a lookup.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getFileForUri(uri).delete() ? 1 : 0;
	}

	/**
	 * The file a content URI of this provider names; one that leaves its root throws.
	 */
	private File getFileForUri(Uri uri) {
		String path = uri.getEncodedPath().substring(1);
		int slash = path.indexOf('/');
		File root = getRoots(getContext(), uri.getAuthority()).get(Uri.decode(path.substring(0, slash)));
		if (root == null)
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		File file = canonical(new File(root, Uri.decode(path.substring(slash + 1))));
		if (!file.getPath().startsWith(root.getPath()))
			throw new SecurityException("Resolved path jumped beyond configured root");
		return file;
	}

	/**
	 * Reads the paths XML of the provider declared in the manifest for this authority: name -> root
	 * folder. It is read on each use, as the storage folders can change.
	 */
	private static Map<String, File> getRoots(Context context, String authority) {
		Map<String, File> roots = new HashMap<String, File>();
		ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null)
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
		if (in == null)
			throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
		try {
			for (int type; (type = in.next()) != XmlPullParser.END_DOCUMENT; ) {
				if (type != XmlPullParser.START_TAG)
					continue;
				File base = null;
				String tag = in.getName();
				if ("root-path".equals(tag))
					base = new File("/");
				else if ("files-path".equals(tag))
					base = context.getFilesDir();
				else if ("cache-path".equals(tag))
					base = context.getCacheDir();
				else if ("external-path".equals(tag))
					base = Environment.getExternalStorageDirectory();
				if (base != null) {
					String path = in.getAttributeValue(null, "path");
					// A missing or empty name attribute is stored as given in this stub; the
					// support library's FileProvider throws IllegalArgumentException for it.
					roots.put(in.getAttributeValue(null, "name"), canonical(path != null ? new File(base, path) : base));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
		} finally {
			in.close();
		}
		return roots;
	}

	private static File canonical(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
		}
	}

}
