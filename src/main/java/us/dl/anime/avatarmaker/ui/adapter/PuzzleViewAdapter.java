/*
 * Backs a grid of DataNode cells in one of two modes, image thumbnails or colour swatches, with
 * the mode and tab fixed when the adapter is built. Cell size comes from the shorter screen side,
 * scaled from a 480-unit design width. A caller first passes a wanted icon or colour through
 * setSelect, and getView then marks the first cell it draws that matches, storing its index in
 * select and preSelect. Cells in the puzzle layout (except position 0) carry delete and edit
 * buttons. Their clicks come back through onClick using the position stored in each button's tag.
 */
package us.dl.anime.avatarmaker.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import app.callback.AdClosedListener;
import app.util.AppUtil;
import app.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.base.BaseActivity;
import us.dl.anime.avatarmaker.gson.DataNode;
import us.dl.anime.avatarmaker.ui.activity.NorriFen1;

public class PuzzleViewAdapter extends BaseAdapter implements View.OnClickListener {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_COLOR= 2;
    /**
     * Chooses which branch of getView binds a cell.
     */
    private int Type = TYPE_IMAGE;
    private int TabPos = 0;
    private ArrayList<DataNode> photos = new ArrayList<DataNode>();
    private ImageLoader imageLoader;
    private ImageView imageView;
    /**
     * -1 means nothing is selected yet, which also lets getView look for a match against the
     * pending values below.
     */
    private int select = -1;
    private int preSelect = -1;
    /**
     * Pending selection values written by setSelect and cleared as soon as getView finds a
     * matching cell.
     */
    private String initIcon = null;
    private List<Integer> initColorFrom = null;
    private List<List<Integer>> initColorFroms = null;
    private int initSence=-1;
    private Context context;

    public int getType(){return Type;}
    public int getTabPos(){return TabPos;}
    private ImageView imageAds = null;
    private RelativeLayout relativeLayout =null;
    private ImageView imageDel = null;
    private ImageView imageEdit = null;
    /**
     * Replaces the whole list, but select and preSelect keep their old indices.
     */
    public void setLoadImageList(ArrayList<DataNode> list) {
        getClass().toString();
        list.size();
        clearCache();
        photos=list;
        notifyDataSetChanged();
    }
    private int viewW, viewH;
    private int screenW;
    /**
     * Takes sizes in 480-unit design pixels, e.g. w=115 on a 1080-pixel screen gives 1080*115/480
     * = 258 after integer division. Only cells inflated afterwards pick this size up, because
     * getView sets layout params on new views only.
     */
    public void setChildWidth(int w, int h){
        viewW=w;
        viewH=h;
        viewW=screenW*viewW/480;
        viewH=screenW*viewH/480;
    }
    /**
     * The context is cast to Activity, so it must be one. Taking the smaller of width and height
     * keeps the cell size the same in portrait and landscape.
     */
    public PuzzleViewAdapter(Context ctx, int type, int tab) {
        super();
        context = ctx;
        Type=type;
        TabPos=tab;
        inflater =  LayoutInflater.from(context);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        if(h<w) w=h;
        if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int ori = context.getResources().getConfiguration().orientation;   //获取屏幕方向
        }
        screenW = w;
        // Default cell of 115 design units, e.g. a 720-pixel shorter side gives 720*115/480 = 172.
        viewW=screenW*115/480;
        viewH=screenW*115/480;
    }
    @Override
    public int getCount() {
        return photos.size();
    }
    public String getIcon(int pos){
        return photos.get(pos).getIcon();
    }
    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    private LayoutInflater inflater;

    /**
     * True when both lists have the same size, l1 holds every value of l2 and l1's first value
     * isn't -1. Order and repeat counts are ignored, so [1,1,2] matches [1,2,2]. Equal-sized
     * non-empty lists are needed, since l1.get(0) is read.
     */
    private boolean equalList(List<Integer> l1, List<Integer> l2){
        boolean equa = false;
        if(l1.size()==l2.size() && l1.containsAll(l2) && l1.get(0)!=-1){
            equa=true;
        }
        return equa;
    }

    // compares the three colour lists element by element
    private boolean equalList(List<Integer> l1, List<Integer> l2, List<List<Integer>> nodeColors, List<List<Integer>> initColors){
        // The first two arguments are not read. Each outer list must hold exactly three inner
        // lists, and every pair must pass the two-list check.
        boolean equa = false;
        if(nodeColors==null || initColors==null) return equa;
        if(nodeColors.size()==3 &&  initColors.size()==3){
            if (equalList(nodeColors.get(0), initColors.get(0)) && equalList(nodeColors.get(1), initColors.get(1)) && equalList(nodeColors.get(2), initColors.get(2)))
                equa = true;
        }
        return equa;
    }



    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ((((("etView:L  " + position) + ",") + photos.get(position)) + ",") + (convertView==null)).toString();

        View view;
        // The node's isPs flag picks both the layout to inflate and which child views are looked
        // up.
        Boolean isPuzzle = photos.get(position).isPs;
        if (convertView == null) {
            view = inflater.inflate(isPuzzle ? R.layout.avatar_maker_view_cell_puzzle : R.layout.avatar_maker_view_cell_image, null);
            // The inflated view has no parent, so its grid size is set here explicitly.
            view.setLayoutParams(new AbsListView.LayoutParams(viewW, viewH));
        }else{
            view = convertView;
        }
        imageView = view.findViewById(R.id.image);
        if(!isPuzzle){
            imageAds = view.findViewById(R.id.icento);
        }else{
            relativeLayout = view.findViewById(R.id.memo);
            imageDel = view.findViewById(R.id.idel);
            imageEdit = view.findViewById(R.id.iedit);
            // Position 0 of a puzzle list never shows the delete/edit bar.
            if(position==0){
                relativeLayout.setVisibility(View.GONE);
            } else {
                // A recycled cell may come from position 0, so its bar is shown again.
                relativeLayout.setVisibility(View.VISIBLE);
                // The tags carry the position that onClick reads back.
                imageDel.setTag(position);
                imageEdit.setTag(position);
                imageDel.setOnClickListener(this);
                imageEdit.setOnClickListener(this);
            }
        }

        String url = photos.get(position).getLog();
        if(Type==TYPE_IMAGE){
            String icon=photos.get(position).getIcon();   //適用Type==TYPE_IMAGE
            if(!isPuzzle){
            if(photos.get(position).isLock())
            {
                imageAds.setImageResource(R.drawable.adsflagb);
                imageAds.setVisibility(View.VISIBLE);
            }
            else imageAds.setVisibility(View.GONE);
            }
            // The match is a substring test on the pending icon. Clearing the pending values means
            // only the first matching cell drawn is selected.
            if(select==-1 && icon!=null && initIcon!=null && initIcon.contains(icon)){
                preSelect = position;
                select = position;
                initIcon=null;
                initColorFrom=null;
                initSence=-1;
            }
            // Two-pass decode: read only the bounds, then decode with a sample size. E.g. a
            // 1000-pixel-wide file into a 258-pixel cell gives (1000+1)/258 = 3, and a result of 0
            // becomes 1.
            if(isPuzzle && position!=0) {
                int newWidth = viewW;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(icon, opts);
                int scale = (int) ((opts.outWidth + 1f) / newWidth);
                opts.inSampleSize = scale > 0 ? scale : 1;
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(icon, opts);
                // A missing or unreadable file leaves the cell empty.
                if (bitmap != null) {
                    newWidth = bitmap.getWidth();
                    int newHeight = bitmap.getHeight();
                }
                imageView.setImageBitmap(bitmap);
            }
            else    ImageLoader.loadImage(url, imageView);

        }else if(Type==TYPE_COLOR){
            List<Integer> colorNode=photos.get(position).getColorNode();
            List<List<Integer>> colorNodeTriple=photos.get(position).getColorNodes();
            List<Integer> senceNode=photos.get(position).getSenceNode();
            boolean hascode=senceNode.contains(initSence);
            if(select==-1) hascode=senceNode.contains(initSence);
            if(select==-1 && senceNode.contains(initSence) && colorNode!=null &&  initColorFrom !=null) hascode = equalList(colorNode, initColorFrom);
            // A colour cell is selected only while nothing is selected, its scene list holds the
            // pending scene, and its colour matches the pending colour either directly or as a
            // three-list set.
            if(select==-1 && senceNode.contains(initSence) && colorNode!=null &&  initColorFrom !=null && (equalList(colorNode,initColorFrom) || equalList(colorNode,initColorFrom,colorNodeTriple, initColorFroms))){
                preSelect = position;
                select = position;
                initIcon=null;
                initColorFrom=null;
                initSence=-1;
            }

            // These urls are drawn as images; every other swatch is painted from the node's colour
            // values.
            if(url.endsWith("/s00.png")||url.endsWith("/clear.png")||url.startsWith("icon/color/mc")) {
                ImageLoader.loadImage(url,imageView);
            }else {
                List<Integer> l =photos.get(position).getColorNode();  //fill with color
                // The colour list must hold at least three values, read as red, green and blue in
                // 0–255.
                ColorDrawable cd = new ColorDrawable(Color.rgb(l.get(0), l.get(1), l.get(2)));
                imageView.setImageDrawable(cd);
            }
        }
        // Only the selected cell gets the highlight background; all others get the default one.
        if (select==position)  imageView.setBackgroundResource(R.drawable.rot);
        else imageView.setBackgroundResource(R.drawable.round_back_pink_dark);
        getClass().getName();
        (("etView:L  " + position) + "," + photos.get(position)).toString();
        return (convertView==null)? view: convertView;
    }




    public void clearCache() {
    }
    public int getPreSelect(){
        return preSelect;
    }
    public int getSelect(){
        return select;
    }
    /**
     * Matching is deferred to the next getView; nothing here asks the grid to redraw.
     */
    public void setSelect(String icon){   //TYPE_IMAGE
        select = -1;
        initIcon = icon;
    }
    /**
     * Matching for colour mode is deferred to getView the same way.
     */
    public void setSelect(List<Integer> colorF, List<List<Integer>> colors, int sence){   //TYPE_COLOR
        select = -1;
        initColorFrom=colorF;
        initColorFroms = colors;
        initSence=sence;
    }

    /**
     * Sets the index directly and keeps the previous one in preSelect, without redrawing.
     */
    public void setSelect(int select) {
        this.preSelect = this.select;
        this.select = select;
    }

    @Override
    public void onClick(View view) {
        // Only the delete and edit buttons are registered, and both carry an Integer tag.
        int pos=(Integer) view.getTag();
        switch (view.getId()){
            case R.id.iedit:   { editBtn(pos);  break; }
            case R.id.idel:   {   delBtn(pos); break; }
        }
    }
    /**
     * Reads the last entry, so the list must not be empty.
     */
    public Boolean isEnabledDelete(){
       return photos.get(getCount()-1).getDelete();
    }
    /**
     * The entry is removed once its file is found to exist, whatever delete returns. If the file
     * is absent, the list stays unchanged.
     */
    public void delBtn(int pos){
            File file = new File(photos.get(pos).getIcon());
            if(file.exists()) {
                file.delete();
                photos.remove(photos.get(pos));
                notifyDataSetChanged();
            }
    }
    /**
     * Position 0 is ignored. Otherwise the icon path goes under "Key" along with the fromMain
     * flag. The launch runs through the ad callback of a BaseActivity context, and the current
     * activity finishes when the ad closes.
     */
    public void editBtn(int pos){
            if(pos>0){
                String url=photos.get(pos).getIcon()    ;
                Bundle bundle = new Bundle();
                bundle.putString("Key",url);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.putExtra("fromMain", true);
                intent.setClass(context, NorriFen1.class);
                // Both interstitial counters are shared through AppUtil and rise once per edit
                // tap.
                AppUtil.interstitialSwitchCount+=1L;
                AppUtil.interstitialSwitchAllCount+=1L;
                ((BaseActivity)context).showAdWithCallback((Activity) context, intent, 13, 1.3, 1.5, new AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        ((Activity) context).finish();
                    }
                });}

    }



}
