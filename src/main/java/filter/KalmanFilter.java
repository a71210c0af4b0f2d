package filter;

import matrix.Matrix2;

public class KalmanFilter {
    int stateDim;
    int measDim;
    int controlDim;
    Matrix2 predictedState;
    Matrix2 stateEstimate;
    Matrix2 transition;
    Matrix2 processNoise;
    Matrix2 measurement;
    Matrix2 measurementNoise;
    Matrix2 errorCov;
    Matrix2 innovationCov;
    Matrix2 gain;
    Matrix2 control;
    Matrix2 tmpCov;
    Matrix2 measErrCov;
    Matrix2 tmpHP;
    Matrix2 tmpK;
    Matrix2 innovation;

    public KalmanFilter(int stateDim, int measDim) {
        this(stateDim, measDim, 0);
    }

    public KalmanFilter(int stateDim, int measDim, int controlDim) {
        if (stateDim <= 0 || measDim <= 0) {
            throw new IllegalArgumentException("Kalman filter: Illegal dimensions.");
        }
        if (controlDim < 0) {
            // A negative control size falls back to stateDim; zero leaves control null, and
            // predict then ignores any control vector.
            controlDim = stateDim;
        }
        this.stateDim = stateDim;
        this.measDim = measDim;
        this.controlDim = controlDim;
        predictedState = new Matrix2(stateDim, 1);
        stateEstimate = new Matrix2(this.stateDim, 1);
        transition = Matrix2.identity(this.stateDim, this.stateDim);
        processNoise = Matrix2.scaledIdentity(this.stateDim, this.stateDim, 1.0E-3d);
        measurement = Matrix2.identity(this.measDim, this.stateDim);
        measurementNoise = Matrix2.scaledIdentity(this.measDim, this.measDim, 0.1d);
        errorCov = new Matrix2(this.stateDim, this.stateDim);
        // The corrected covariance starts as identity, so the first predict with the default
        // transition gives I + 0.001·I, which is 1.001 on the diagonal.
        innovationCov = Matrix2.identity(this.stateDim, this.stateDim);
        gain = new Matrix2(this.stateDim, this.measDim);
        if (this.controlDim > 0) {
            control = new Matrix2(this.stateDim, this.controlDim);
        } else {
            control = null;
        }
        tmpCov = new Matrix2(this.stateDim, this.stateDim);
        measErrCov = new Matrix2(this.measDim, this.stateDim);
        tmpHP = new Matrix2(this.measDim, this.measDim);
        tmpK = new Matrix2(this.measDim, this.stateDim);
        this.innovation = new Matrix2(this.measDim, 1);
    }

    public Matrix2 predict() {
        return predict(null);
    }

    // Measurement update: computes the gain, then corrects the state and its covariance.
    public Matrix2 correct(Matrix2 measurement) {
        // measErrCov holds H·P for the predicted covariance P, and the next line forms S = H·P·Hᵀ
        // + R.
        this.measErrCov = this.measurement.times(this.errorCov);
        this.tmpHP = this.measErrCov.multiplyAdd(this.measurement.transpose(), this.measurementNoise, 1.0d, 1.0d);
        // Solving S against H·P gives S⁻¹·H·P, and its transpose is the gain P·Hᵀ·S⁻¹ when P is
        // symmetric, with no explicit inverse formed.
        this.tmpK = this.tmpHP.solve(this.measErrCov);
        this.gain = this.tmpK.transpose();
        // Weights -1 and 1 give the residual z − H·x between the measurement argument and the
        // predicted state.
        this.innovation = this.measurement.multiplyAdd(this.predictedState, measurement, -1.0d, 1.0d);
        this.stateEstimate = this.gain.multiplyAdd(this.innovation, this.predictedState, 1.0d, 1.0d);
        // The corrected covariance P − K·H·P is stored in innovationCov, which the next predict
        // reads.
        this.innovationCov = this.gain.multiplyAdd(this.measErrCov, this.errorCov, -1.0d, 1.0d);
        return this.stateEstimate;
    }

    public Matrix2 getInnovationCov() {
        return this.innovationCov;
    }

    // Time update: projects the state and the error covariance ahead.
    public Matrix2 predict(Matrix2 control) {
        this.predictedState = this.transition.times(this.stateEstimate);
        if (control != null && this.controlDim > 0) {
            this.predictedState = this.control.multiplyAdd(control, this.predictedState, 1.0d, 1.0d);
        }
        // The predicted covariance is F·P·Fᵀ + Q, where P is the covariance left by the last
        // correct or set through setInnovationCov.
        this.tmpCov = this.transition.times(this.innovationCov);
        this.errorCov = this.tmpCov.multiplyAdd(this.transition.transpose(), this.processNoise, 1.0d, 1.0d);
        return this.predictedState;
    }

    public void setInnovationCov(Matrix2 innovationCov) {
        this.innovationCov = innovationCov;
    }

    public void setTransition(Matrix2 transition) {
        this.transition = transition;
    }
}
