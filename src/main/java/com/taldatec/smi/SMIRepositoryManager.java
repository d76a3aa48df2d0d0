package com.taldatec.smi;

import com.taldatec.mib.MIBRepository;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.smi.event.ImportModuleListener;
import com.taldatec.smi.event.RepositoryEvent;
import com.taldatec.smi.event.RepositoryListener;
import com.taldatec.smiparser.SMIParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>This <code>IRepositoryManager</code> implementation forwards repository events to its
 * listeners and imports modules through a <code>DefaultRepositoryManager</code>.</p>
 * <p>While disabled, no modules are imported.</p>
 */
public final class SMIRepositoryManager implements IRepositoryManager, RepositoryListener
{

   /**
    * Import and listing are delegated to this manager.
    */
   private DefaultRepositoryManager repositoryManager;

   private boolean disabled = false;

   /**
    * Transient, so registered listeners are not serialized with the manager.
    */
   private transient Vector listeners;

   public SMIRepositoryManager()
   {
      this(new DefaultRepositoryManager());
   }

   /**
    * Creates a manager that imports and lists modules through the given manager and serves its
    * repository events to this manager's listeners.
    * @param repositoryManager the manager of the repository folder
    */
   public SMIRepositoryManager(DefaultRepositoryManager repositoryManager)
   {
      this.repositoryManager = repositoryManager;
      repositoryManager.addRepositoryListener(this);
   }

   /**
    * Adds a listener that may supply or store the modules.
    * @param listener a <code>RepositoryListener</code>
    */
   public final synchronized void addRepositoryListener(RepositoryListener listener)
   {
      if (this.listeners == null)
      {
         this.listeners = new Vector();
      }
      this.listeners.addElement(listener);
   }

   /**
    * Removes a listener added by {@link #addRepositoryListener}.
    * @param listener a <code>RepositoryListener</code>
    */
   public final synchronized void removeRepositoryListener(RepositoryListener listener)
   {
      if (this.listeners != null)
      {
         this.listeners.removeElement(listener);
      }
   }

   @Override
   public final void openModule(RepositoryEvent repositoryEvent)
   {
      // Listeners receive a fresh event with this manager as its source rather than the caller's
      // event.
      RepositoryEvent repoEvent = new RepositoryEvent(this, repositoryEvent.getModuleName());

      // With no listeners the caller's stream is set to null, because the fresh event never had
      // one.
      if (this.listeners != null)
      {
         // A copy taken under the lock is used, so listeners added or removed during dispatch do
         // not affect it.
         Vector listenersClone;
         synchronized (this)
         {
            listenersClone = (Vector) this.listeners.clone();
         }
         int count = listenersClone.size();

         for (int i = 0; i < count; i++)
         {
            RepositoryListener listener = (RepositoryListener) listenersClone.elementAt(i);

            listener.openModule(repoEvent);
         }
      }
      // Whatever stream the last listener to set one left on the fresh event is handed back to the
      // caller's event, with the listeners' not-found and defaults flags.
      repositoryEvent.setInputStream(repoEvent.getInputStream());
      if (repoEvent.isNotFound()) repositoryEvent.setNotFound();
      if (!repoEvent.isUseDefaults()) repositoryEvent.disableDefaults();
   }

   public final IModule[] importModules(InputStream stream, ImportModuleListener listener)
         throws SMIParseException
   {
      // While disabled, callers get null instead of an empty array.
      if (this.disabled) return null;

      MIBRepository mibRepository = this.repositoryManager.readRepository(stream, listener);

      // Array sized by module count; the iterator must yield exactly that many modules or an index
      // error follows.
      IModule[] modules = new IModule[mibRepository.getModuleCount()];

      Iterator it = mibRepository.moduleIterator();

      int i = 0;

      while (it.hasNext())
      {
         modules[i++] = (IModule) it.next();
      }
      return modules;
   }

   @Override
   public final String[] listModules()
   {
      String[] modules = null;

      try
      {
         // An IOException from the manager is swallowed, so callers get null.
         modules = this.repositoryManager.getAvailableModuleNames();
      }
      catch (IOException ex)
      {
      }
      return modules;
   }

   @Override
   public final void saveModule(RepositoryEvent repositoryEvent)
   {
      // Listeners receive a fresh event sourced from this manager, as in openModule.
      RepositoryEvent repoEvent = new RepositoryEvent(this, repositoryEvent.getModuleName());

      if (this.listeners != null)
      {
         Vector listenersClone;
         synchronized (this)
         {
            listenersClone = (Vector) this.listeners.clone();
         }
         int count = listenersClone.size();

         for (int i = 0; i < count; i++)
         {
            RepositoryListener listener = (RepositoryListener) listenersClone.elementAt(i);

            listener.saveModule(repoEvent);
         }
      }
      // The output stream left on the fresh event is copied back, null if no listener set one,
      // with the listeners' not-found and defaults flags.
      repositoryEvent.setOutputStream(repoEvent.getOutputStream());
      if (repoEvent.isNotFound()) repositoryEvent.setNotFound();
      if (!repoEvent.isUseDefaults()) repositoryEvent.disableDefaults();
   }
}
