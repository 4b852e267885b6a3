/*
 * A mutable holder for one page cell, shared by part and colour cells so that one list can carry
 * both; type tells which fields matter. All state is set through setters after construction, and
 * unset fields stay null, 0 or false. The getters hand back the stored lists themselves rather
 * than copies, so changing a returned list changes the node. Child parts in dataNode are DataNodes
 * too and can nest further.
 */
package us.dl.anime.avatarmaker.gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of an editor page. For a part, icon is the image drawn on the canvas, log the cell
 * image, tips the sence position and colorNode the part's own colour; dataNode holds the parts
 * added with it. For a colour cell, colorNode is the colour it applies to the sences in senceNode.
 * type is 1 for parts and 2 for colours.
 */
public class DataNode {
    /**
     * Public and also set through setPs; there is no getter, so readers use the field directly.
     */
    public boolean isPs = false;

    private String icon;
    private String log;
    private int tips;
    /**
     * setType accepts any int without checking it against 1 or 2.
     */
    private int type;
    private List<Integer> colorNode;
    /**
     * A list of colours, each an integer list, stored as given.
     */
    private List<List<Integer>> colorNodes;
    private List<Integer> senceNode;
    private ArrayList<DataNode> dataNode;
    private String nextUrl;
    /**
     * Has a setter but no getter, so nothing here reads it back.
     */
    private String preUrl;
    private boolean edit;
    private boolean delete;
    private boolean deleteAdd;
    private boolean lock;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Integer> getColorNode() {
        return colorNode;
    }

    public void setColorNode(List<Integer> colorNode) {
        this.colorNode = colorNode;
    }

    public List<List<Integer>> getColorNodes() {
        return colorNodes;
    }

    public void setColorNodes(List<List<Integer>> colorNodes) {
        this.colorNodes = colorNodes;
    }

    public List<Integer> getSenceNode() {
        return senceNode;
    }

    public void setSenceNode(List<Integer> senceNode) {
        this.senceNode = senceNode;
    }

    public ArrayList<DataNode> getDataNode() {
        return dataNode;
    }

    public void setDataNode(ArrayList<DataNode> dataNode) {
        this.dataNode = dataNode;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    /**
     * Named getEdit rather than isEdit, like getDelete and getDeleteAdd below.
     */
    public boolean getEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean getDeleteAdd() {
        return deleteAdd;
    }

    public void setDeleteAdd(boolean deleteAdd) {
        this.deleteAdd = deleteAdd;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setPs(boolean isPs) {
        this.isPs = isPs;
    }
}
