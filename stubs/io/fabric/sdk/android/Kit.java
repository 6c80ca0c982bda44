package io.fabric.sdk.android;

/** Stand-in for Fabric's kit base type (Fabric is not served by any registry). */
public abstract class Kit {
}
