/*
 * Declares how a FileHandle is obtained for a path, either directly per storage kind or through
 * resolve with a FileType, plus availability checks and path strings for external and local
 * storage.
 */
package app.core2;

import files.FileHandle;

public interface FileAccess {

   FileHandle internal(String path);

   FileHandle resolve(String path, FileType type);

   FileHandle classpath(String path);

   FileHandle external(String path);

   boolean isExternalAvailable();

   String getExternalPath();

   String getLocalPath();

   boolean isLocalAvailable();

   FileHandle local(String path);

   public static enum FileType {

      Classpath,
      Internal,
      External,
      Absolute,
      Local
   }
}
