package com.taldatec.repository;

import com.taldatec.smi.event.RepositoryEvent;
import com.taldatec.smi.event.RepositoryListener;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>InMemoryRepository</code> stores all MIB module non-persistently in main memory.
 */
public class InMemoryRepository implements RepositoryListener {

  /**
   * Maps module name to StoredContent. Entries are added only when a RepositoryOutputStream is
   * closed, and a later save under the same name replaces the earlier one.
   */
  Map entries = new HashMap();

  /**
   * Provides the stored content of the requested MIB module, if any.
   *
   * @param aEvent a RepositoryEvent
   */
  @Override
  public final void openModule(RepositoryEvent aEvent) {
    StoredContent content =
        (StoredContent)entries.get(aEvent.getModuleName());
    // An unknown name, or a module whose stream was never closed, is reported as not found.
    if (content == null) {
      aEvent.setNotFound();
    }
    else {
      // Each open gets a fresh stream over the same byte array, so concurrent readers do not share
      // a read position.
      aEvent.setInputStream(new ByteArrayInputStream(content.bytes));
    }
  }

  /**
   * Returns all names of MIB modules that are available through the
   * repository manager to be loaded.
   *
   * @return the names of all available MIB modules
   */
  @Override
  public final String[] listModules() {
      // The order of the returned names is unspecified, because it follows the iteration order of
      // the HashMap.
      return (String[])entries.keySet().toArray(new String[entries.size()]);
  }

  /**
   * Invoked when a MIB module should be saved.
   *
   * @param aEvent the event describing the module
   */
  @Override
  public final void saveModule(RepositoryEvent aEvent) {
    // Nothing is stored at this point; the content becomes visible to openModule only after the
    // caller closes this stream.
    aEvent.setOutputStream(new RepositoryOutputStream(this, aEvent.getModuleName()));
  }

}
