/*
 * Describes the Assembla service and creates AssemblaService instances for it, keeping the service
 * context that the base class is not given. createService ignores the progress monitor and builds
 * a fresh service from the supplied configuration on every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AssemblaServiceFactory extends HostingServiceInfo {

  final ServiceContext2 serviceContext;

  AssemblaServiceFactory(
      String serviceId,
      String serviceName,
      String serviceUrl,
      ServiceMessages serviceMessages,
      TaskRunner taskRunner,
      ServiceContext2 serviceContext2) {
    super(serviceId, serviceName, serviceUrl, serviceMessages, taskRunner);
    this.serviceContext = serviceContext2;
  }

  @Override
  @NotNull
  protected RepositoryService createService(
      @NotNull ServiceConfig serviceConfig, @NotNull ProgressMonitor progressMonitor) {
    return new AssemblaService(this.serviceContext, serviceConfig);
  }
}
