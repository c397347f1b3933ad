// Stand-in for the host IDE's instance manager, which hands out an instance's server APIs.
package io.toro.coder.integrate.api;

public interface IntegrateInstanceManager {

    <T> T getApi(String instanceName, Class<T> type);
}
