/*
 * Holds a rows-by-cols grid of doubles and builds new matrices for transpose, product, scaled
 * product plus sum and linear solve, so only set changes the receiver. times is multiplyAdd with
 * alpha 1 and beta 0. solve works on copies of both operands made through the array constructor.
 */
package matrix;

/**
 * Dense matrix of doubles, with the operations the Kalman filter uses.
 */
public class Matrix2 {
    private final int rows;
    private final int cols;
    private final double[][] a;

    public Matrix2(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.a = new double[rows][cols];
    }

    public Matrix2(double[][] values) {
        // Takes the column count from the first row and copies the first cols entries of each row,
        // so later changes to values do not reach this matrix.
        this(values.length, values[0].length);
        for (int i = 0; i < rows; i++) System.arraycopy(values[i], 0, a[i], 0, cols);
    }

    public static Matrix2 scaledIdentity(int rows, int cols, double scale) {
        Matrix2 m = new Matrix2(rows, cols);
        // Only the diagonal up to the smaller dimension is set: for 2 by 3 that is (0,0) and
        // (1,1), and every other entry stays 0.
        for (int i = 0; i < Math.min(rows, cols); i++) m.a[i][i] = scale;
        return m;
    }

    public static Matrix2 identity(int rows, int cols) {
        return scaledIdentity(rows, cols, 1.0);
    }

    /** Identity of this matrix's size. */
    public Matrix2 identity() {
        return identity(rows, cols);
    }

    public double get(int i, int j) {
        return a[i][j];
    }

    public void set(int i, int j, double v) {
        a[i][j] = v;
    }

    public Matrix2 transpose() {
        Matrix2 t = new Matrix2(cols, rows);
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++) t.a[j][i] = a[i][j];
        return t;
    }

    public Matrix2 times(Matrix2 b) {
        return multiplyAdd(b, null, 1.0, 0.0);
    }

    /** alpha * (this * b) + beta * c; c may be null when beta is 0. */
    public Matrix2 multiplyAdd(Matrix2 b, Matrix2 c, double alpha, double beta) {
        if (cols != b.rows) throw new IllegalArgumentException("Matrix2: inner dimensions must agree.");
        // The result is rows by b.cols, so a 2x3 times a 3x2 gives a 2x2.
        Matrix2 r = new Matrix2(rows, b.cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < b.cols; j++) {
                double s = 0;
                for (int k = 0; k < cols; k++) s += a[i][k] * b.a[k][j];
                // c is read only when beta is nonzero, which is why times can pass null with beta
                // 0.
                r.a[i][j] = alpha * s + (beta != 0.0 ? beta * c.a[i][j] : 0.0);
            }
        }
        return r;
    }

    /** X with this * X = b, for a square non-singular matrix (Gaussian elimination, partial pivoting). */
    public Matrix2 solve(Matrix2 b) {
        if (rows != cols || b.rows != rows) throw new IllegalArgumentException("Matrix2: dimensions must agree.");
        int n = rows;
        // Both operands are copied, so the row swaps and the elimination below never touch this
        // matrix or b.
        double[][] lu = new Matrix2(a).a;
        double[][] x = new Matrix2(b.a).a;
        for (int k = 0; k < n; k++) {
            int p = k;
            // Picks the row at or below k with the largest magnitude in column k. For
            // [[0,2],[1,1]] at k=0 that is row 1, and swapping it up avoids dividing by the zero
            // pivot.
            for (int i = k + 1; i < n; i++) if (Math.abs(lu[i][k]) > Math.abs(lu[p][k])) p = i;
            if (lu[p][k] == 0.0) throw new RuntimeException("Matrix2: matrix is singular.");
            double[] t = lu[p]; lu[p] = lu[k]; lu[k] = t;
            // The right-hand rows are swapped with the coefficient rows so that each equation
            // keeps its own right side.
            t = x[p]; x[p] = x[k]; x[k] = t;
            for (int i = k + 1; i < n; i++) {
                double f = lu[i][k] / lu[k][k];
                for (int j = k; j < n; j++) lu[i][j] -= f * lu[k][j];
                for (int j = 0; j < b.cols; j++) x[i][j] -= f * x[k][j];
            }
        }
        // Back substitution runs from the last row. Continuing the example with b = [[2],[3]], the
        // swapped system [[1,1],[0,2]] with right side [3,2] gives x1 = 2/2 = 1, then x0 = (3 -
        // 1)/1 = 2.
        for (int k = n - 1; k >= 0; k--) {
            for (int j = 0; j < b.cols; j++) {
                double s = x[k][j];
                for (int i = k + 1; i < n; i++) s -= lu[k][i] * x[i][j];
                x[k][j] = s / lu[k][k];
            }
        }
        return new Matrix2(x);
    }
}
