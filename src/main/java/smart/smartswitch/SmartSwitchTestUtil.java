/*
 * Test helpers that count and read persisted Snapshot records through a new DAO on JPAManager's
 * factory, count snapshots not yet saved, and dump plans as text files in java.io.tmpdir.
 * exportTranslatedPlan translates each instruction group with one shared
 * PowerRestorationPlanManager. exportPlan renders a StructuredPlan in three styles in one file.
 * Both pass their buffer to writeTempFile. getFiles expands a path into the list of script files a
 * test runner can take.
 */
package smart.smartswitch;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.plan.Constraint;
import smart.smartswitch.plan.Instruction;
import smart.smartswitch.plan.InstructionGroup;
import smart.smartswitch.plan.StructuredPlan;
import smart.smartswitch.plan.StructuredProcedure;
import smart.smartswitch.plan.TranslationException;
import smart.smartswitch.plan.powerrestoration.PowerRestorationInstructionGroup;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlan;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlanManager;
import smart.smartswitch.plan.powerrestoration.PowerRestorationProcedure;
import smart.smartswitch.snapshot.Snapshot;
import smart.smartswitch.snapshot.SnapshotManager;
import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;

public class SmartSwitchTestUtil {
    
  /**
   * A single manager is shared by every exportTranslatedPlan call.
   */
  private static PowerRestorationPlanManager planManager = new PowerRestorationPlanManager();
  
  public static long getNumberOfSnapshots() {
    // Each helper builds its own DAO from the shared factory rather than holding one.
    DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
    return dao.count(Snapshot.class, null);
  }
  
  public static String getSnapshotName(Long snapshotId) {
    DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
    // The id is assumed to exist, because the result of find is dereferenced directly.
    return dao.find(Snapshot.class, snapshotId).getName();
  }
  
  public static int getNumberOfNotSavedSnapshots() {
    return SnapshotManager.getMapOfNotSavedSnapshots().size();
  }

  public static String getSnapshotUserLogin(Long snapshotId) {
    DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
    return dao.find(Snapshot.class, snapshotId).getUserLogin();
  }
  
  public static void exportTranslatedPlan(PowerRestorationPlan plan,
      EquipmentCandidateStates states, PowerRestorationPlanManager.TranslationMode translationMode) {
    StringBuilder out = new StringBuilder();
    out.append(plan.getName() + "\n");
    
    // Procedures are numbered from 1 in plan order.
    int i = 1;
    
    for (PowerRestorationProcedure procedure : plan.getProcedures()) {
      out.append("\n");
      out.append((i++) + " - " + procedure.getName() + "\n");
      out.append("\n");
      
      for (PowerRestorationInstructionGroup instructionGroup : procedure.getInstructionGroups()) {
        
        try {
          // Each group is translated on its own, so a failure marks only that group's line and the
          // next group still runs.
          SwitchingSequence ss = planManager.translate(instructionGroup, states, translationMode);
          String separator = "";
          
          // Actions are joined by "|" with no leading separator; two actions give "r1 - t1|r2 -
          // t2".
          for (Action action : ss.getExportableActions()) {
            out.append(separator + action.getResponsible() + " - " + action.getText());
            separator = "|";
          }
          
        } catch (TranslationException e) {
          out.append("<translation failed:" + e.getMessage() + ">");
        } catch (SwitchException e) {
          out.append("<translation failed:" + e.getMessage() + ">");
        }
        
        // Every group ends its own line, whether it translated or failed.
        out.append("\n");
      }
      
    }
    
    // The "_translated" suffix keeps this output apart from exportPlan's file for the same plan
    // name.
    writeTempFile(plan.getName() + "_translated", out);
  }
  
  public static void exportPlan(StructuredPlan plan) {
    StringBuilder out = new StringBuilder();
    out.append(plan.getName() + "\n");
    
    // <CLEAN STYLE> ========================================================
    out.append("\n========================================================================\n");
    out.append("\t\t\t\t* CLEAN STYLE\n\n");

    int i = 1;
    
    for (StructuredProcedure procedure : plan) {
      out.append("\n");
      out.append((i++) + " - " + procedure.getName() + "\n");
      out.append("\n");
      
      for (InstructionGroup instructionGroup : procedure) {
        
        // Groups with more than one instruction are framed by dashed lines, and their constraints
        // follow, indented further.
        if (instructionGroup.hasMultipleInstructions()) {
          out.append("\t-----------------------------------------------------------\n");
        }
        
        for (Instruction instruction : instructionGroup) {
          out.append("\t" + instruction.getText() + "\n");
        }
        
        if (instructionGroup.hasMultipleInstructions()) {
          out.append("\t-----------------------------------------------------------\n");
        }
        
        for (Constraint constraint : instructionGroup.getConstraints()) {
          out.append("\t\t\t * " + constraint.getText() + "\n");
        }
        
      }
    }

    // </CLEAN STYLE> ========================================================
    
    // <TEMPLATE STYLE> ========================================================
    out.append("\n========================================================================\n");
    out.append("\t\t\t\t* TEMPLATE STYLE\n\n");
    
    // Numbering restarts at 1 for each style.
    i = 1;
    
    for (StructuredProcedure procedure : plan) {
      out.append("\n");
      out.append((i++) + " - " + procedure.getName() + "\n");
      out.append("\n");
      
      for (InstructionGroup instructionGroup : procedure) {
        
        String separator = "";
        
        for (Instruction instruction : instructionGroup) {
          out.append(separator + instruction.getText());
          separator = "|";
        }
        
        // Each template row holds the instructions joined by "|", a tab, then the constraints
        // joined by "|", or "-" when there are none. Instructions A and B with constraint C give
        // "A|B\tC".
        out.append("\t");
        
        if (instructionGroup.hasConstraints()) {
          separator = "";
          
          for (Constraint constraint : instructionGroup.getConstraints()) {
            out.append(separator + constraint.getText());
            separator = "|";
          }
        } else {
          out.append("-");
        }
        
        out.append("\n");
      }
      
    }
    
    // </TEMPLATE STYLE> ========================================================
    
    // <PLAIN STYLE> ========================================================
    out.append("\n========================================================================\n");
    out.append("\t\t\t\t* PLAIN STYLE\n\n");
    
    // Plain style depends entirely on each procedure's toString.
    for (StructuredProcedure procedure : plan) {
      out.append(procedure.toString() + "\n");
    }
    // </PLAIN STYLE> ========================================================

    writeTempFile(plan.getName(), out);
  }
  
  protected static void writeTempFile(String name, StringBuilder content) {
    try {
      String tempDir = System.getProperty("java.io.tmpdir");
      // The name becomes a file directly under the temp directory, and an existing file of that
      // name is truncated.
      PrintWriter writer = new PrintWriter(tempDir + "/" + name, "UTF-8");
      writer.print(content.toString());
      writer.close();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
  
  public static List<String> getFiles(String path) {
    List<String> files = new LinkedList<String>();
    
    // A path to a plain file yields a one-element list.
    if (new File(path).isFile()) {
      files.add(path);
      return files;
    }
    
    // listFiles returns null when the path is not a readable directory, so the path must exist.
    // Entries are not recursed into, come in no guaranteed order, and include subdirectories.
    for (File file : new File(path).listFiles()) {
      files.add(file.getAbsolutePath());
    }
    
    return files;
  }
}
