// Stand-in for the image picker library ImageSelector (com.yuyh.library.imgsel.config.ISListConfig): the picker's options.
// Camera, crop and multi-select are not rebuilt, so those options are kept but unused.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    public boolean needCamera;
    public int maxNum;
    public boolean multiSelect;
    public boolean rememberSelected;
    public boolean needCrop;
    public int btnBgColor;
    public int btnTextColor;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
    public int titleBgColor;
    public int statusBarColor;
    public String title;
    public int titleColor;
    public String allImagesText;

    public static class Builder {
        /**
         * Unset options keep Java's defaults here (false, 0, null), so maxNum is 0 and an unset
         * color is 0, fully transparent, whereas the library's builder has its own defaults;
         * build() also hands back this same object each time.
         */
        private final ISListConfig config = new ISListConfig();

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            config.btnBgColor = btnBgColor;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            config.btnTextColor = btnTextColor;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            config.titleBgColor = titleBgColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            config.statusBarColor = statusBarColor;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            config.titleColor = titleColor;
            return this;
        }

        public Builder allImagesText(String allImagesText) {
            config.allImagesText = allImagesText;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
