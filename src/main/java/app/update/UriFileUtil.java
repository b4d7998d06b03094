/*
 * Turns document, content and file URIs into filesystem paths, and copies files into place.
 * getPathFromUri branches first on the document authority and then on the scheme, and uses
 * getDataColumn for MediaStore lookups. copyFile tries a direct file-channel transfer and, if that
 * throws, falls back to copyUriToFile, which streams the source URI through the ContentResolver.
 */
package app.update;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import app.screen.log.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class UriFileUtil {

	/**
	 * Path separators and reserved characters that a file name must not contain.
	 */
	public static final String[] ILLEGAL_FILENAME_CHARS = {"/", ":", "?", "*", "\"", "\\", "<", ">", "|"};

	/**
	 * 根据不同方式的Uri, 获取绝对路径
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		AppLog.debug("daoru", "uri = " + uri);
		// The default result is the URI's own path, which is returned for any authority or scheme
		// not handled below.
		String path = uri.getPath();
		AppLog.debug("daoru", "uri.getPath() = " + path);

		if (context != null && DocumentsContract.isDocumentUri(context, uri)) {
			//如果是document类型的uri， 则通过document id来处理
			String authority = uri.getAuthority();
			AppLog.debug("daoru", "authority = " + authority);
			if ("com.android.externalstorage.documents".equals(authority)) {
				//外部存储uri
				String docId = DocumentsContract.getDocumentId(uri);
				// Expects a document id of the form volume:relative, for example
				// "primary:Download/a.pdf" maps to the external storage directory plus
				// "/Download/a.pdf", and any other volume id maps under "/storage/"; an id without
				// a colon makes split[1] throw out of this method.
				String[] split = docId.split(":");
				String type = split[0];

				if ("primary".equals(type)) {
					path = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(split[1]);
				} else {
					path = "/storage/".concat(type).concat("/").concat(split[1]);
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				//下载目录uri
				String id = DocumentsContract.getDocumentId(uri);
				// A "raw:" id already holds a filesystem path.
				if (id.startsWith("raw:")) {
					path = id.replaceFirst("raw:", "");

				} else {
					// An "msf:" id holds a numeric MediaStore Files id after its 4-character
					// prefix, and any other id must be numeric for the public downloads table; a
					// non-numeric id throws NumberFormatException to the caller.
					Uri contentUri = id.startsWith("msf:")
							? ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.parseLong(id.substring(4)))
							: ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
					path = getDataColumn(context, contentUri);
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Media document, such as MediaStore, or MTP.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
				Uri contentUri = null;
                // The type before the colon picks the MediaStore table, and unknown types fall
                // back to the Files table.
                if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }

                path = getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
			}
		} else {
			String scheme = uri.getScheme();
			AppLog.debug("daoru", "scheme = " + scheme);
			if ("content".equals(scheme)) {
				path = getDataColumn(context, uri);
			} else if ("file".equals(scheme)) {
				path = uri.getPath();
			}
		}

		AppLog.debug("daoru", "path = " + path);
		return path;
	}

	/**
	 * Queries the DATA column of the first row; if the cursor is null or empty, or the query
	 * throws (including for a null context), it returns uri.getPath() instead.
	 */
	public static String getDataColumn(Context context, Uri uri) {

		String[] projection = {MediaStore.MediaColumns.DATA};
		String path = uri.getPath();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);


			if (cursor != null && cursor.moveToFirst()) {
				int pathColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				path = cursor.getString(pathColumnIndex);
			}
			AppLog.debug("daoru", "cursor = null");
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("daoru", "Exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				// Closed in finally so the cursor is released on every path.
				cursor.close();
			}
		}
		return path;
	}

	public static boolean copyFile(Context context, Uri srcFileUri, File fileSrc, File fileTarget) {

		boolean isSuccess = false;


		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try {

			// When source and target are the same file, nothing is copied and success is reported,
			// because opening the target for output would truncate the source.
			if (!fileSrc.getAbsolutePath().equals(fileTarget.getAbsolutePath())) {
				inChannel = new FileInputStream(fileSrc).getChannel();
				outChannel = new FileOutputStream(fileTarget).getChannel();
				// 一次 transferTo 可能只传一部分，接着传到传完
				long copied = 0;
				long count;
				// Keeps calling transferTo from the current offset until it moves no more bytes.
				while ((count = inChannel.transferTo(copied, inChannel.size() - copied, outChannel)) > 0) {
					copied += count;
				}
				AppLog.debug("daoru", "copy way one success ?" + 1 / copied);
			}
			isSuccess = true;

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debug("daoru", "1 error try 2 " + e.getMessage());
			// Falls back to reading the source through the ContentResolver, which can work when
			// the file cannot be opened directly.
			isSuccess = copyUriToFile(context, srcFileUri, fileTarget.getPath());
		} finally {
			try {
				if (inChannel != null) {
					inChannel.close();
				}
				if (outChannel != null) {
					outChannel.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while closing the channels also triggers the stream fallback when the
				// copy had not already succeeded.
				if (!isSuccess) {
					isSuccess = copyUriToFile(context, srcFileUri, fileTarget.getPath());
				}
			}
		}

		return isSuccess;
	}

	public static boolean copyUriToFile(Context context, Uri uri, String target) {

		InputStream inputStream = null;
		BufferedInputStream bufferedInputStream = null;

		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;

		boolean isSuccess = false;

		try {
			inputStream = context.getContentResolver().openInputStream(uri);
			bufferedInputStream = new BufferedInputStream(inputStream);
			fileOutputStream = new FileOutputStream(target);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

			// Allocates a 10 MB buffer on every call.
			byte[] cache = new byte[1024 * 1024 * 10];

			while (true) {
				int writeLen = bufferedInputStream.read(cache);
				// End of stream is the only place success is set; an exception partway through
				// leaves a partial target file and returns false.
				if (writeLen == -1) {
					bufferedOutputStream.flush();
					isSuccess = true;
					break;
				}
				bufferedOutputStream.write(cache, 0, writeLen);
			}

			AppLog.debug("daoru", "copy way two success");

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debug("daoru", "2 error" + e.getMessage());
		} finally {
			try {
				if (bufferedInputStream != null) {
					bufferedInputStream.close();
				}
				if (bufferedOutputStream != null) {
					bufferedOutputStream.close();
				}

				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while closing returns the result as it already stood.
				return isSuccess;
			}
		}

		return isSuccess;
	}

}
