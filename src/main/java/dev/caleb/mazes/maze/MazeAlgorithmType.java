/*
 * Maps each selectable algorithm to its shared singleton. next() cycles through them in
 * declaration order, and byName looks one up by constant name.
 */
package dev.caleb.mazes.maze;

/** The algorithms a maze generator can be set to. */
public enum MazeAlgorithmType {

    RECURSIVE_BACKTRACKER(RecursiveBacktrackerAlgorithm.INSTANCE),
    GROWING_TREE(GrowingTreeAlgorithm.INSTANCE),
    PRIM(PrimAlgorithm.INSTANCE),
    KRUSKAL(KruskalAlgorithm.INSTANCE);

    public static final MazeAlgorithmType[] VALUES = values();

    private final MazeAlgorithm algorithm;

    MazeAlgorithmType(MazeAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public MazeAlgorithm algorithm() {
        return algorithm;
    }

    /** The algorithm's own id. */
    public String id() {
        return algorithm.id();
    }

    /** The following type, wrapping around. */
    public MazeAlgorithmType next() {
        // From KRUSKAL, ordinal 3, (3 + 1) % 4 gives 0, which is RECURSIVE_BACKTRACKER.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    /**
     * Matches the constant name exactly rather than id(), and a null or unknown name returns the
     * fallback.
     */
    public static MazeAlgorithmType byName(String name, MazeAlgorithmType fallback) {
        for (MazeAlgorithmType type : VALUES) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return fallback;
    }
}
