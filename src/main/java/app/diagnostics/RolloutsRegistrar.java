package app.diagnostics;

import Z3.n_2;

public class RolloutsRegistrar {

  private final p4.a_2<x4.a_2> remoteConfigProvider;

  public RolloutsRegistrar(p4.a_2<x4.a_2> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  /**
   * A null userMetadata only logs a warning, and no subscriber is registered.
   */
  public void register(n_2 userMetadata) {
    if (userMetadata == null) {
      AppLogger.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }

    final RolloutsSubscriber subscriber = new RolloutsSubscriber(userMetadata);
    // The subscriber is made now, but it is registered under "firebase" only inside the callback
    // passed to remoteConfigProvider.
    this.remoteConfigProvider.a(provider -> registerRolloutsSubscriber(subscriber, provider));
  }

  private static void registerRolloutsSubscriber(RolloutsSubscriber subscriber, p4.b_2 provider) {
    x4.a_2 configProvider = (x4.a_2) provider.get();

    configProvider.a("firebase", subscriber);
    AppLogger.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
  }
}
