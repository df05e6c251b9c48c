/* Stand-in for the engine's Android file access (libGDX AndroidFiles): internal paths are the app's assets, local
 * paths live in the app's files dir. a and c are internal and local under their obfuscated names. */
package a1;

import android.content.Context;

import java.io.File;

import app.core.Files;
import files.SaveFile;

public class AndroidFiles implements Files {
	private final Context context;

	public AndroidFiles(Context context) {
		this.context = context;
	}

	@Override
	public SaveFile internal(String path) {
		return new SaveFile(path, null, context.getAssets());
	}

	@Override
	public SaveFile local(String path) {
		return new SaveFile(path, new File(context.getFilesDir(), path), null);
	}

	@Override
	public SaveFile open(String path) {
		return local(path);
	}

	public SaveFile a(String path) {
		return internal(path);
	}

	public SaveFile c(String path) {
		return local(path);
	}

	@Override
	public SaveFile getFileHandle(String file, FileType type) {
		return type == FileType.Internal ? internal(file) : local(file);
	}

	@Override
	public SaveFile external(String path) {
		return new SaveFile(path, new File(context.getExternalFilesDir(null), path), null);
	}

	@Override
	public String getLocalStoragePath() {
		return context.getFilesDir().getAbsolutePath();
	}

	@Override
	public String getExternalStoragePath() {
		return context.getExternalFilesDir(null).getAbsolutePath();
	}
}
