/*
 * Holds process-wide state: one interstitial ad, loaded at startup and reloaded after each close,
 * plus an InfoContainer and an Image list that other code stores and reads through plain setters
 * and getters. showInterstitial shows the ad only once loading has finished, so callers may call
 * it at any time without waiting.
 */
package com.jalmeza.weaponbuilder;

import android.app.Application;

import com.jalmeza.weaponbuilder.helper.classes.InfoContainer;
import com.jalmeza.weaponbuilder.view.Image;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MyApplication extends Application {
    public static final String FOLDER_NAME = "WeaponBuilder";
    /**
     * Starts null, so getImages returns null until setImages has been called.
     */
    private ArrayList<Image> mImages = null;
    private InterstitialAd interstitial;
    private InfoContainer infoContainer;

    @Override
    public void onCreate() {
        super.onCreate();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interId));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown interstitial cannot be shown again, so a fresh request is issued on
                // close to have one ready for the next showInterstitial.
                reLoadInterstitial();
            }
        });
    }

    public void showInterstitial(){
        if(interstitial.isLoaded()){
            interstitial.show();
        }
    }

    private void reLoadInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    public InfoContainer getInfoContainer() {
        return infoContainer;
    }

    public void setInfoContainer(InfoContainer infoContainer) {
        this.infoContainer = infoContainer;
    }

    public void setImages(ArrayList<Image> mImages) {
        this.mImages = mImages;
    }

    public ArrayList<Image> getImages() {
        return mImages;
    }
}
