package io.realm;

/** Stand-in for Realm's configuration (Realm's native library can't run on the JVM): the store's file name. */
public class RealmConfiguration {
    final String mName;

    RealmConfiguration(String name) {
        mName = name;
    }

    public static class Builder {
        private String mName = "default.realm";

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mName);
        }
    }
}
