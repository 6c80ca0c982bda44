package io.realm;

/**
 * Stand-in for Realm's base class of the stored objects (Realm's native library can't run on the JVM);
 * the stand-in Realm keeps them by value, so the base holds nothing.
 */
public abstract class RealmObject {
}
