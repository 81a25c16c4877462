/*
 * Opens a media Reader or Writer for a given FileHandle.
 */
package app.core2;

import media.Reader;
import media.Writer;
import files.FileHandle;

public interface FileStreams {

   Reader openReader(FileHandle file);

   Writer openWriter(FileHandle file);
}
