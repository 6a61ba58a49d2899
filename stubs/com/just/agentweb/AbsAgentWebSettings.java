/* Stand-in for AgentWeb's AbsAgentWebSettings (see AgentWeb): settings that are handed the AgentWeb once ready. */
package com.just.agentweb;

public abstract class AbsAgentWebSettings implements IAgentWebSettings {

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
