package app.beacon;

/**
 * Marks a listener of the coupon updates; it declares no callback of its own.
 */
public interface PlaceholderListener {
}
