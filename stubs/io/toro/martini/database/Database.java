// Stand-in for the integration server's database model: the members the plug-in calls.
package io.toro.martini.database;

public interface Database<B> {

    enum Type { REDIS }

    enum Status { STARTED, STOPPED }

    String name();

    Type type();

    Status status();

    B toBuilder();
}
