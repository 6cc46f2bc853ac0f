/*
 * Single callback through which FilePicker delivers picked files, or null when nothing was
 * obtained.
 */
package app.media;

import java.util.List;

public interface FileInfoCallback {
	
	void onFilesLoaded(List<FileInfo> files);
}
