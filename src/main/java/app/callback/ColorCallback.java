package app.callback;

import java.util.List;

/**
 * Hands picked colours to an editor, and reads back the sences they apply to.
 */
public interface ColorCallback {
    void onColorsSelected(List<Integer> color,List<Integer> senceNodes);
    List<Integer> getSelectedSenceNodes();

}
