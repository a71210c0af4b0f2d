package math;

public class Hypot {
    public static double hypot(double a, double b) {
        double result;
        if (Math.abs(a) > Math.abs(b)) {
            // Essentially returns abs(a) * sqrt( 1 + (b/a)^2 ),
            // but without the pitfall of division by zero
            double r = b / a;
            result = Math.abs(a) * Math.sqrt(1.0 + r * r);
        } else if (b != 0.0) {
            double r = a / b;
            result = Math.abs(b) * Math.sqrt(1.0 + r * r);
        } else {
            result = 0.0;
        }
        return result;
    }
}
