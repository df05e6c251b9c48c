/* Stand-in for the engine's file handle (libGDX FileHandle) under the name some callers use; one type with c1.a_2. */
package app.storage;

import android.content.res.AssetManager;

import java.io.File;

public class SaveFile extends storage.SaveFile {
	public SaveFile(String path, File file, AssetManager assets) {
		super(path, file, assets);
	}
}
