/*
 * Serializable record of one placed avatar part: the tab and image it comes from, its scene
 * position, its colour data and how far it has been dragged. Fields are public and also have plain
 * getters and setters, so both paths change the same state. The constructors fill only the tab,
 * the image and the scene position, plus either a colour array or a source colour list. Everything
 * else stays null or zero until it is set. clone returns a copy whose lists can be edited without
 * touching the original's lists.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AvatarItem implements Serializable, Cloneable {
    public int tabPos;
    public String Filename;
    public int sencePos=-1;
    public float[] color = null;
    public List<Integer> colorFrom = null;
    public List<Integer> colorTo = null;
    public List<List<Integer>> colorTos = null;
    public String colorFile = null;
    public List<Integer> sences = null;
    public float movedX = 0;
    public float movedY = 0;

    public float[] getColor() {
        return color;
    }

    public String getColorFile() {
        return colorFile;
    }

    public List<Integer> getColorFrom() {
        return colorFrom;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public List<List<Integer>> getColorTos() {
        return colorTos;
    }

    public String getFilename() {
        return Filename;
    }

    public float getMovedX() {
        return movedX;
    }

    public float getMovedY() {
        return movedY;
    }

    public int getSencePos() {
        return sencePos;
    }

    public List<Integer> getSences() {
        return sences;
    }

    public int getTabPos() {
        return tabPos;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setColorFile(String colorFile) {
        this.colorFile = colorFile;
    }

    public void setColorFrom(List<Integer> colorFrom) {
        this.colorFrom = colorFrom;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    public void setColorTos(List<List<Integer>> colorTos) {
        this.colorTos = colorTos;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public void setMovedX(float movedX) {
        this.movedX = movedX;
    }

    public void setMovedY(float movedY) {
        this.movedY = movedY;
    }

    public void setSencePos(int sencePos) {
        this.sencePos = sencePos;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public void setTabPos(int tabPos) {
        this.tabPos = tabPos;
    }

    /**
     * Delegates to the three-argument constructor, then stores the caller's colour array itself
     * rather than a copy.
     */
    public AvatarItem(int senceInt,int tab,String imageName, float[] color){
        this(senceInt,tab,imageName);
        this.color =color;

    }

    @Override
    public AvatarItem clone() {
        AvatarItem avatarItem = null;
        try {
            // The class implements Cloneable, so super.clone returns a field-by-field copy; the
            // catch block runs only if that stops being true.
            avatarItem = (AvatarItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        //复制内部列表，避免与原对象共用
        if(colorFrom!=null){
            avatarItem.colorFrom=new ArrayList<>(colorFrom);
        }
        if(colorTo!=null){
            avatarItem.colorTo=new ArrayList<>(colorTo);
        }
        // colorTos is copied two levels deep: a new outer list holds a new copy of each inner
        // list, so editing an inner list of the clone leaves the original alone. The color array
        // is not copied, so both objects share it.
        if(colorTos!=null){
            avatarItem.colorTos=new ArrayList<>();
            for(int i=0;i<colorTos.size();i++){
                avatarItem.colorTos.add(new ArrayList<Integer>(colorTos.get(i)));
            }
        }
        if(sences!=null){
            avatarItem.sences=new ArrayList<>(sences);
        }

        return avatarItem;
    }

    /**
     * Keeps the caller's list as colorFrom directly, so later changes to that list show up in this
     * item. colorTo, colorTos and color stay null.
     */
    public AvatarItem(int senceInt, List<Integer> colorint, int tab, String imageName ){
        this.sencePos = senceInt;
        this. colorFrom = colorint;
        this. tabPos =tab;
        this. Filename =imageName;

    }

    public AvatarItem(int senceInt, int tab, String imageName ){
        this.sencePos = senceInt;
        this. tabPos =tab;
        this. Filename =imageName;
    }



}
