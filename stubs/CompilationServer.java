// Zastępnik prawdziwego serwera zdalnej kompilacji (ten nie jest częścią projektu):
// rejestr RMI na porcie 1099, usługa zarejestrowana jako OMP, kompiluje g++ -fopenmp.
// Uruchomienie: java -cp target/client.jar stubs/CompilationServer.java
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

public class CompilationServer
  extends UnicastRemoteObject
  implements CodeCompilationService {

  public CompilationServer() throws RemoteException {}

  public static void main(String[] args) throws Exception {
    LocateRegistry.createRegistry(1099).rebind("OMP", new CompilationServer());
    System.out.println("Serwer kompilacji OMP czeka na porcie 1099");
  }

  @Override
  public Result compile(String headerCode, String sourceCode)
    throws RemoteException {
    Path dir = null;
    try {
      // plik nagłówkowy dołączam do źródła opcją -include
      dir = Files.createTempDirectory("omp");
      Files.writeString(dir.resolve("header.h"), headerCode);
      Files.writeString(dir.resolve("source.cpp"), sourceCode);
      var gpp = new ProcessBuilder(
        "g++", "-fopenmp", "-include", "header.h", "source.cpp", "-o", "a.out"
      ).directory(dir.toFile()).redirectErrorStream(true).start();
      var output = new String(gpp.getInputStream().readAllBytes());
      if (gpp.waitFor() != 0) return new ResultRecord(false, output, null);
      return new ResultRecord(true, output, Files.readAllBytes(dir.resolve("a.out")));
    } catch (IOException | InterruptedException e) {
      throw new RemoteException("Błąd kompilacji na serwerze", e);
    } finally {
      if (dir != null) {
        for (var file : dir.toFile().listFiles()) file.delete();
        dir.toFile().delete();
      }
    }
  }
}
