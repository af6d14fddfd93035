/* Replacement written for this program's calls: stands in for OpenMap's NatCubicSpline; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

/**
 * Smooths a line with a natural cubic spline through its points, fitted per coordinate over the
 * point index.
 */
public class NatCubicSpline {

	private int steps = 12;

	/** Sets the points sampled per span; 0 or less means 12. */
	public void setSteps(int steps) {
		this.steps = steps > 0 ? steps : 12;
	}

	/**
	 * @param ll alternating latitudes and longitudes.
	 * @param precision the step the results are rounded to.
	 * @return steps points per span, starting with each given point, and the last point; the input
	 *         itself when it has two points or fewer.
	 */
	public float[] calc(float[] ll, float precision) {
		int n = ll.length / 2;
		if (n <= 2) {
			return ll;
		}
		float[] out = new float[2 * ((n - 1) * steps + 1)];
		for (int axis = 0; axis < 2; axis++) {
			double[] v = new double[n];
			for (int i = 0; i < n; i++) {
				v[i] = ll[2 * i + axis];
			}
			double[] m = secondDerivatives(v);
			for (int i = 0; i < n - 1; i++) {
				for (int k = 0; k < steps; k++) {
					double t = (double) k / steps;
					double u = 1 - t;
					double val = u * v[i] + t * v[i + 1] + ((u * u * u - u) * m[i] + (t * t * t - t) * m[i + 1]) / 6;
					out[2 * (i * steps + k) + axis] = (float) (Math.round(val / precision) * (double) precision);
				}
			}
			out[out.length - 2 + axis] = ll[ll.length - 2 + axis];
		}
		return out;
	}

	/** @return the second derivatives at unit spaced knots, zero at both ends (Thomas algorithm). */
	private static double[] secondDerivatives(double[] v) {
		int n = v.length;
		double[] m = new double[n];
		double[] c = new double[n];
		double[] d = new double[n];
		for (int i = 1; i < n - 1; i++) {
			double r = 6 * (v[i + 1] - 2 * v[i] + v[i - 1]);
			double denom = 4 - c[i - 1];
			c[i] = 1 / denom;
			d[i] = (r - d[i - 1]) / denom;
		}
		for (int i = n - 2; i >= 1; i--) {
			m[i] = d[i] - c[i] * m[i + 1];
		}
		return m;
	}
}
