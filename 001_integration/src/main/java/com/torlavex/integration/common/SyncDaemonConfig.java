package com.torlavex.integration.common;

/**
 * Settings handed to a synchronizer when it is created. The daemons read none yet.
 */
public class SyncDaemonConfig
{
}
