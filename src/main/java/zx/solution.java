/*
 * Holds a point and its value fval; the int constructor sizes point.
 */
package zx;

public class solution {
	public double[] point;
	public double fval;
	public solution(int n){
		this.point= new double[n];
	}
	public solution(){}
}
