package app.diagnostics;

import a4.F_2;
import a4.G_2;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Passes calls to the native component once deferredComponent supplies it. Until then, isReady and
 * hasSession are false and getSessionFiles returns the stub whose getters all give null.
 */
public final class NativeCrashBridge implements NativeCrashComponent {
  private static final NativeSessionFiles noOpComponent;
  /**
   * Set from the deferredComponent callback and read by every query, so a query sees either null
   * or the delivered component.
   */
  private final AtomicReference<NativeCrashComponent> nativeComponentRef;
  private final Deferred<NativeCrashComponent> deferredComponent;
  
  public NativeCrashBridge(Deferred<NativeCrashComponent> deferredComponent) {
    this.nativeComponentRef = new AtomicReference<>(null);
    this.deferredComponent = deferredComponent;
    final NativeCrashBridge bridge = this;
    deferredComponent.whenAvailable(provider -> bridge.onNativeComponentReady(provider));
  }

  private void onNativeComponentReady(Provider provider) {
    AppLogger.getInstance().debug("Crashlytics native component now available.");
    this.nativeComponentRef.set((NativeCrashComponent)provider.get());
  }

  private static void openSessionOnNative(String sessionId, String sessionIdAlt, long timestamp, G_2 session, Provider provider) {
    NativeCrashComponent componentGet = (NativeCrashComponent) provider.get();
    componentGet.beginOpenSession(sessionId, sessionIdAlt, timestamp, session);
  }

  /**
   * Every getter returns null, so callers must handle null directories and metadata whenever the
   * native component has not arrived.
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
  public NativeSessionFiles getSessionFiles(String string) {
    NativeCrashComponent componentGet = this.nativeComponentRef.get();
    if (componentGet == null) {
      return noOpComponent;
    }
    return componentGet.getSessionFiles(string);
  }

  @Override
  public boolean isReady() {
    NativeCrashComponent componentGet = this.nativeComponentRef.get();
    return (componentGet != null && componentGet.isReady()) ? true : false;
  }

  @Override
  public boolean hasSession(String sessionId) {
    NativeCrashComponent componentGet = this.nativeComponentRef.get();
    return (componentGet != null && componentGet.hasSession(sessionId)) ? true : false;
  }

  @Override
  public void beginOpenSession(final String sessionId, final String uuid, final long timestamp, final G_2 crashSession) {
    AppLogger.getInstance().info("Deferring native open session: " + sessionId);
    this.deferredComponent.whenAvailable(provider -> openSessionOnNative(sessionId, uuid, timestamp, crashSession, provider));
  }

  static {
      NativeSessionFiles nativeSessionFiles = new NullNativeComponent();
      noOpComponent = nativeSessionFiles;
  }
}
