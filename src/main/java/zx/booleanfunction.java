/*
 * Callback interface for a yes/no test on one double value.
 */
package zx;

public interface booleanfunction {
	public  boolean function(double x);
}
