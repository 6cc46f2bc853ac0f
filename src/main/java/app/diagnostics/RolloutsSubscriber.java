package app.diagnostics;

import F5.m_2;

import Z3.n_2;

/**
 * Holds only the user metadata given to it by RolloutsRegistrar.
 */
public final class RolloutsSubscriber implements y4.a_2 {

  private final n_2 userMetadata;

  public RolloutsSubscriber(n_2 userMetadata) {
    m_2.e(userMetadata, "userMetadata");
    this.userMetadata = userMetadata;
  }
}
