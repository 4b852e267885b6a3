package app.util;

/**
 * 该类是占位类
 */

public class Placeholder {
}
