// Stand-in for the framework's actor address: an actor's name on a stage, optionally reached through a remote stage alias.
package com.calnolio.actor;

public record ActorAddress(String stage, String actor, String remoteStageAlias)
{
    public static ActorAddress of(String stage, String actor)
    {
        return new ActorAddress(stage, actor, null);
    }

    public ActorAddress withRemoteStageAlias(String alias)
    {
        return new ActorAddress(stage, actor, alias);
    }
}
