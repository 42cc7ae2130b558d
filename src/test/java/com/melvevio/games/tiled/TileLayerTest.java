/*
 * Tests two tile layer actors against a built 40 by 30 map. TileLayerBuf must draw the same frames
 * with and without its cache as the camera moves. TileLayerCell, at cell sizes 200 and 1000, must
 * draw the chosen layers at their map positions, over actors added earlier, and follow the camera.
 */
package com.melvevio.games.tiled;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.Gl;
import com.melvevio.games.tiled.cell.TileLayerCell;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class TileLayerTest {
	static final int WHITE = 0xffffffff, ORANGE = 0xff8000ff, BLUE = 0x0000ffff, GREEN = 0x00ff00ff, BLACK = 0x000000ff;

	private static TiledMapTileLayer.Cell cell(int rgba) {
		// Each tile is a 16 px square of one colour.
		return new TiledMapTileLayer.Cell().setTile(new StaticTiledMapTile(new TextureRegion(Gl.square(16, rgba))));
	}

	/** 40x30 tiles of 16 px: layer 0 white in the left half and orange in the right, layer 1 one blue tile at 5,5. */
	public static TiledMap map() {
		TiledMap map = new TiledMap();
		MapProperties prop = map.getProperties();
		prop.put("width", 40);
		prop.put("height", 30);
		prop.put("tilewidth", 16);
		prop.put("tileheight", 16);
		TiledMapTileLayer base = new TiledMapTileLayer(40, 30, 16, 16), top = new TiledMapTileLayer(40, 30, 16, 16);
		// One Cell per colour is shared by every position it fills.
		TiledMapTileLayer.Cell white = cell(WHITE), orange = cell(ORANGE);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++) base.setCell(x, y, x < 20 ? white : orange);
		top.setCell(5, 5, cell(BLUE));
		map.getLayers().add(base);
		map.getLayers().add(top);
		return map;
	}

	private static void move(Stage stage, float x, float y) {
		stage.getCamera().translate(x, y, 0);
		stage.getCamera().update();
	}

	@Test
	void bufferDrawsTheSamePixelsAsTheRenderer() throws Exception {
		Gl.run(() -> {
			Stage stage = new Stage();
			TileLayerBuf layer = new TileLayerBuf((OrthographicCamera) stage.getCamera(), map(), 0, stage.getBatch());
			stage.addActor(layer);
			// The moves sum to zero in both axes, so the camera is back where it began when layer
			// 1 is added.
			float[][] moves = {{3, 2}, {4, -5}, {250, 130}, {-257, -127}};
			for (float[] m : moves) {
				// Each camera position is drawn once without the cache and once with it before the
				// next move.
				layer.setUseCache(false, 0);
				Object direct = Gl.frame(stage);
				layer.setUseCache(true, 0);
				assertEquals(direct, Gl.frame(stage));
				move(stage, m[0], m[1]);
			}
			layer.addLayerId(1);
			Object cached = Gl.frame(stage);
			// Tile 5,5 covers 80 to 96 on both axes, and column 20, the first orange one, starts
			// at x 320.
			assertEquals(BLUE, Gl.pixel(88, 88));
			assertEquals(ORANGE, Gl.pixel(330, 10));
			layer.setUseCache(false, 0);
			assertEquals(Gl.frame(stage), cached);
			layer.dispose();
		});
	}

	@Test
	void cellsDrawTheGivenLayersWhereTheMapPutsThemOverEarlierActors() throws Exception {
		Gl.run(() -> {
			for (int cellSize : new int[]{200, 1000}) {
				Stage stage = new Stage();
				Image under = new Image(Gl.square(50, GREEN));
				under.setPosition(300, 300);
				stage.addActor(under);
				TileLayerCell layer = new TileLayerCell(map(), (OrthographicCamera) stage.getCamera(), 0, cellSize, cellSize);
				stage.addActor(layer);

				Gl.frame(stage);
				assertEquals(WHITE, Gl.pixel(10, 10));
				assertEquals(WHITE, Gl.pixel(319, 470));
				assertEquals(ORANGE, Gl.pixel(321, 10));
				assertEquals(ORANGE, Gl.pixel(630, 470));
				// The green image under 310,310 is hidden because the layer was added after it.
				assertEquals(WHITE, Gl.pixel(310, 310));
				assertEquals(WHITE, Gl.pixel(88, 88));

				layer.addLayerId(1);
				Gl.frame(stage);
				assertEquals(BLUE, Gl.pixel(88, 88));

				// With the camera 100 to the right, the white-orange edge at map x 320 shows at
				// 220. The map's right edge at 640 shows at 540, and nothing is drawn beyond it.
				move(stage, 100, 0);
				Gl.frame(stage);
				assertEquals(WHITE, Gl.pixel(215, 10));
				assertEquals(ORANGE, Gl.pixel(225, 10));
				assertEquals(BLACK, Gl.pixel(545, 10));
			}
		});
	}
}
