/*
 * Checks that settings clamp each field into its range and convert percentages to fractional
 * generator parameters.
 */
package dev.caleb.mazes.maze;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MazeSettingsTest {

    private static final MazeLimits LIMITS = new MazeLimits(20, 5, 3, 2, 4);

    private static MazeSettings settings(int v) {
        return new MazeSettings(v, v, v, v, v, v, v, v, v, MazeAlgorithmType.PRIM);
    }

    @Test
    void clampsEachFieldToLimits() {
        // Cell counts clamp to 20, the next three fields to 5, 3 and 2, and the seventh to 4, with
        // the percentage fields capped at 100. Below range, the first five go to 1 and the rest to
        // 0.
        assertEquals(new MazeSettings(20, 20, 5, 3, 2, 100, 4, 100, 100, MazeAlgorithmType.PRIM),
                settings(500).clamped(LIMITS));
        assertEquals(new MazeSettings(1, 1, 1, 1, 1, 0, 0, 0, 0, MazeAlgorithmType.PRIM),
                settings(-5).clamped(LIMITS));
        MazeSettings inRange = new MazeSettings(12, 7, 4, 2, 1, 30, 3, 40, 60, MazeAlgorithmType.KRUSKAL);
        assertEquals(inRange, inRange.clamped(LIMITS));
    }

    @Test
    void convertsPercentagesToFractions() {
        MazeSettings s = new MazeSettings(7, 9, 3, 2, 1, 25, 3, 10, 75, MazeAlgorithmType.PRIM);

        // Percent fields become fractions (10 to 0.10, 75 to 0.75, 25 to 0.25), the seed given
        // goes third, and fields 3 to 5 do not appear.
        assertEquals(new MazeParams(7, 9, 42L, 0.10, 0.75, 0.25, 3), s.toParams(42L));
    }
}
