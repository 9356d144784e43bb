package dev.caleb.mazes.network;

/**
 * The kinds of button the generator exposes, carried in {@link MazeActionPayload}.
 *
 * <p>These are verbs, not states. The state they act on lives on the block
 * entity, and the server decides what each one means given what is currently
 * going on.
 */
public enum MazeAction {
    /** Start a build. */
    BUILD,
    /** Roll a new random seed, so the same settings give another maze. */
    REFRESH_SEED,
    /** Forget the sketched shape, returning the plan to a full rectangle. */
    CLEAR_SHAPE
}
