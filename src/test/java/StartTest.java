/*
 * Runs the Start client end to end against a CompilationServer bound in this JVM's RMI registry as
 * "OMP" on port 1099. Each test writes a header and a source file into a temporary folder and
 * passes the host and both paths to Start.main. It captures what the client prints to stderr and
 * compares ".a.out" files in the working directory before and after the call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @BeforeClass
  public static void startServer() throws Exception {
    // Runs once for the class. If port 1099 is already taken, createRegistry throws and none of
    // the tests run.
    LocateRegistry.createRegistry(1099).rebind("OMP", new CompilationServer());
  }

  private static List<String> executables() {
    // Returns bare file names, not paths. Callers compare two snapshots, so leftover files from
    // earlier runs do not count.
    return List.of(new File(".").list((dir, name) -> name.endsWith(".a.out")));
  }

  // uruchamia klienta i zwraca to, co wypisał na stderr
  private static String start(String... args) {
    var err = new ByteArrayOutputStream();
    var stderr = System.err;
    // Autoflush pushes every write into the buffer before toString reads it. The finally block
    // restores stderr even when main throws.
    System.setErr(new PrintStream(err, true));
    try {
      Start.main(args);
    } finally {
      System.setErr(stderr);
    }
    return err.toString();
  }

  private String file(String name, String content) throws Exception {
    // Returns the written file's path as a string, ready to pass as a client argument.
    return Files.writeString(folder.getRoot().toPath().resolve(name), content)
      .toString();
  }

  @Test
  public void compilesRemotelyAndSavesExecutable() throws Exception {
    var header = file("prog.h", "int square(int x);\nint sum(int n);\n");
    var source = file("prog.cpp", """
      #include <cstdio>
      #include <omp.h>
      int square(int x) { return x * x; }
      int sum(int n) { return omp_get_max_threads() > 0 ? n * (n + 1) / 2 : 0; }
      int main() { printf("%d %d\\n", square(7), sum(100)); }
      """);
    var before = executables();
    start("localhost", header, source);
    var created = new ArrayList<>(executables());
    // After removing the earlier names, only files created by this run remain, and exactly one is
    // expected.
    created.removeAll(before);
    assertEquals(1, created.size());
    var executable = new File(created.get(0));
    try {
      assertTrue(executable.canExecute());
      var run = new ProcessBuilder(executable.getAbsolutePath()).start();
      // square(7) is 49, and sum(100) is 100*101/2 = 5050 whenever omp_get_max_threads() is
      // positive, so the program prints "49 5050\n".
      assertEquals("49 5050\n", new String(run.getInputStream().readAllBytes()));
    } finally {
      // Deleting the executable here keeps it out of later snapshots even if an assertion failed.
      executable.delete();
    }
  }

  @Test
  public void reportsErrors() throws Exception {
    var header = file("bad.h", "int f();\n");
    var before = executables();
    var err = start("localhost", header, file("bad.cpp", "int main() { return g(); }\n"));
    // g is never declared, so compilation fails. The test expects no new executable, and stderr
    // must quote the offending source line.
    assertEquals(before, executables());
    assertTrue(err.contains("Zdalna metoda"));
    assertTrue(err.contains("return g();"));
    assertTrue(start("localhost", header, "brak.cpp").contains("Brak pliku brak.cpp"));
    assertTrue(start("localhost").contains("java -jar client.jar"));
  }
}
