/* Stand-in for the engine's file handle (libGDX FileHandle) under its obfuscated name: a file of the app's assets
 * (internal, read only) or of the app's files dir (local). storage.SaveFile, app.storage.SaveFile and files.SaveFile
 * are the same type under the names other callers use. */
package c1;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class a_2 {
	private final String path;
	private final File file;
	private final AssetManager assets;

	/** A local file when assets is null, else an asset. */
	public a_2(String path, File file, AssetManager assets) {
		this.path = path;
		this.file = file;
		this.assets = assets;
	}

	public String path() {
		return path;
	}

	/** The file of that name in the same folder, of the same kind. */
	public a_2 sibling(String name) {
		String dir = path.contains("/") ? path.substring(0, path.lastIndexOf('/') + 1) : "";
		return new a_2(dir + name, file == null ? null : new File(file.getParentFile(), name), assets);
	}

	public InputStream read() {
		try {
			return assets != null ? assets.open(path) : new FileInputStream(file);
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + path, e);
		}
	}

	public byte[] readBytes() {
		try (InputStream in = read()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + path, e);
		}
	}

	public String readString(String charset) {
		try {
			return new String(readBytes(), charset == null ? "UTF-8" : charset);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** readString(charset) */
	public String y(String charset) {
		return readString(charset);
	}

	public String readString() {
		return readString(null);
	}

	/** readString */
	public String x() {
		return readString();
	}

	public boolean exists() {
		if (assets == null)
			return file.exists();
		try {
			assets.open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** exists */
	public boolean j() {
		return exists();
	}

	public void writeString(String text, boolean append) {
		if (assets != null)
			throw new RuntimeException("Cannot write an asset: " + path);
		File parent = file.getParentFile();
		if (parent != null)
			parent.mkdirs();
		try (OutputStream out = new FileOutputStream(file, append)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException("Cannot write " + path, e);
		}
	}

	/** writeString */
	public void C(String text, boolean append) {
		writeString(text, append);
	}

	public void write(String text, boolean append) {
		writeString(text, append);
	}

	public boolean delete() {
		if (assets != null)
			throw new RuntimeException("Cannot delete an asset: " + path);
		return file.delete();
	}

	public void moveTo(a_2 dest) {
		if (assets != null || dest.assets != null)
			throw new RuntimeException("Cannot move " + path + " to " + dest.path);
		dest.file.delete();
		if (!file.renameTo(dest.file))
			throw new RuntimeException("Cannot move " + path + " to " + dest.path);
	}

	@Override
	public String toString() {
		return path;
	}
}
