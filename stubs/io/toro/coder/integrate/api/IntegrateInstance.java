// Stand-in for the host IDE's integration server instance.
package io.toro.coder.integrate.api;

public interface IntegrateInstance {

    String getName();
}
