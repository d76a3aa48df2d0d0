package com.taldatec.smi.event;

import java.util.EventListener;

/**
 * <p>A <code>RepositoryListener</code> listens for <code>RepositoryEvents</code>
 * to open, list and save MIB modules.</p>
 */
public interface RepositoryListener extends EventListener
{

   /**
    * Called to open a module; a listener that can provide the module sets
    * its <code>InputStream</code> on the event.
    * @param repositoryEvent The event naming the module to open.
    */
   public void openModule(RepositoryEvent repositoryEvent);

   /**
    * Returns the names of the available MIB modules.
    * @return String[] The array of MIB module names.
    */
   public String[] listModules();

   /**
    * Called to save a module; a listener may set an <code>OutputStream</code>
    * on the event.
    * @param repositoryEvent The event naming the module to save.
    */
   public void saveModule(RepositoryEvent repositoryEvent);
}
