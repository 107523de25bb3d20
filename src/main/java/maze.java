import processing.core.PApplet;
import processing.core.PVector;

public class maze extends PApplet {

  int cellSize = 7;
  int gridSize = 70;
  Player player;
  boolean[][] cells;
  boolean[][] reachable;

  public void setup() {
    size(gridSize * cellSize, gridSize * cellSize);
    frameRate(20);
    player = new Player(gridSize / 2, gridSize / 2);
    cells = new boolean[gridSize][gridSize];
    reachable = new boolean[gridSize][gridSize];
    for (int y = 0; y < gridSize; y++)
      for (int x = 0; x < gridSize; x++)
        cells[x][y] = reachable[x][y] = false;
    drawCorridor(gridSize / 2, gridSize / 2);
  }

  public void draw() {
    if (keyPressed) { 
      if (keyCode == UP)
        player.move(0, -1);
      if (keyCode == DOWN)
        player.move(0, 1);
      if (keyCode == LEFT)
        player.move(-1, 0);
      if (keyCode == RIGHT)
        player.move(1, 0);
    }
    background(0);
    noStroke();
    fill(255);
    for (int y = 0; y < gridSize; y++)
      for (int x = 0; x < gridSize; x++)
        if (cells[x][y])
          rect(x * cellSize, y * cellSize, cellSize, cellSize);
    fill(0, 255, 0, 160);
    for (int y = 0; y < gridSize; y++)
      for (int x = 0; x < gridSize; x++) {
      }
    fill(255, 0, 0);
    // Inset by one pixel, so the player is drawn 5×5 inside its 7×7 cell.
    rect(player.x * cellSize + 1, player.y * cellSize + 1, cellSize-2, cellSize-2);
  }

  public void drawCorridor(int x, int y) {
    cells[x][y] = true;
    // Re-checked after each branch returns, so a corridor keeps branching until no direction is
    // free.
    while (!deadEnd(x, y)) {
      int dx = 0;
      int dy = 0;
      // Keep drawing until exactly one of dx, dy is nonzero, giving one of the four
      // plus-directions.
      while (!((dx == 0) ^ (dy == 0))) {
        dx = floor(random(-1, 2));
        dy = floor(random(-1, 2));
      }
      if (freeCorridor(x + dx, y + dy))
        drawCorridor(x + dx, y + dy);
    }
  }

  public boolean freeCorridor(int x, int y) {
    if (cells[x][y])
      return false;
    // don't touch other cells, but allow for crossings
    int neighbors = 0;
    for (int dy = -1; dy < 2; dy++)
      for (int dx = -1; dx < 2; dx++)
        if (x + dx < 0 || y + dy < 0 || x + dx >= gridSize || y + dy >= gridSize)
          return false;
        else
          if (cells[x + dx][y + dy])
            if (dx != 0 
              && dy != 0)
              if (cells[x][y + dy] || cells[x + dx][y]) 
                ; // this is fine
              else
                return false; // two pixels touching to form diagonal are not allowed
            else
              ++neighbors;
    // Exactly one plus-neighbour may already be set: the cell it extends.
    return (neighbors <= 1 && neighbors != 0);
  }

  public boolean deadEnd(int x, int y)
  {
    // expect to be dead end when we have no moveable neighbors
    for (int dy = -1; dy < 2; dy++)
      for (int dx = -1; dx < 2; dx++)
        if (((dx == 0) ^ (dy == 0)) && freeCorridor(x + dx, y + dy))
          return false;
    return true;
  }

  class Player {
  
    int x, y;
  
    Player(int x, int y) {
      this.x = x;
      this.y = y;
    }
  
    public void move(int dx, int dy) {
      if (cells[x + dx][y + dy]) {
        x += dx;
        y += dy;
        // make corridor to way out if needed
        // clear info about what we can reach
        for (int y1 = 0; y1 < gridSize; y1++)
          for (int x1 = 0; x1 < gridSize; x1++)
            reachable[x1][y1] = false;
        PVector wayOut = findWayOutOf(x, y, 0, 0);
        // transfer what we found
        for (int y1 = 0; y1 < gridSize; y1++)
          for (int x1 = 0; x1 < gridSize; x1++)
            cells[x1][y1] = reachable[x1][y1];
        if (wayOut != null)
          drawCorridor((int)wayOut.x, (int)wayOut.y);
      }
    }
  }


  public PVector findWayOutOf(int x, int y, int fromDx, int fromDy)
  {
    PVector result = null;
    // do we need a way out yet?
    if (abs(x - player.x) >= 20 || abs(y - player.y) >= 20)
      return new PVector(x, y);
    // mark, so that we won't revisit
    reachable[x][y] = true;
    // find connected neighbors and pursue recursive search
    for (int dy = -1; dy < 2; dy++)
      for (int dx = -1; dx < 2; dx++)
        if (((dx == 0) ^ (dy == 0)) // restrict to plus-neighborhood
          && (dx != fromDx || dy != fromDy) // don't go back where we came from 
          && cells[x + dx][y + dy]) {
          PVector found = findWayOutOf(x + dx, y + dy, -dx, -dy);
          if (found != null)
            result = found;
        }
    // Neighbours are scanned in a fixed order, so the last one that found a way out wins.
    return result;  // result is result of last successful search
  }

  static public void main(String[] args) {
    PApplet.main(new String[] { "--bgcolor=#c0c0c0", "maze" });
  }
}
