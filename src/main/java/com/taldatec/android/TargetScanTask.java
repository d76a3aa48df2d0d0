/*
 * Background task, id 4, that probes an SNMP target to find which available MIB modules it
 * supports. Within each module it walks the object types: a table counts when a GETNEXT on it
 * returns one error-free binding that passes the descendant check, and a readable scalar counts
 * when a GET on its OID plus ".0" succeeds. The first hit marks the module and ends its walk.
 * Progress is published per module, and cancellation is checked between modules and between
 * objects.
 */
package com.taldatec.android;

import com.taldatec.android.util.SnmpContainer;
import com.taldatec.android.util.TargetConfig;
import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.android.util.task.ProgressMessage;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.ObjectID;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.smiparser.SMIUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.Target;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.PDUFactory;

final class TargetScanTask extends ManagedAsyncTask
{
	final MxpRoot root;

	final TargetConfig target;

	final boolean includeAll;

	TargetScanTask(MxpRoot root, Object oProgressDialog, TargetConfig target,
			boolean includeAll)
	{
		super(4, oProgressDialog);
		this.root = root;
		this.target = target;
		this.includeAll = includeAll;
	}

	@Override
	protected final Object runInBackground(Object param)
	{
		// The parameter, not the target field, supplies the SNMP target and PDU settings; the
		// field only names the target in the first progress message.
		TargetConfig targetConfig = (TargetConfig) param;
		try
		{
			List supportedModules = new ArrayList<String>();
			DefaultRepositoryManager repositoryManager = MxpRoot.getRepositoryManager();
			String[] availableModules = repositoryManager.getAvailableModuleNames();

			Target target = targetConfig.getTarget();
			PDUFactory pduFactory = MxpRoot.snmpContainer.createPduFactory(
					targetConfig);
			int iModuleCount = availableModules.length;
			// With no available modules the result is null rather than an empty list.
			if (iModuleCount != 0)
			{
				for (int iModule = 0; iModule < availableModules.length && !isCancelled(); iModule++)
				{
					String sCurrentMsg = "";
					if (!supportedModules.isEmpty())
					{
						sCurrentMsg = "Found " + supportedModules.get(supportedModules.size() - 1) + ", ";
					}
					publishProgress(new ProgressMessage[] { new ProgressMessage(
							sCurrentMsg + "Scanning " + availableModules[iModule] + "...", Integer
									.valueOf(iModule * 100 / iModuleCount)) });
					MIBModule module = repositoryManager.getModule(availableModules[iModule]);
					boolean bModuleSupported = false;
					if (module != null)
					{
						Enumeration objects = module.enumerateObjects();
						while (objects.hasMoreElements() && !isCancelled())
						{
							MIBObject mibObject = (MIBObject) objects.nextElement();
							if (!(mibObject instanceof MIBObjectType))
								continue;
							MIBObjectType oType = (MIBObjectType) mibObject;
							// A table node holds no value itself, so it is probed with GETNEXT
							// instead of GET.
							if (oType.hasEntries())
							{
								// check for column support on table
								PDU request = pduFactory.createPDU(target);
								VariableBinding vb = new VariableBinding();
								vb.setOid(new OID(oType.getOid().toString()));
								request.add(vb);
								MxpRoot.getContainer(root.getApplicationContext());
								ResponseEvent response = SnmpContainer.getSnmp().getNext(
										request, target);
								PDU responsePDU = response.getResponse();
								// No response, as on a timeout, aborts the whole scan with null
								// and drops the modules already found.
								if (responsePDU == null)
								{
									return null;
								}
								// An error status, a reply of a size other than one, or an
								// exception value moves on to the next object without also trying
								// the scalar probe.
								if ((responsePDU.getErrorStatus() != PDU.noError || responsePDU
										.size() != 1) || responsePDU.get(0).isException())
								{
									continue;
								}
								OID colOid = responsePDU.get(0).getOid();
								ObjectID tableOid = oType.getOid();
								if (!tableOid.isDescendantOf(
										new ObjectID(colOid.toString())))
								{
									continue;
								}
								bModuleSupported = true;
								break;
							}
							// Columns and non-readable objects are not probed; scalars are read at
							// instance ".0".
							if (oType.isColumnar() || !SMIUtil.isReadable(
									oType.getAccessName()))
							{
								continue;
							}
							// check related scalar
							PDU request = pduFactory.createPDU(target);
							VariableBinding vb = new VariableBinding();
							vb.setOid(new OID(oType.getOid().toString() + ".0"));
							request.add(vb);
							MxpRoot.getContainer(root.getApplicationContext());
							ResponseEvent response = SnmpContainer.getSnmp().get(
									request, target);
							PDU responsePDU = response.getResponse();
							if (responsePDU == null)
							{
								return null;
							}
							// An exception value such as noSuchObject or noSuchInstance fails this
							// check.
							if ((responsePDU.getErrorStatus() == 0 && responsePDU
									.size() == 1)
									&& !responsePDU.get(0).isException())
							{
								bModuleSupported = true;
								break;
							}
						}
					}
					if (bModuleSupported)
					{
						supportedModules.add(availableModules[iModule]);
					}
				}
			} else
			{
				return null;
			}
			return new Object[] { supportedModules, Boolean.valueOf(this.includeAll) };
		} catch (IOException ex)
		{
			MxpRoot.log.error("IOException " + ex.getMessage()
					+ "while accessing MIB repository at "
					+ MxpRoot.getRepositoryManager().getRepositoryDir(), ex);
			return new Object[] { (Object) null, Boolean.valueOf(this.includeAll) };
		}
	}

	@Override
	protected final void onPreExecute() {
		publishProgress(new ProgressMessage[] { new ProgressMessage("Preparing target scan for "
				+ this.target.getName(), Integer.valueOf(0)) });
		super.onPreExecute();
	}
}
