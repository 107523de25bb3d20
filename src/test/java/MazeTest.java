/*
 * Starts the maze sketch with a fixed seed, waits for its frames, and checks its cell grid and
 * player position from the test thread. start() gives a sketch that has drawn once. hold() mimics
 * a held arrow key across frames. joined() flood-fills corridor cells. The tests check that
 * corridors form one tree, that moves stop at walls, and that after a step the reachable corridors
 * still connect and reach far.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import processing.core.PApplet;

public class MazeTest {

  static final int[][] ARROWS = {
    { PApplet.UP, 0, -1 }, { PApplet.DOWN, 0, 1 }, { PApplet.LEFT, -1, 0 }, { PApplet.RIGHT, 1, 0 } };

  // the sketch as main starts it, with a fixed seed, once setup() and a first draw() have run
  static maze start() throws InterruptedException {
    maze m = new maze();
    // Seeded before runSketch, so the sketch's random calls start from the same state on every
    // run.
    m.randomSeed(1);
    PApplet.runSketch(new String[] { "maze" }, m);
    while (m.frameCount < 2)
      Thread.sleep(10);
    return m;
  }

  // hold an arrow key as Processing sets it, until the player steps or a whole frame has read it
  static void hold(maze m, int[] arrow) throws InterruptedException {
    int x = m.player.x, y = m.player.y, f = m.frameCount;
    m.key = PApplet.CODED;
    m.keyCode = arrow[0];
    m.keyPressed = true;
    // Ends as soon as the player moves, so one hold gives at most one step; if a wall blocks, it
    // ends after two frames.
    while (m.frameCount < f + 2 && m.player.x == x && m.player.y == y)
      Thread.sleep(1);
    m.keyPressed = false;
    f = m.frameCount;
    // Two frames with the key released keep the next hold from reading this press.
    while (m.frameCount < f + 2)
      Thread.sleep(1);
  }

  // corridor cells joined to (x, y) that are not seen yet
  static int joined(maze m, boolean[][] seen, int x, int y) {
    // Walls and visited cells end the recursion; the wall-only outer ring keeps x±1 and y±1 inside
    // the array.
    if (!m.cells[x][y] || seen[x][y])
      return 0;
    seen[x][y] = true;
    return 1 + joined(m, seen, x + 1, y) + joined(m, seen, x - 1, y) + joined(m, seen, x, y + 1) + joined(m, seen, x, y - 1);
  }

  @Test(timeout = 20000)
  public void setupGrowsATreeOfCorridorsFromTheCentre() throws InterruptedException {
    maze m = start();
    int c = m.gridSize / 2, last = m.gridSize - 1, count = 0, links = 0;
    assertTrue(m.cells[c][c]);
    assertEquals(c, m.player.x);
    assertEquals(c, m.player.y);
    for (int y = 0; y < m.gridSize; y++)
      for (int x = 0; x < m.gridSize; x++)
        if (m.cells[x][y]) {
          assertTrue("corridor on the outer ring", x > 0 && y > 0 && x < last && y < last);
          count++;
          // Counting only right and down neighbours counts each adjacent pair once.
          links += (m.cells[x + 1][y] ? 1 : 0) + (m.cells[x][y + 1] ? 1 : 0);
        }
    assertEquals(count, joined(m, new boolean[m.gridSize][m.gridSize], c, c));
    // A connected set with count-1 adjacencies has no loops: an L of 3 cells has 2.
    assertEquals(count - 1, links);
  }

  @Test(timeout = 20000)
  public void arrowKeysMoveAlongCorridorsAndStopAtWalls() throws InterruptedException {
    maze m = start();
    for (int[] a : ARROWS) {
      int x = m.player.x, y = m.player.y;
      boolean open = m.cells[x + a[1]][y + a[2]];
      hold(m, a);
      assertEquals(x + (open ? a[1] : 0), m.player.x);
      assertEquals(y + (open ? a[2] : 0), m.player.y);
    }
  }

  @Test(timeout = 20000)
  public void aStepKeepsWhatThePlayerReachesAndGrowsAWayOut() throws InterruptedException {
    maze m = start();
    int[] open = null;
    for (int[] a : ARROWS)
      if (m.cells[m.player.x + a[1]][m.player.y + a[2]])
        open = a;
    hold(m, open);
    int px = m.player.x, py = m.player.y, count = 0, far = 0;
    assertTrue(m.cells[px][py]);
    for (int y = 0; y < m.gridSize; y++)
      for (int x = 0; x < m.gridSize; x++)
        if (m.cells[x][y]) {
          count++;
          // Distance is the larger of the x and y gaps.
          far = Math.max(far, Math.max(Math.abs(x - px), Math.abs(y - py)));
        }
    assertEquals(count, joined(m, new boolean[m.gridSize][m.gridSize], px, py));
    assertTrue("farthest corridor " + far, far >= 20);
  }
}
