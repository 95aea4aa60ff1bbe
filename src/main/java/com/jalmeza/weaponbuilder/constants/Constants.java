/*
 * Holds fixed arrays of drawable IDs for backgrounds and textures, and lazily built lists of part
 * image paths for barrels, grips, magazines, triggers, revolvers and silencers. Each part getter
 * fills its static list on the first call that finds it empty, then returns that same shared list
 * instance on every call. Each part list holds a text entry at index 0, followed by asset URIs
 * numbered from 1 up to the matching TOTAL_ count. So a list's size is its TOTAL_ value plus one,
 * and index i maps to image number i.
 */
package com.jalmeza.weaponbuilder.constants;

import com.jalmeza.weaponbuilder.R;

import java.util.ArrayList;

public class Constants {

    /**
     * Number of numbered images per part kind; each getter builds paths 1 through this count.
     */
    private static final int TOTAL_BARREL = 20;
    private static final int TOTAL_GRIP = 20;
    private static final int TOTAL_MAG = 4;
    private static final int TOTAL_REVOLVER = 2;
    private static final int TOTAL_SILENCER = 4;
    private static final int TOTAL_TRIGGER = 20;

    /**
     * Index order is kept as written: index 10 holds bg_12 and index 11 holds bg_11.
     */
    public static final Integer[] BACKGROUND_LIST = {
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3,
            R.drawable.bg_4,
            R.drawable.bg_5,
            R.drawable.bg_6,
            R.drawable.bg_7,
            R.drawable.bg_8,
            R.drawable.bg_9,
            R.drawable.bg_10,
            R.drawable.bg_12,
            R.drawable.bg_11

    };

    public static final Integer[] TEXTURE_LIST = {
            R.drawable.txtr_1,
            R.drawable.txtr_2,
            R.drawable.txtr_3,
            R.drawable.txtr_4,
            R.drawable.txtr_5,
            R.drawable.txtr_6,
            R.drawable.txtr_7,
            R.drawable.txtr_8,
            R.drawable.txtr_9,
            R.drawable.txtr_10,
            R.drawable.txtr_11,
            R.drawable.txtr_12

    };

    /**
     * Empty until the matching getter runs; the getters hand out these mutable lists directly, so
     * a change made by one caller is seen by every later caller.
     */
    private static final ArrayList<String> BARREL_LIST = new ArrayList<String>();
    private static final ArrayList<String> GRIP_LIST = new ArrayList<String>();
    private static final ArrayList<String> MAG_LIST = new ArrayList<String>();
    private static final ArrayList<String> REVOLVER_LIST = new ArrayList<String>();
    private static final ArrayList<String> SILENCER_LIST = new ArrayList<String>();
    private static final ArrayList<String> TRIGGER_LIST = new ArrayList<String>();

    public static ArrayList<String> getBARRELList() {
        if(BARREL_LIST.size()==0){
            BARREL_LIST.add("NO BARREL");
            for(int i=1; i<=TOTAL_BARREL; i++){
                BARREL_LIST.add("file:///android_asset"+"/barrel_"+i+".png");
            }
        }
        return BARREL_LIST;
    }

    public static ArrayList<String> getGRIPList() {
        if(GRIP_LIST.size()==0){
            GRIP_LIST.add("NO GRIP");
            for(int i=1; i<=TOTAL_GRIP; i++){
                GRIP_LIST.add("file:///android_asset"+"/grip_"+i+".png");
            }
        }
        return GRIP_LIST;
    }

    public static ArrayList<String> getMAGList() {
        if(MAG_LIST.size()==0){
            MAG_LIST.add("NO MAGZINE");
            for(int i=1; i<=TOTAL_MAG; i++){
                MAG_LIST.add("file:///android_asset"+"/mag_"+i+".png");
            }
        }
        return MAG_LIST;
    }

    public static ArrayList<String> getTRIGGERList() {
        if(TRIGGER_LIST.size()==0){
            TRIGGER_LIST.add("NO TRIGGER");
            for(int i=1; i<=TOTAL_TRIGGER; i++){
                TRIGGER_LIST.add("file:///android_asset"+"/trigger_"+i+".png");
            }
        }
        return TRIGGER_LIST;
    }

    public static ArrayList<String> getREVOLVERList() {
        if(REVOLVER_LIST.size()==0){
            REVOLVER_LIST.add("NO REVOLVER");
            // TOTAL_REVOLVER is 2, so this list ends with three entries: the text entry and
            // revolver_1, revolver_2.
            for(int i=1; i<=TOTAL_REVOLVER; i++){
                REVOLVER_LIST.add("file:///android_asset"+"/revolver_"+i+".png");
            }
        }
        return REVOLVER_LIST;
    }

    public static ArrayList<String> getSILENCERList() {
        if(SILENCER_LIST.size()==0){
            SILENCER_LIST.add("NO SILENCER");
            for(int i=1; i<=TOTAL_SILENCER; i++){
                SILENCER_LIST.add("file:///android_asset"+"/silencer_"+i+".png");
            }
        }
        return SILENCER_LIST;
    }
}
