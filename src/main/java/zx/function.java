/*
 * Callback interface mapping a vector of doubles to another vector.
 */
package zx;

public interface function {
	public double[] function(double x[]);
}
