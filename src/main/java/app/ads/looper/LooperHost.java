package app.ads.looper;

/**
 * Owner handed to a LooperThread; it carries no state of its own.
 */
public class LooperHost {
}
