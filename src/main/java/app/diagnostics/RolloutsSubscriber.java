/*
 * Turns each rollouts state from Remote Config into the app's own RolloutAssignment list and
 * passes it to the metadata controller.
 */
package app.diagnostics;

import app.metadata.MetadataController;
import app.metadata.RolloutAssignment;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds only the user metadata given to it by RolloutsRegistrar, and hands it each new rollouts
 * state.
 */
public final class RolloutsSubscriber implements RolloutsStateSubscriber {

  private final MetadataController userMetadata;

  public RolloutsSubscriber(MetadataController userMetadata) {
    Intrinsics.checkNotNullParameter(userMetadata, "userMetadata");
    this.userMetadata = userMetadata;
  }

  @Override
  public void onRolloutsStateChanged(RolloutsState rolloutsState) {
    // Each call builds a fresh list from the whole state passed in. The controller receives every
    // assignment in that state, and an empty state yields an empty list.
    List<RolloutAssignment> assignments = new ArrayList<>();
    for (com.google.firebase.remoteconfig.interop.rollouts.RolloutAssignment assignment : rolloutsState.getRolloutAssignments()) {
      // The five fields are copied in the same order from the interop type into
      // app.metadata.RolloutAssignment, so this argument order must match that constructor.
      assignments.add(new RolloutAssignment(assignment.getRolloutId(), assignment.getVariantId(), assignment.getParameterKey(), assignment.getParameterValue(), assignment.getTemplateVersion()));
    }
    userMetadata.updateRolloutsState(assignments);
  }
}
