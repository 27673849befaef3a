/*
 * One settings row: an icon drawable resource, a main label and optional right-side text.
 */
package com.gardenix.birdsongs.entity.base;

public class SettingItem {
    public int leftImgRes;
    public String midText;
    public String rightText;
    public SettingItem(){}
    public SettingItem(int leftImgRes,String midText){
        this.leftImgRes=leftImgRes;
        this.midText=midText;
    }
}
