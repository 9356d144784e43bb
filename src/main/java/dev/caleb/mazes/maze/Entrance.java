package dev.caleb.mazes.maze;

/**
 * A doorway through the outer wall.
 *
 * @param x  cell column
 * @param y  cell row
 * @param side the face of the cell the door punches through
 */
public record Entrance(int x, int y, Direction side) {}
