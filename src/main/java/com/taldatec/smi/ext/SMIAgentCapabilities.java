package com.taldatec.smi.ext;

import com.taldatec.smi.IAgentCapabilities;

/**
 * <p>The <code>AgentCapabilities</code> macro is used to represent the capabilities of SNMP application 
 * entities with respect to object resources, in the form of an AGENT-CAPABILITIES value.</p>
 */
public interface SMIAgentCapabilities extends IAgentCapabilities
{
}
