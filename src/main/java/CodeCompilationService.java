/*
 * Declares the remote compile call, which takes header and source text and returns a serializable
 * outcome.
 */
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CodeCompilationService extends Remote {

  Result compile(String headerCode, String sourceCode) throws RemoteException;

  interface Result extends Serializable {

    boolean ok();

    String errorMessage();

    byte[] code();
  }
}
