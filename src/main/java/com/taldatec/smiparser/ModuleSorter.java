package com.taldatec.smiparser;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Sorts MIB modules such that each module follows the modules it depends on.
 */
public final class ModuleSorter {

  /**
   * The modules to sort.
   */
  private ModuleInfo[] modules = new ModuleInfo[0];

  /**
   * The sorted modules.
   */
  private Vector sortedModules = new Vector();

  /**
   * Modules that could not be sorted, yet.
   */
  private Vector pendingModules = new Vector();

  /**
   * Reset on each sort.
   */
  private HashSet resolvedNames = new HashSet();

  /**
   * Map of module names to modules.
   */
  private Hashtable nameIndex = null;

  /**
   * Module names that panic mode treats as resolved.
   */
  private HashSet externalNames = null;

  /**
   * Creates a new module sorter.
   * @param modules array of the MIB modules to sort
   */
  public ModuleSorter (ModuleInfo[] modules) {
    this.modules = modules;
    // The index starts empty; only modules placed by sortModules or passed to resetNameIndex count
    // as resolved imports.
    nameIndex = new Hashtable(this.modules.length + 1);
  }

  /**
   * Replaces the whole index, so modules sorted earlier are forgotten; afterwards only the
   * additional modules satisfy imports until sorting adds more.
   */
  public  final void resetNameIndex(ModuleInfo[] additional) {
    nameIndex = new Hashtable(modules.length + additional.length);
    for(int i = 0; i < additional.length; i++) {
      nameIndex.put(additional[i].moduleName, additional[i]);
    }
  }

  /**
   * Enables panic mode in sortModules; without a call, sorting never treats any import as
   * external.
   */
  public final void setExternalNames(String[] ids) {
    externalNames = new HashSet(Arrays.asList(ids));
  }

  /**
   * Sorts all MIB modules.
   *
   * @return true if successful
   */
  public final boolean sortModules () {
    boolean ok = true;

    // local working copy
    pendingModules = new Vector(modules.length);
    for (int i = 0; i < modules.length; i++) {
      pendingModules.add(modules[i]);
    }
    sortedModules = new Vector(modules.length);
    resolvedNames = new HashSet();

    boolean progressMade = true;
    boolean panicMode = false;
    // Each pass places every module whose imports are all known; the loop ends once a pass places
    // nothing, so a cycle leaves its modules pending instead of looping forever.
    while (progressMade && (pendingModules.size() > 0)) {
      progressMade = false;
      Iterator it = pendingModules.iterator();
      while (it.hasNext()) {

        ModuleInfo module = (ModuleInfo)it.next();

        boolean allResolved = true;

        for (int i = 0; i < module.getImports().length; i++) {
           // An import counts as resolved if it is indexed, or, only during a panic pass, if it is
           // listed as external.
           if (!(nameIndex.get(module.getImports()[i]) != null ||
              (panicMode && externalNames.contains(module.getImports()[i])))) {
              allResolved = false;
              break;
           }
        }// for

        if (allResolved) {
          // Indexing the module at once lets later modules in the same pass import it, so a chain
          // can be placed in one pass.
          it.remove();
          nameIndex.put(module.moduleName, module);
          sortedModules.add(module);
          progressMade = true;
        }
      } // while

      // without progress, retry once treating the external names as resolved
      if (!progressMade && (externalNames != null) && !panicMode) {
        // The panic pass is granted once per stall; a pass that places a module turns panic off
        // again, so externals count only until some module moves.
        panicMode = true;
        progressMade = true;
      } else {
        panicMode = false;
      }
    }

    // Modules left unresolved
    Hashtable all = new Hashtable(pendingModules.size() + 1);
    for (Enumeration e = pendingModules.elements(); e.hasMoreElements(); ) {
      ModuleInfo module = (ModuleInfo)e.nextElement();
      all.put(module.moduleName, module);
    }
    // Modules still pending stay available through getUnresolvedModules.
    ok = (pendingModules.size() == 0);
    return ok;
  } // sortModules()

  /**
   * Returns the sorted MIB modules.
   * @return array of ModuleInfo instances.
   */
  public final ModuleInfo[] getSortedModules() {
    ModuleInfo[] result = new ModuleInfo[sortedModules.size()];
    sortedModules.copyInto(result);
    return result;
  } // getSortedModules()


  public final ModuleInfo[] getUnresolvedModules() {
    ModuleInfo[] result = new ModuleInfo[pendingModules.size()];
    pendingModules.copyInto(result);
    return result;
  } // getUnresolvedModules()


} // ModuleSorter
