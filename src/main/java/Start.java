/*
 * Command-line client that looks up the compile service in an RMI registry, reads a header file
 * and a source file, sends both for remote compilation and writes the returned bytes to a new
 * owner-executable file. Each failing step prints a message and ends the run early.
 */
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class Start {

  public static void main(String[] args) {

    //  sprawdzam, czi podano wymagane argumenty
    if (args.length != 3) {
      System.err.println("Sposób użycia:");
      System.err.println(
        "java -jar client.jar nazwa_lub_adres_serwera nazwaPliku.h nazwaPliku.cpp"
      );
      return;
    }

    // tworzę referencję na zdalny obiekt usługi kompilacji
    CodeCompilationService compilationService = null;
    try {
      String serverName = args[0];
      // Port 1099 is the default RMI registry port, and the service is looked up there under the
      // name OMP.
      compilationService = (CodeCompilationService) Naming.lookup(
        "//" + serverName + ":1099/OMP"
      );
    } catch (MalformedURLException | RemoteException | NotBoundException e) {
      System.err.println(
        "Próba połączenia z serwerem " + args[0] + " zakończyła się wyjątkiem"
      );
      e.printStackTrace();
      return;
    }

    // zanim przekażę zawartość plików to sprawdzę, czy takie pliki istnieją
    String header = null;
    String source_code = null;
    try {
      // Both files are read before compiling; loadFileIfExists has already printed why it failed,
      // so nothing more is reported here.
      header = loadFileIfExists(args[1]);
      source_code = loadFileIfExists(args[2]);
    } catch (IOException e) {
      return;
    }

    // zdalna kompilacja
    try {
      byte[] binaryCode = getExecutableCodeFromRemoteService(
        compilationService,
        header,
        source_code
      );

      // A millisecond timestamp in the name usually keeps successive runs from overwriting each
      // other's output.
      var filename = System.currentTimeMillis() + ".a.out";
      if (FileHelper.saveFile(filename, binaryCode)) {
        System.out.println("Wynik kompilacji zapisano w pliku: " + filename);
        // Owner-only read, write and execute, so the compiled binary can be run directly.
        FileHelper.chmod(filename, "rwx------");
      }
    } catch (IOException e) {
    } catch (Exception e) {
      System.err.println(e.getMessage());
    }
  }

  private static byte[] getExecutableCodeFromRemoteService(
    CodeCompilationService service,
    String header,
    String source_code
  ) throws Exception {
    CodeCompilationService.Result result = null;
    // Remote transport failures and compile failures both become a plain Exception whose message
    // main prints.
    try {
      result = service.compile(header, source_code);
    } catch (RemoteException e) {
      System.err.println("Zdalna kompilacja zakończyła się wyjątkiem");
      throw new Exception(e.getMessage());
    }

    if (!result.ok()) {
      System.err.println(
        "Zdalna metoda została wykonana, ale kompilacja się nie powiodła"
      );
      throw new Exception(result.errorMessage());
    }

    return result.code();
  }

  private static String loadFileIfExists(String fileName) throws IOException {
    if (!FileHelper.fileExists(fileName)) {
      System.err.println("Brak pliku " + fileName);
      // The thrown exception carries no message because the reason is printed just before.
      throw new IOException();
    }
    String result = "";
    try {
      result = FileHelper.loadFile(fileName);
    } catch (IOException e) {
      System.err.println("Pliku " + fileName + " nie udało się odczytać");
      throw new IOException();
    }

    return result;
  }
}
