package com.taldatec.smi;

/**
 * <p>The <code>AgentCapabilities</code> macro is used to represent the capabilities of SNMP application 
 * entities with respect to object resources, in the form of an AGENT-CAPABILITIES value.</p>
 */
public interface IAgentCapabilities extends IObject
{
}
