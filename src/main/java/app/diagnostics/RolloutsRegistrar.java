/*
 * Connects user metadata to Remote Config rollout updates once the Remote Config interop becomes
 * available through a Firebase Deferred. register wraps the metadata in a RolloutsSubscriber
 * immediately and defers only the subscription step. A null metadata is logged as a warning and
 * nothing is registered.
 */
package app.diagnostics;

import app.metadata.MetadataController;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop;

public class RolloutsRegistrar {

  private final Deferred<FirebaseRemoteConfigInterop> remoteConfigProvider;

  public RolloutsRegistrar(Deferred<FirebaseRemoteConfigInterop> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public void register(MetadataController userMetadata) {
    if (userMetadata == null) {
      AppLogger.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }

    final RolloutsSubscriber subscriber = new RolloutsSubscriber(userMetadata);
    // The subscriber is created now and captured by the lambda, so the subscription happens
    // whenever the deferred resolves, which can be after register has returned.
    this.remoteConfigProvider.whenAvailable(provider -> registerRolloutsSubscriber(subscriber, provider));
  }

  private static void registerRolloutsSubscriber(RolloutsSubscriber subscriber, Provider provider) {
    FirebaseRemoteConfigInterop remoteConfig = (FirebaseRemoteConfigInterop) provider.get();

    // The subscriber is registered under the "firebase" namespace.
    remoteConfig.registerRolloutsStateSubscriber("firebase", subscriber);
    AppLogger.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
  }
}
