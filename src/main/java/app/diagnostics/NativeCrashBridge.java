/*
 * Lets callers use a native crash component that arrives later through a Firebase Deferred. The
 * constructor registers a callback that stores the component in an atomic reference once the
 * deferred delivers it. Until then, the query methods answer with a files object whose getters all
 * return null, or with false. Opening a session does not read that reference: each call queues its
 * own whenAvailable callback, so the open runs on the component once it arrives.
 */
package app.diagnostics;

import a4.F_2;
import a4.G_2;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class NativeCrashBridge implements NativeCrashComponent {
  /**
   * Shared instance that getSessionFiles returns while nativeComponentRef is still null; it is
   * created once in the static block at the end of the class.
   */
  private static final NativeSessionFiles nullSessionFiles;
  private final AtomicReference<NativeCrashComponent> nativeComponentRef;
  private final Deferred<NativeCrashComponent> deferredComponent;
  
  public NativeCrashBridge(Deferred<NativeCrashComponent> deferredComponent) {
    this.nativeComponentRef = new AtomicReference<>(null);
    this.deferredComponent = deferredComponent;
    // Once the deferred resolves, this callback fills nativeComponentRef; before that, every read
    // of the reference sees null.
    deferredComponent.whenAvailable(provider -> onNativeComponentReady(provider));
  }

  private void onNativeComponentReady(Provider provider) {
    AppLogger.getInstance().debug("Crashlytics native component now available.");
    this.nativeComponentRef.set((NativeCrashComponent)provider.get());
  }

  private static void openSessionOnNative(String sessionId, String generator, long startedAtSeconds, G_2 sessionData, Provider provider) {
    NativeCrashComponent component = (NativeCrashComponent) provider.get();
    component.beginOpenSession(sessionId, generator, startedAtSeconds, sessionData);
  }

  /**
   * Every getter returns null, so callers of getSessionFiles must null-check each directory and
   * the metadata, whether or not the native component has arrived.
   */
  private static final class NullNativeComponent implements NativeSessionFiles {
    @Override
    public File getCrashesDir() {
        return null;
    }

    @Override
    public File getSessionDir() {
        return null;
    }

    @Override
    public File getReportsDir() {
        return null;
    }

    @Override
    public F_2.a_2 getFileMetadata() {
        return null;
    }

    @Override
    public File getNativeLogDir() {
        return null;
    }

    @Override
    public File getInitialFilesDir() {
        return null;
    }

    @Override
    public File getMinidumpDir() {
        return null;
    }
  }

  @Override
  public NativeSessionFiles getSessionFiles(String sessionId) {
    NativeCrashComponent component = this.nativeComponentRef.get();
    // For example, a call made before onNativeComponentReady has run returns nullSessionFiles for
    // any sessionId, rather than null.
    if (component == null) {
      return nullSessionFiles;
    }
    return component.getSessionFiles(sessionId);
  }

  @Override
  public boolean isReady() {
    NativeCrashComponent component = this.nativeComponentRef.get();
    // False both while no component has arrived and when the component that arrived reports itself
    // not ready.
    return component != null && component.isReady();
  }

  @Override
  public boolean hasSession(String sessionId) {
    NativeCrashComponent component = this.nativeComponentRef.get();
    return component != null && component.hasSession(sessionId);
  }

  @Override
  public void beginOpenSession(final String sessionId, final String generator, final long startedAtSeconds, final G_2 sessionData) {
    AppLogger.getInstance().info("Deferring native open session: " + sessionId);
    // This is queued on the deferred rather than read from nativeComponentRef, so a session begun
    // before the native component loads is still opened once it does. The lambda captures the four
    // arguments until then.
    this.deferredComponent.whenAvailable(provider -> openSessionOnNative(sessionId, generator, startedAtSeconds, sessionData, provider));
  }

  static {
      nullSessionFiles = new NullNativeComponent();
  }
}
