/*
 * Smooths a stream of 2-D positions with a four-state, two-measurement Kalman filter. init must
 * run exactly once before update or getPosition, and each update corrects with the new point and
 * then predicts ahead.
 */
package com.elravia.util.v4_3p;

public class KalmanTracker {

	private matrix.Matrix2 measurement;
	private matrix.Matrix2 state ;
	private matrix.Matrix2 predicted;
	private filter.KalmanFilter kalman ;
	private int status = 0 ;

	public void update(double x, double y) {

		measurement.set(0, 0, x);
		measurement.set(1, 0, y);

		state = kalman.correct(measurement);
		predicted = kalman.predict();

	}

	public double[] getPosition() {
		return new double[] {state.get(0, 0), state.get(1, 0)};
	}

	public int getState() {
		return status ;
	}

	public void init() {

		// A second call throws because status is already 2.
		if (status != 0) {
			throw new RuntimeException();
		}

		status = 2;

		kalman = new filter.KalmanFilter(4, 2);
		predicted = new matrix.Matrix2(4, 1);
		state = new matrix.Matrix2(4, 1);
		measurement = new matrix.Matrix2(2, 1);
		measurement.set(0, 0, 0.0);
		measurement.set(1, 0, 0.0);

		// time step of the constant-velocity transition
		double dt = 0.2;

		// Each step advances position by dt times velocity, so x = 1 with velocity 5 becomes 1 +
		// 0.2 * 5 = 2.
		double[][] dmatTransition = {
				{1, 0, dt, 0},
				{0, 1, 0, dt},
				{0, 0, 1, 0},
				{0, 0, 0, 1}
		};

		kalman.setTransition(new matrix.Matrix2(dmatTransition));
		kalman.setInnovationCov(kalman.getInnovationCov().identity());

	}
}
