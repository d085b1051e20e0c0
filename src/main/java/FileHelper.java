/*
 * Static file helpers: an existence check, line-based text loading, byte saving that replaces any
 * existing file, and setting POSIX permissions.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

public class FileHelper {

  /**
   * rwx is a nine-character string like "rwx------"; a malformed one throws
   * IllegalArgumentException.
   */
  public static void chmod(String pathname, String rwx) throws IOException {
    var perms = PosixFilePermissions.fromString(rwx);
    var path = Path.of(pathname);
    Files.setPosixFilePermissions(path, perms);
  }

  public static boolean fileExists(String filename) {
    return new File(filename).exists();
  }

  public static boolean saveFile(String fileName, byte[] bytes) {
    var file = new File(fileName);
    // Deleting first lets the append-mode stream start on an empty file, so the file ends up
    // holding exactly these bytes.
    if (file.exists()) file.delete();
    FileOutputStream fos = null;
    try {
      file.createNewFile();
      fos = new FileOutputStream(file, true);
      fos.write(bytes);
      fos.flush();
      fos.close();
      return true;
    } catch (IOException e) {
      System.err.println("Błąd w trakcie zapisu pliku " + fileName);
      return false;
    }
  }

  public static String loadFile(String fileName) throws IOException {
    var content = new StringBuffer();
    try (var br = new BufferedReader(new FileReader(new File(fileName)))) {
      String line;
      // readLine drops line terminators, so every line, the last included, gets a single '\n'; an
      // empty file yields an empty string.
      while ((line = br.readLine()) != null) {
        content.append(line);
        content.append('\n');
      }
    }
    return content.toString();
  }
}
