package com.taldatec.repository;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.smi.event.ImportModuleEvent;
import com.taldatec.smi.event.ImportModuleListener;

import java.util.Enumeration;

/**
 * The <code>MIBRepositoryImporter</code> imports MIB objects from another MIB
 * repository instance.
 */
public class MIBRepositoryImporter
    implements ImportModuleListener {

  private MIBRepository repository;
  /**
   * A negative value means "not yet seeded from the repository".
   */
  private int lastId = -1;
  private boolean cloneObjects = false;

  /**
   * Creates an importer that takes the objects of imported modules from the given repository.
   *
   * @param repository the repository holding the modules to import from
   */
  public MIBRepositoryImporter(MIBRepository repository) {
    this.repository = repository;
  }

  /**
   * Seeds from the highest module sequence found, then increments. For example, with sequences 3
   * and 7 the first call returns 8 and the next returns 9.
   */
  private synchronized int nextId() {
    if (lastId < 0) {
      Enumeration en = repository.getModules();
      while (en.hasMoreElements()) {
        MIBModule m = (MIBModule)en.nextElement();
        Integer i = m.getSequence();
        // Modules without a sequence are ignored. If none has one, the counter starts from the
        // negative value plus one.
        if ((i != null) && (i.intValue() > lastId)) {
          lastId = i.intValue();
        }
      }
    }
    return ++lastId;
  }

  /**
   * This method is called after an import of a MIB module specified in an
   * <code>IMPORTS</code> clause has been detected while parsing a MIB module.
   *
   * @param moduleName
   *           the name of the MIB module that has been imported.
   *
   * @return the ID of the module or <code>null</code> if the <code>
   *         MIBRepository</code> (or parser) should assign an ID for that
   *         module.
   */
  @Override
  public final Integer allocateId(String moduleName) {
    MIBModule m = repository.getModuleByName(moduleName);
    // Existing modules keep their own sequence, which may itself be null; unknown modules consume
    // a new ID.
    return (m != null) ? m.getSequence() : new Integer(nextId());
  }

  /**
   * Imports the MIB objects of the named module from the other repository.
   *
   * @param importEvent
   *          contains the list of objects and imports to be (re)resolved
   */
  @Override
  public final void importObjects(ImportModuleEvent importEvent) {
    String name = importEvent.getModuleName();
    MIBModule m = repository.getModuleByName(name);
    if (m != null) {
      // If the name is not in the source repository, no objects are set on the event.
      MIBObject[] originalObjects = m.getObjectArray();

      MIBObject[] objects = originalObjects;

      if (cloneObjects) {
        for (int i=0; i<objects.length; i++) {
          // This writes the copies back into the array returned by getObjectArray, so when cloning is
          // on, that array's contents are replaced.
          objects[i] = objects[i].copy();
        }
      }

      importEvent.setObjects(objects);
    }
  }
}
