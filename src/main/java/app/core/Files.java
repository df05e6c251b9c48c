/*
 * Resolves paths to SaveFile objects (internal, local, open) or a_2 handles by FileType, and
 * reports the storage root paths.
 */
package app.core;

import c1.a_2;
import files.SaveFile;

public interface Files {

	SaveFile internal(String path);

	SaveFile local(String path);

	SaveFile open(String path);

	public enum FileType {
		Classpath, Internal, External, Absolute, Local
	}
	a_2 getFileHandle(String file, FileType type);

	public a_2 external(String path);

	public String getLocalStoragePath();

	public String getExternalStoragePath();
}
