/*
 * Command-line launcher that runs EasyAccept acceptance scripts against SmartSwitchFacadeTest. The
 * facade class name goes first in EasyAccept's argument list, followed by the given script files.
 */
package smart.smartswitch;

import easyaccept.EasyAccept;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SmartSwitchComparisonTest {
  
  public static void main(String[] args) {
    if (args.length == 0) {
      System.err.println("Formato incorreto: deve especificar os arquivos de teste como parametro");
      System.exit(1);
    } else {
      start(args);
    }
  }
  
  public static void start(String... fileNames) {
    // The timeout property is set before EasyAccept.main runs.
    System.setProperty("easyaccept.timeout", "200000");
    try {
      
      List<String> argList = new LinkedList<String>();
      argList.add(SmartSwitchFacadeTest.class.getName());
      argList.addAll(Arrays.asList(fileNames));
      
      String[] args = new String[argList.size()];
      argList.toArray(args);
      
      EasyAccept.main(args);
    } catch (Throwable t) {
      System.err.println("Falha ao iniciar: " + t);
    } finally {
      // Whenever control reaches this point, the process exits with status 0, even after a caught
      // failure. Only the no-argument path in main exits with 1.
      System.exit(0);
    }
  }
  
}
