/*
 * Finds a route across a grid of per-cell costs using a best-first search with a
 * Manhattan-distance estimate. setCostMap must run before findRoute, because it builds or
 * refreshes the Cell grid that getCell, markCell and clearCells all read. findRoute repeatedly
 * picks the cheapest frontier cell, and markCell expands it through updateValue. updateValue
 * applies the optional direction map, links each reached cell to its predecessor and collects
 * newly reached cells in newFrontiers. Once the target enters the frontier, the prev links are
 * walked back into a flat array of x,y pairs.
 */
package com.melvevio.games.pathfinder;

import com.badlogic.gdx.utils.Array;

public class AStar {
    /**
     * Indexed [y][x]; a negative cost marks a cell as blocked, since getCell then returns null for
     * it.
     */
    private Cell[][] cells;
    /**
     * Open list of cells reached but not yet expanded, scanned linearly by selectFrontier.
     */
    private final Array<Cell> frontiers = new Array<Cell>();
    /**
     * Cells first reached during the current markCell call; findRoute appends them to frontiers
     * afterwards.
     */
    protected final Array<Cell> newFrontiers = new Array<Cell>();
    /**
     * Expanded cells in expansion order, with the target appended once found; only its last entry
     * is read, as the start of the backtrack.
     */
    private final Array<Cell> path = new Array<Cell>();
    /**
     * Steps from the cell after the start up to the target, built by following prev links.
     */
    private final Array<Cell> route = new Array<Cell>();
    /**
     * Cache of diagonal step costs indexed by the two orthogonal neighbour costs; 0 means not yet
     * computed.
     */
    private float[][] diagonals;
    /**
     * Optional per-cell movement restrictions, indexed [y][x] like the cost map; null allows every
     * move.
     */
    private int[][] directionMap;

    private boolean allowDiagonal;
    private Callback callback;

    public AStar() {
        setAllowDiagonal(true);
    }

    public void setAllowDiagonal(boolean allow) {
        allowDiagonal = allow;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The first call sizes the grid from this array. Later calls reuse that grid and only
     * overwrite costs, so a later map must not exceed the first one's dimensions; cells outside a
     * smaller one are blocked.
     */
    public void setCostMap(int[][] costs) {
        // On the first call, the grid size comes from the row count and the first row's length.
        if (cells == null) {
            cells = new Cell[costs.length][costs[0].length];
            for (int y = 0; y < costs.length; y++) {
                for (int x = 0; x < costs[y].length; x++) {
                    cells[y][x] = new Cell(x, y, costs[y][x]);
                }
            }
        } else {
            clearCells();
            for (int y = 0; y < cells.length; y++) {
                for (int x = 0; x < cells[y].length; x++) {
                    cells[y][x].cost = y < costs.length && x < costs[y].length ? costs[y][x] : -1;
                }
            }
        }

        // Recreated on every call so the cached diagonal costs start empty; Java already
        // zero-fills the array, so the loop writes the same zeros.
        diagonals = new float[10][10];
        for (int j = 0; j < diagonals.length; j++) {
            for (int i = 0; i < diagonals[0].length; i++) {
                diagonals[j][i] = 0f;
            }
        }


    }

    public void setDirectionMap(int[][] map) {
        directionMap = map;
    }

    public int[] findRoute(int startX, int startY, int stopX, int stopY) {
        // Null when the target is off the grid or blocked; the search then runs until the frontier
        // empties and returns null.
        Cell target = getCell(stopX, stopY);

        clearCells();
        frontiers.clear();
        path.clear();
        route.clear();
        newFrontiers.clear();

        boolean found = false;

        // The start is read straight from the array, so it must be in bounds, and its own cost is
        // not checked.
        Cell cell = cells[startY][startX];
        // Already at the target: the route has no steps.
        if (cell == target) return new int[0];

        cell.v = 0;
        // Same Manhattan estimate as calculateH; e.g. start (0,0) and stop (3,2) give h = 5.
        cell.h = Math.abs(stopX - cell.x) + Math.abs(stopY - cell.y);

        // Marking the start as in-path keeps updateValue from relinking it, so its prev stays null
        // and ends the backtrack.
        cell.inPath = true;
        addFrontier(cell);

        while (found == false) {
            cell = selectFrontier();

            path.add(cell);
            cell.inPath = true;

            markCell(cell, stopX, stopY);
            if (newFrontiers.size > 0) {
                frontiers.addAll(newFrontiers);
            }

            // An empty frontier means nothing more is reachable, so the loop ends with found still
            // false and null is returned.
            if (frontiers.size == 0) break;

            // The search stops as soon as any expanded cell reaches the target, not when the
            // target itself is selected.
            if (frontiers.contains(target, true)) {
                path.add(target);
                found = true;
            }
        }

        if (found) {
            cell = path.get(path.size - 1);

            // The start has no prev, so it is left out of the route, while the target is included.
            while (cell.prev != null) {
                route.add(cell);
                cell = cell.prev;
            }

            route.reverse();

            // Pairs are flattened as x0,y0,x1,y1 and so on; e.g. from (0,0) to (2,0) on an open
            // row this gives {1,0,2,0}.
            int[] pointsInt = new int[route.size * 2];
            for (int i = 0; i < route.size; i++) {
                pointsInt[i * 2] = route.get(i).x;
                pointsInt[i * 2 + 1] = route.get(i).y;

            }

            return pointsInt;


        }

        return null;
    }

    private void clearCells() {
        for (int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[0].length; x++) {
                cells[y][x].reset();
            }
        }

    }

    /**
     * Diagonal step cost is the hypotenuse of the two orthogonal neighbours' costs: 1 and 1 give
     * about 1.414, 3 and 4 give 5. Costs of 10 or more bypass the cache.
     */
    private float getCost(int cost1, int cost2) {
        if (cost1 >= diagonals.length || cost2 >= diagonals.length) {
            return (float) Math.sqrt(cost1 * cost1 + cost2 * cost2);
        }

        // Either order of the pair is checked, but only the [cost1][cost2] slot is filled; a
        // result of 0, from two zero costs, is recomputed each time.
        if (diagonals[cost1][cost2] != 0) return diagonals[cost1][cost2];
        if (diagonals[cost2][cost1] != 0) return diagonals[cost2][cost1];

        diagonals[cost1][cost2] = (float) Math.sqrt(cost1 * cost1 + cost2 * cost2);
        return diagonals[cost1][cost2];

    }

    protected void markCell(Cell cell, int stopX, int stopY) {
        Cell c;

        // Reset for each expansion so that findRoute only appends cells reached from this one.
        newFrontiers.clear();

        removeFrontier(cell);

        // The neighbours are the cells at y+1, x+1, y-1 and x-1; getCell returns null for off-grid
        // or blocked ones.
        Cell cn = getCell(cell.x, cell.y + 1);
        if (cn != null) {
            updateValue(cell, cn, stopX, stopY);
        }

        Cell ce = getCell(cell.x + 1, cell.y);
        if (ce != null) {
            updateValue(cell, ce, stopX, stopY);

        }

        // A diagonal is tried only when both orthogonal cells beside it are open, so a path cannot
        // cut past a blocked corner.
        if (allowDiagonal && cn != null && ce != null) {
            c = getCell(cell.x + 1, cell.y + 1);
            if (c != null)
                updateValue(cell, c, stopX, stopY, getCost(cn.cost, ce.cost));
        }

        Cell cs = getCell(cell.x, cell.y - 1);

        if (cs != null) {
            updateValue(cell, cs, stopX, stopY);

        }

        if (allowDiagonal && cs != null && ce != null) {
            c = getCell(cell.x + 1, cell.y - 1);
            if (c != null)
                updateValue(cell, c, stopX, stopY, getCost(cs.cost, ce.cost));
        }

        Cell cw = getCell(cell.x - 1, cell.y);

        if (cw != null) {
            updateValue(cell, cw, stopX, stopY);
        }

        if (allowDiagonal && cn != null && cw != null) {
            c = getCell(cell.x - 1, cell.y + 1);
            if (c != null)

                updateValue(cell, c, stopX, stopY, getCost(cn.cost, cw.cost));
        }

        if (allowDiagonal && cs != null && cw != null) {
            c = getCell(cell.x - 1, cell.y - 1);
            if (c != null)

                updateValue(cell, c, stopX, stopY, getCost(cs.cost, cw.cost));

        }


    }

    /**
     * Manhattan distance; it ignores cell costs and diagonal moves.
     */
    protected float calculateH(Cell cell, int stopX, int stopY) {
        return Math.abs(stopX - cell.x) + Math.abs(stopY - cell.y);
    }

    /**
     * An orthogonal step costs the entered cell's own cost.
     */
    protected void updateValue(Cell origin, Cell cell, int stopX, int stopY) {
        updateValue(origin, cell, stopX, stopY, cell.cost);
    }

    private void updateValue(Cell origin, Cell cell, int stopX, int stopY, float cost) {

        boolean success = false;

        if (!checkDirection(origin, cell)) {
            return;
        }

        float v = origin.v + cost;
        float h = calculateH(cell, stopX, stopY);

        // Cells that have already been expanded are never relinked.
        if (cell.inPath) {
            success = false;
        } else if (!cell.isFrontier) {
            cell.prev = origin;
            cell.v = v;
            cell.h = h;
            success = true;
            if (callback != null) callback.onUpdateValue(v);
        } else {
            // An existing frontier cell is relinked only if the route through origin is strictly
            // cheaper; it is already in frontiers, so it is not queued again.
            if (cell.total() > v + h) {
                cell.prev = origin;
                cell.v = v;
                cell.h = h;
                success = false;
                if (callback != null) callback.onUpdateValue(v);
            }
        }

        if (success) {
            cell.isFrontier = true;
            newFrontiers.add(cell);
        }

    }

    // a cell's direction value blocks moves along that axis, both out of and into the cell
    private boolean checkDirection(Cell origin, Cell dest) {
        if (directionMap == null) return true;

        // Values 4, 2, 3 and 1 block moves toward larger x, smaller x, larger y and smaller y; a
        // diagonal move is refused if either of its axes is blocked.
        int originDir = directionMap[origin.y][origin.x];
        int destDir = directionMap[dest.y][dest.x];

        if (dest.x > origin.x) {
            if (originDir == 4) return false;
            if (destDir == 4) return false;
        }

        if (dest.x < origin.x) {
            if (originDir == 2) return false;
            if (destDir == 2) return false;
        }

        if (dest.y > origin.y) {
            if (originDir == 3) return false;
            if (destDir == 3) return false;

        }

        if (dest.y < origin.y) {
            if (originDir == 1) return false;
            if (destDir == 1) return false;
        }


        return true;
    }

    private void addFrontier(Cell cell) {
        cell.isFrontier = true;
        frontiers.add(cell);
    }

    protected void removeFrontier(Cell cell) {
        cell.isFrontier = false;
        frontiers.removeValue(cell, true);
    }

    protected Cell getCell(int x, int y) {
        if (y < 0 || y >= cells.length) return null;
        // The width is taken from the first row, so all rows are expected to have equal length.
        if (x < 0 || x >= cells[0].length) return null;

        Cell cell = cells[y][x];

        if (cell.cost < 0) return null;
        return cell;
    }

    private Cell selectFrontier() {
        Cell lowest = null;

        for (Cell cell : frontiers) {
            if (lowest == null) {
                lowest = cell;
            } else {
                // Because of <=, the last of several equally cheap cells in the list wins, which
                // favours the most recently added.
                if (cell.total() <= lowest.total()) {
                    lowest = cell;
                }
            }
        }

        return lowest;
    }

    /**
     * Receives the new path cost each time updateValue sets a cell's values.
     */
    public interface Callback {
        public void onUpdateValue(float value);
    }
}
