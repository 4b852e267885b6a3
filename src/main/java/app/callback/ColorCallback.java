package app.callback;

import java.util.List;

/**
 * Sets a colour range as paired from/to integer lists, and reads one back.
 */
public interface ColorCallback {
    void setColorRange(List<Integer> fromColor,List<Integer> toColor);
    List<Integer> getColorRange();

}
