/*
 * Splits tiled map layers into a grid of LayerCell actors. Each cell covers a block of tiles no
 * larger than cellMaxW by cellMaxH pixels and is drawn from its own sprite cache. The grid is
 * built lazily: draw calls cache whenever cached is false, which holds at first and after
 * addLayerId or removal from a parent. cache fills every cell from each listed layer in order.
 * Each draw then calls setView, which shows only the cells overlapping the camera's view.
 */
package com.melvevio.games.tiled.cell;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Tiled map layer
 *
 */

public class TileLayerCell extends Group {

    private final TiledMap map;
    private final int mapWidth;
    private final int mapHeight;
    private final int tilePixelWidth;
    private final int tilePixelHeight;

    private int[] layers;
    private boolean cached = false;
    private OrthographicCamera camera;

    private LayerCell[][] layerCells;
    private final int levelWidth;
    private final int levelHeight;
    /**
     * Whole tiles per cell: cellMaxW 500 with 32-pixel tiles gives 15 tiles, a 480-pixel cell.
     */
    private final int tilePerCellX;
    private final int tilePerCellY;
    private final int cellWidth;
    private final int cellHeight;
    /**
     * Cells needed to cover the level, rounded up. A 100-tile-wide map of 32-pixel tiles is 3200
     * pixels, and 3200/480 is 6.67, so there are 7 columns; the last lies only partly inside the
     * map.
     */
    private final int numCellX;
    private final int numCellY;

    private Rectangle viewBounds = new Rectangle();

    /**
     * Cell size in pixels for LayerCell and setView; for positive sizes it equals cellWidth and
     * cellHeight.
     */
    private int calcCellW;
    private int calcCellH;
    /**
     * Cell indices of the view's edges at the last visibility pass.
     */
    private int lastBoundX1;
    private int lastBoundY1;
    private int lastBoundX2;
    private int lastBoundY2;

    /**
     *
     * @param cellMaxW max spriteCahce width
     * @param cellMaxH max spriteCahce height
     */
    public TileLayerCell(final TiledMap map, OrthographicCamera camera ,int layerId, int cellMaxW,int cellMaxH) {

        // Without a transform the group does not flush the batch or set a transform matrix when
        // drawing its cells.
        setTransform(false);
        this.map = map;
        this.camera = camera;

        MapProperties prop = map.getProperties();

        mapWidth = prop.get("width", Integer.class);
        mapHeight = prop.get("height", Integer.class);
        tilePixelWidth = prop.get("tilewidth", Integer.class);
        tilePixelHeight = prop.get("tileheight", Integer.class);

        levelWidth = mapWidth * tilePixelWidth;
        levelHeight = mapHeight * tilePixelHeight;

        // Integer division drops partial tiles, so a cell never exceeds cellMaxW by cellMaxH
        // pixels.
        tilePerCellX = cellMaxW / tilePixelWidth;
        tilePerCellY = cellMaxH / tilePixelHeight;

        cellWidth = tilePerCellX * tilePixelWidth;
        cellHeight = tilePerCellY * tilePixelHeight;

        numCellX =  (int) Math.ceil((float)levelWidth / cellWidth);
        numCellY =  (int) Math.ceil((float)levelHeight / cellHeight);

        this.calcCellW = tilePixelWidth * (int) (cellMaxW / (float)tilePixelWidth);
        this.calcCellH = tilePixelHeight * (int) (cellMaxH / (float)tilePixelHeight);

        addLayerId(layerId);
    }

    private int[] cloneArray(int[] arr) {
        int[] clone = new int[arr.length];
        for(int i = 0;i<arr.length;i++)
            clone[i] = arr[i];
        return clone;
    }

    /**
     * Appends the layer index after the existing ones; a repeated id is kept and is filled again.
     * Clearing cached makes the next draw rebuild the cells.
     */
    public void addLayerId(int id) {
        if(layers != null) {
            int[] old = cloneArray(layers);
            layers = new int[old.length + 1];
            int i = 0;
            for(i =0 ;i<old.length;i++) {
                layers[i] = old[i];
            }
            layers[i] = id; // new one
        } else {
            layers = new int[]{id};
        }
        cached = false;
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        // A null parent means removal. The cells' sprite caches are disposed and cached is
        // cleared, so adding the group again rebuilds them on its next draw.
        if(parent == null) {
            clearCells();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Rebuilding must come before setView, which reads every entry of layerCells.
        if(!cached) {
            clearCells();
            cache();
        }

        setView();
        super.draw(batch, parentAlpha);
    }


    private void clearCells() {
        if(layerCells == null)
            return;

        LayerCell cell;
        for(int x=0;x<numCellX;x++) {
            for(int y=0;y<numCellY;y++) {
                cell = layerCells[x][y];
                if(cell != null)
                    cell.dispose();
            }
        }
        // Disposed cells are dropped, so they are released once and the next draw rebuilds them.
        layerCells = null;
        cached = false;
    }

    private void setView() {
        float width = camera.viewportWidth *camera.zoom;
        float height = camera.viewportHeight *camera.zoom;

        viewBounds.set(camera.position.x - width / 2, camera.position.y - height / 2, width, height);

        // Integer division by cell size: with 480-pixel cells, a view from x 400 to 1200 spans
        // cell columns 0 to 2.
        int newBoundX1 = (int) (viewBounds.x / calcCellW);
        int newBoundY1 = (int) (viewBounds.y / calcCellH);
        int newBoundX2 = (int) ( (viewBounds.x + viewBounds.width) / calcCellW);
        int newBoundY2 = (int) ( (viewBounds.y + viewBounds.height) / calcCellH );

        // Visibility changes only when the view crosses a cell boundary, so an unchanged range
        // skips the loop over all cells.
        if(lastBoundX1 == newBoundX1 && lastBoundX2 == newBoundX2 && lastBoundY1 == newBoundY1 && lastBoundY2 == newBoundY2) {
            return;
        }

        lastBoundX1 = newBoundX1;
        lastBoundY1 = newBoundY1;
        lastBoundX2 = newBoundX2;
        lastBoundY2 = newBoundY2;

        LayerCell cell;
        for(int x=0;x<numCellX;x++) {
            for(int y=0;y<numCellY;y++) {
                cell = layerCells[x][y];

                // A cell is hidden only when it lies wholly beyond one edge of the view; a cell
                // that overlaps or touches the view is shown.
                if(cell.getRight() < viewBounds.x) // left
                    cell.setVisible(false);
                else if(cell.getX() > viewBounds.x + viewBounds.width) // right
                    cell.setVisible(false);
                else if(cell.getTop() < viewBounds.y) // bottom
                    cell.setVisible(false);
                else if(cell.getY() > viewBounds.y + viewBounds.height)  // top
                    cell.setVisible(false);
                else
                    cell.setVisible(true);
            }
        }
    }

    /**
     * The given layers are filled into the same cells, stacked in the order they were added. The
     * last bounds are reset so setView shows the new cells.
     */
    private void cache() {
        clearChildren();
        layerCells = new LayerCell[numCellX][numCellY];

        for (int id : layers) {
            // Layers are looked up by index in the map's layer list and must be tile layers, or
            // the cast fails.
            createCells((TiledMapTileLayer) map.getLayers().get(id));
        }

        lastBoundX1 = Integer.MIN_VALUE;
        cached = true;
    }

    private void createCells(TiledMapTileLayer layer) {
        LayerCell layerCell;

        for(int x=0;x<numCellX;x++) {
            for(int y=0;y<numCellY;y++) {
                // Cells made for the first layer are reused by later ones. fillTile appends each
                // later layer's tiles to the same cell and re-caches them all, so later layers
                // draw on top.
                layerCell  = layerCells[x][y];
                if(layerCell == null) {
                    layerCell = new LayerCell(calcCellW,calcCellH);
                    layerCells[x][y] = layerCell;
                }

                // Placed before fillTile, because caching takes the cell's position.
                layerCell.setX(x * cellWidth);
                layerCell.setY(y * cellHeight);
                // A cell's tiles start at its column times tilePerCellX. In a last, partial cell,
                // coordinates past the map have no tile cell and are skipped.
                layerCell.fillTile(layer,x * tilePerCellX,y * tilePerCellY, tilePerCellX,tilePerCellY,tilePixelWidth,tilePixelHeight);

                addActor(layerCell);

                // Cells start hidden, and setView reveals those in view.
                layerCell.setVisible(false);
            }
        }

    }


}
