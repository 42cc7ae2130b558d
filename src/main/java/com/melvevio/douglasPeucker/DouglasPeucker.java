/*
 * Reduces a polyline of flat x,y pairs to fewer vertices using Ramer–Douglas–Peucker. The int and
 * float entry points fill a shared static list with the pairs. The recursive list version keeps
 * the interior point farthest from the chord whenever its distance is above the tolerance. The
 * entry points then put back the final input vertex and flatten the result.
 */
package com.melvevio.douglasPeucker;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;


public class DouglasPeucker {
	
	private static class CPoint {
		 public  CPoint(float x,float y)
		        {
		            this.x=x;
		            this.y=y;
		        }

		        public  CPoint(CPoint pt)
		        {
		            x=pt.x;
		            y=pt.y;
		        }

		        public float x;
		        public float y;

		        public String toString()
		        {
		            
		            return "CPoint [x: " + x +" , y: "+ y + "]";
		        }

		        public CPoint clone() 
		        {
		            return new CPoint(this);
		        }
	}
	
	/**
	 * Working list for both array entry points: each call clears it, fills it from the input, then
	 * replaces it with the simplified list.
	 */
	private static ArrayList<CPoint> points = new ArrayList<CPoint>();
	
	
	/**
	 * Input must hold a non-zero, even count of x,y values. Example: (0,0),(5,3),(10,0) with
	 * tolerance 1 keeps (5,3), whose distance is 3. The recursion gives (0,0),(5,3), and (10,0) is
	 * appended.
	 */
	public static int[] simplify(int[] vertices,float tolerance){
		points.clear();
		
		for (int i =0;i<vertices.length;i+=2){
			points.add(new CPoint(vertices[i],vertices[i+1]));
		}
		points = simplify(points,tolerance);		
		int [] simplified;
		CPoint last = points.get(points.size()-1);
		if (last.x != vertices[vertices.length-2] || last.y != vertices[vertices.length-1]){
			// Two extra slots hold the final input vertex; the loop below fills the slots before
			// them.
			simplified = new int[points.size()*2+2];
			simplified[2*points.size()] = vertices[vertices.length-2];
			simplified[2*points.size()+1] = vertices[vertices.length-1];
		}else{
			simplified = new int[points.size()*2];			
		}
		
		for (int i =0;i<points.size();i++){
			simplified[2*i] = (int)points.get(i).x;
			simplified[2*i+1] = (int)points.get(i).y;
		}
		
		return simplified;
	}
	
	public static float[] simplify(float[] vertices,float tolerance){
		points.clear();
		
		for (int i =0;i<vertices.length;i+=2){
			points.add(new CPoint(vertices[i],vertices[i+1]));
		}
		points = simplify(points,tolerance);
		// The final input vertex is added back, as in the int version.
		CPoint last = points.get(points.size()-1);
		if (last.x != vertices[vertices.length-2] || last.y != vertices[vertices.length-1])
			points.add(new CPoint(vertices[vertices.length-2],vertices[vertices.length-1]));
		float [] simplified = new float[points.size()*2];
		
		for (int i =0;i<points.size();i++){
			simplified[2*i] = points.get(i).x;
			simplified[2*i+1] = points.get(i).y;
		}
		
		return simplified;
	}
	
	/**
	 * Returns the kept points of the run minus its last point, and needs at least one point. A run
	 * of one or two points gives only its first point.
	 */
	public static ArrayList<CPoint> simplify(List<CPoint> points,float tolerance) {
		        if (points.size() <= 2)
		        {
		        	ArrayList<CPoint> tmp = new ArrayList<CPoint>();
		        	tmp.add(points.get(0));
		            return tmp;
		        }

		        ArrayList<CPoint> returnPoints = new ArrayList<CPoint>();

		        Line line = new Line(points.get(0), points.get(points.size() - 1));

		        float maxDistance = 0.0f;
		        int maxDistanceIndex = 0;
		        float distance;
		        for (int i = 1; i <= points.size() - 2; i++)
		        {
		            if ((distance = line.distanceToPoint(points.get(i))) > maxDistance)
		            {
		                maxDistance = distance;
		                maxDistanceIndex = i;
		            }
		        }

		        // A point is kept only when its distance exceeds the tolerance.
		        if (maxDistance > tolerance)
		        {
		            // Both sublists contain the split point: the first result drops it as its last
		            // point and the second starts with it, so it appears once.
		            returnPoints.addAll(simplify(points.subList(0, maxDistanceIndex + 1), tolerance));
		            returnPoints .addAll( simplify(points.subList(maxDistanceIndex, points.size()), tolerance));
		        }
		        else
		        {
		        	// All interior points are within tolerance, so only the run's first point is
		        	// kept and its end is left to the caller.
		        	returnPoints.add(points.get(0));
		        
		        }
		        
		        return returnPoints;
		       
	}

		private static class Line {
		 private  CPoint p1;
		        private  CPoint p2;

		        public  Line(CPoint cPoint, CPoint cPoint2)
		        {
		            p1 = cPoint;
		            p2 = cPoint2;
		        }

		        /**
		         * Returns the least of three distances: to the infinite line through p1 and p2,
		         * and to each endpoint. Example: p1 (0,0), p2 (4,0) and point (2,3) give 3, 3.61
		         * and 3.61, so 3.
		         */
		        public  float distanceToPoint(CPoint cPoint) {        
		        
		        Array<Float> d = new Array<Float>();
		        float m;


		        if (p2.x - p1.x == 0)
		        {
		            // A vertical chord would divide by zero, so a slope of 999999 is used, signed
		            // by the chord's direction.
		            m = (p2.y - p1.y > 0) ? 999999.0f : -999999.0f;
		        }
		        else
		        {
		            m = (p2.y - p1.y) / (p2.x - p1.x);
		        }

		        // b is the intercept of y = m·x + b; the first distance is |y − m·x − b| / √(m² +
		        // 1).
		        float b = p1.y - (m * p1.x);

		        d.add( (float) (Math.abs( cPoint.y - m * cPoint.x - b) / Math.sqrt(Math.pow(m, 2) + 1)));
		        d.add( (float) Math.sqrt(Math.pow(cPoint.x - p1.x, 2) + Math.pow(cPoint.y - p1.y, 2)));
		        d.add( (float) Math.sqrt(Math.pow(cPoint.x - p2.x, 2) + Math.pow(cPoint.y - p2.y, 2)));		      

		        float smallest = Float.POSITIVE_INFINITY;
		        for (float dist : d){
		        	if (dist<smallest){
		        		smallest = dist;
		        	}
		        }
		        

		        return smallest;
			}
			
			public String toString()
		        {
		            return "Line [p1=" + p1 + ", p2=" + p2 + "]";
		        }

			
		}
}
