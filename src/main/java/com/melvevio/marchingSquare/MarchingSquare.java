/*
 * Traces the outlines of nonzero regions in an int grid indexed as map[x][y] and returns each
 * outline as a flat x,y float array. traceMap repeatedly runs a coarse scan, sampling every grid
 * cells, for a nonzero sample followed by a zero sample. It narrows that pair to one boundary
 * square with a cell-by-cell scan, then walks the boundary with the shared Square until it returns
 * to the start point. Every walked point goes into allTracedPoints, so a later scan that lands on
 * an outline already walked is skipped. The Square keeps its position between findEdgeBetween and
 * loopBitmap, so the walk must run right after the narrowing scan.
 */
package com.melvevio.marchingSquare;

import java.util.ArrayList;
import java.util.List;

public class MarchingSquare {

	/**
	 * Mutable point; equals compares exact float coordinates and takes a CPoint, so it overloads
	 * rather than overrides Object.equals.
	 */
	public static class CPoint{
		public float x;
		public float y;


		public CPoint(){
			this.x = 0;
			this.y = 0;
		}

		public CPoint(float x,	float y){
			this.x = x;
			this.y = y;
		}

		public CPoint(CPoint ref){
			this.x = ref.x;
			this.y = ref.y;
		}

		public void set(CPoint pt){
			this.x = pt.x;
			this.y = pt.y;
		}

		public void set(float x,float y){
			this.x=x;
			this.y=y;
		}

		public void translate(float x,float y){
			this.x+=x;
			this.y+=y;
		}

		public boolean equals(CPoint pt){

			if (x == pt.x && y == pt.y)
				return true;
			return false;
		}

		public String toString(){
			return "CPoint [x: "+x+" , y: "+y+"]";
		}

		public CPoint clone(){
			return new CPoint(this);
		}
	}

	protected int[][] map;
	protected int w,h;
	protected Square square;
	private int grid = 10; // search grid step
	protected List<CPoint> allTracedPoints;
	private CPoint lastStartPoint;
	private int maxShapes = 1000;
	/**
	 * Width is the length of the first index and height the length of the inner arrays, so the map
	 * needs at least one column.
	 */
	public MarchingSquare(int[][] map){
		this.map = map;
		h = map[0].length;
		w = map.length;
		square = new Square(map);
		allTracedPoints = new ArrayList<CPoint>();
	}

	public void setGrid(int grid){
		this.grid = grid;
	}

	/**
	 * Reverses each column along y, e.g. with h = 4 row 0 moves to row 3; the Square is rebuilt
	 * because it stores the old array.
	 */
	public void invertY(){
		int[][] newmap = new int[w][h];
		for(int j=h;j>0;j--){
			for(int i=0;i<w;i++){
				newmap[i][j-1]=map[i][h-j];
			}
		}
		map=newmap;
		square = new Square(map);
	}

	public ArrayList<float[]>  traceMap(){

		ArrayList<ArrayList<CPoint>> verticesPoints = new ArrayList<ArrayList<CPoint>>();

		lastStartPoint = new CPoint(0, 0);

		// Each pass resumes the coarse scan one grid step right of the last found edge point;
		// maxShapes is decremented here and never restored, so a second call shares what is left
		// of the budget.
		while (lastStartPoint!=null){

			CPoint startPoint = findFirstEdge(lastStartPoint);

			lastStartPoint = startPoint;

			if (startPoint == null)
				break;

			// A start point already on a walked outline means this shape was traced before.
			if (pointHasTraced(startPoint)){
				continue;
			}
			if (maxShapes --<= 0){
				break;
			}

			ArrayList<CPoint> verticesPoint = loopBitmap(startPoint);

			verticesPoints.add(verticesPoint);
		}

		ArrayList<float[]> vertices = new ArrayList<float[]>();
		int i = 0;

		// Flattens each outline, e.g. points (2,3),(3,3) become [2,3,3,3].
		for (ArrayList<CPoint> points : verticesPoints){
			float[] vertice = new float[points.size() * 2];
			for (i = 0; i < points.size(); i++){
				vertice[i * 2] = points.get(i).x;
				vertice[i * 2 + 1] = points.get(i).y;
		    }
			vertices.add(vertice);
	    }

		return vertices;
	}

	public void setMaxShapeNum(int num){

		maxShapes = num;

	}

	private Boolean pointHasTraced(CPoint point){

		for (CPoint pt : allTracedPoints){
			if (pt.equals(point))
				return true;
		}

		return false;
	}


	/**
	 * Relies on the square still sitting at start, where findEdgeBetween left it; each step moves
	 * one square, and the walk ends on returning to start or after about 100000 steps.
	 */
	private ArrayList<CPoint> loopBitmap(CPoint start){
		ArrayList<CPoint> vertices = new ArrayList<CPoint>();

		int num = 100000;

		CPoint nextPoint = square.step();
		vertices.add(start);
		allTracedPoints.add(start);

		while (!nextPoint.equals(start)){

			vertices.add(nextPoint);
			allTracedPoints.add(nextPoint);
			if (num-- < 0){
				System.out.println("Too many vertices found");
				break;
			}
			nextPoint = square.step();
		}

		return vertices;
	}

	/**
	 * step 0 looks for a nonzero sample, step 1 keeps moving pt1 to the latest nonzero sample
	 * until a zero sample becomes pt2, and step 2 hands the pair on at the next sample; step is
	 * not reset between rows, so pt1 and pt2 may lie on different rows.
	 */
	private CPoint findFirstEdge( CPoint start) {

		int i = 0;
		int j = 0;
		int step = 0;

		CPoint pt1 = new CPoint();
		CPoint pt2 = new CPoint();

		// Resumes one grid step right of the previous start, wrapping to the next coarse row once
		// past the width.
		if (start != null){
			i = (int)(start.x + grid);
			j = (int) start.y;
			if (i > w){
				i = 0;
				j += grid;
			}
	    }

		while (j < h){

			while (i < w) {
				if (step == 0) {
					if (!isZero(i, j)) {
						pt1.x = i;
						pt1.y = j;
						step = 1;
					}
				} else if (step == 1) {
					if (isZero(i, j)) {
						pt2.x = i;
						pt2.y = j;
						step = 2;
					} else {
						pt1.x = i;
						pt1.y = j;
					}
				} else if (step == 2) {
					lastStartPoint = pt2; // remember start point in between points.
					return findEdgeBetween(pt1, pt2);
				}
				i += grid;
			}

			i = 0;
			j += grid;
		}

		return null;
	}

	/**
	 * Scans square by square in row order from pt1 and returns the first square with mixed corners
	 * (value neither 0 nor 15); it gives up one square after reaching pt2.
	 */
	private CPoint findEdgeBetween(CPoint pt1, CPoint pt2){

		boolean end = false;

		int i = (int) pt1.x;
		int j = (int) pt1.y;


		if (i > w){
			i = 0;
			j += grid;
		}

		while (j < h){

			while (i < w) {

				square.setXY(i, j); // update square's state

				if (square.getValue() != 0 && square.getValue() != 15){
					return square.getPoint();
				}

				if (end){
					return null;
				}
				if (j == pt2.y && i == pt2.x)
					end = true;
				i++;
			}

			i = 0;
			j++;
		}

		return null;
	}

	/**
	 * Coordinates before the map edge count as empty.
	 */
	private Boolean isZero(int x, int y){

		if (x < 0 || y < 0 || x > w || y > h)
			return true;
		if (map[x][y] == 0){
			return true;
	    }
		else
			return false;
	}
}
