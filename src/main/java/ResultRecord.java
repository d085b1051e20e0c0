/**
 * Plain record implementation of the serializable compile result interface.
 */
public record ResultRecord(boolean ok, String errorMessage, byte[] code)
  implements CodeCompilationService.Result {
}
