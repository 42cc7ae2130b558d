/*
 * Holds a 2x2 window of map cells whose top-left corner is (x, y) and steps it around a region
 * boundary. Each move or setXY recomputes the four corner values, and getValue turns their pattern
 * into a case number that move uses to pick the next direction. lastDir remembers the previous
 * move so the two diagonal cases can choose a consistent way out.
 */
package com.melvevio.marchingSquare;

public class Square{


	/**
	 * Corner order: 0 top-left (x,y), 1 top-right (x+1,y), 2 bottom-left (x,y+1), 3 bottom-right
	 * (x+1,y+1).
	 */
	private int[] state = new int[4];
	private int x,y;
	private int[][] map;
	private int w,h;


	/**
	 * 0 up, 1 right, 2 down, 3 left, as set by the move methods.
	 */
	private int lastDir = 0;


	public Square(int[][] map){
		this.map=map;
		w= map.length;
		h=map[0].length;
	}


	public void setXY(int x,int y){
		this.x = x;
		this.y = y;
		updateValue();
	}

	public void moveRight(){

		lastDir=1;
		x++;
		updateValue();
	}

	public void moveLeft(){
		lastDir=3;
		x--;
		updateValue();
	}
	/**
	 * Up means decreasing y, toward row 0.
	 */
	public void moveUp(){

		lastDir=0;
		y--;
		updateValue();
	}
	public void moveDown(){
		lastDir=2;
		y++;
		updateValue();
	}

	public MarchingSquare.CPoint getPoint(){
		return new MarchingSquare.CPoint(x, y);
	}


	/**
	 * x may be -1 or w-1 and y may be -1 or h-1, so the window can straddle the border; corners
	 * outside the map read 0, e.g. at x = w - 1 both right corners are 0.
	 */
	private void updateValue(){
		// update state

		if (x == -1){
			state[0] = 0;
			if (y == -1)
				state[1] = 0;
			else
				state[1] = map[x + 1][y];

			state[2] = 0;
			if (y == h - 1)
				state[3] = 0;
			else
				state[3] = map[x + 1][y + 1];
		}
		else if (x == w - 1){
			if (y == -1)
				state[0] = 0;
			else
				state[0] = map[x][y];

			state[1] = 0;
			if (y == h - 1)
				state[2] = 0;
			else
				state[2] = map[x][y + 1];

			state[3] = 0;
		}
		else{
			if (y == -1){
				state[0] = 0;
				state[1] = 0;
			}
			else{
				state[0] = map[x][y];
				state[1] = map[x + 1][y];
			}

			if (y == h - 1){
				state[2] = 0;
				state[3] = 0;
			}
			else{
				state[2] = map[x][y + 1];
				state[3] = map[x + 1][y + 1];
			}
		}
	}

	/**
	 * Each of the 16 patterns of 0/1 corners has its own code, e.g. {1,1,0,0} gives 1; any corner
	 * value other than 0 or 1 falls through to 15, and move has no case for 15, so the position
	 * stays put.
	 */
	public int getValue(){
		if(state[0]==0 && state[1]==0  &&state[2]==0  && state[3]==0)
			return 0;
		if(state[0]==1 && state[1]==1  &&state[2]==0  && state[3]==0)
			return 1;
		if(state[0]==0 && state[1]==0  &&state[2]==1  && state[3]==1)
			return 2;
		if(state[0]==1 && state[1]==1  &&state[2]==1  && state[3]==0)
			return 3;

		if(state[0]==0 && state[1]==1  &&state[2]==0  && state[3]==0)
			return 4;
		if(state[0]==1 && state[1]==0  &&state[2]==0  && state[3]==0)
			return 5;
		if(state[0]==1 && state[1]==0  &&state[2]==1  && state[3]==1)
			return 6;
		if(state[0]==1 && state[1]==0  &&state[2]==0  && state[3]==1)
			return 7;

		if(state[0]==0 && state[1]==1  &&state[2]==0  && state[3]==1)
			return 8;
		if(state[0]==1 && state[1]==0  &&state[2]==1  && state[3]==0)
			return 9;
		if(state[0]==0 && state[1]==1  &&state[2]==1  && state[3]==1)
			return 10;
		if(state[0]==0 && state[1]==1  &&state[2]==1  && state[3]==0)
			return 11;

		if(state[0]==0 && state[1]==0  &&state[2]==0  && state[3]==1)
			return 12;
		if(state[0]==0 && state[1]==0  &&state[2]==1  && state[3]==0)
			return 13;
		if(state[0]==1 && state[1]==1  &&state[2]==0  && state[3]==1)
			return 14;
		if(state[0]==1 && state[1]==1  &&state[2]==1  && state[3]==1)
			return 15;

		return 15;
	}


	public MarchingSquare.CPoint step(){

		move();
		return getPoint();
	}


	/**
	 * Example: code 1, the top pair filled, moves left; code 12, only bottom-right filled, moves
	 * right.
	 */
	private void move(){

		int value = getValue();

		switch(value){
		case 0:
		case 2:
		case 6:
		case 12:
			moveRight();
			break;
		case 1:
		case 5:
		case 14:
			moveLeft();
			break;
		case 3:
		case 9:
		case 13:
			moveDown();
			break;
		case 4:
		case 8:
		case 10:
			moveUp();
			break;
		// Code 7 is the top-left/bottom-right diagonal; it goes left only after an upward move.
		case 7:
			if(lastDir==0)
				moveLeft();
			else
				moveRight();
			break;
		// Code 11 is the other diagonal; it goes down only after a leftward move, otherwise up.
		case 11:
			if(lastDir==3)
				moveDown();
			else
				moveUp();
			break;
		}
	}
}
