/* Stand-in for the engine's file handle (libGDX FileHandle) under the name some callers use; one type with c1.a_2. */
package storage;

import android.content.res.AssetManager;

import java.io.File;

public class SaveFile extends c1.a_2 {
	public SaveFile(String path, File file, AssetManager assets) {
		super(path, file, assets);
	}
}
