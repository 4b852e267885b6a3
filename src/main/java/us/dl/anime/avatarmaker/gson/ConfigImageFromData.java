/*
 * Gson fills the private fields from a part tab's json, and the getters only read them back. Each
 * top-level item may carry a nested item list of the parts that come with it. Missing keys give
 * null lists and strings, 0 for tips and false for the booleans.
 */
package us.dl.anime.avatarmaker.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * A part tab's item json: each item is a part (icon drawn on the canvas, log shown in its cell,
 * tips its sence, color its own colour) with the parts added along with it.
 */
public class ConfigImageFromData {
    private List<ItemsBean> items;
    /**
     * A json true sets it; when the key is absent it reads as false.
     */
    private boolean delete;

    public static ConfigImageFromData objectFromData(String json) {
        return new Gson().fromJson(json, ConfigImageFromData.class);
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public boolean isDelete() {
        return delete;
    }

    public static class ItemsBean {
        /**
         * A colour as an integer list, taken as written with no length or range check.
         */
        private List<Integer> color;
        private String log;
        private String icon;
        private int tips;
        // true or "true" in the json both read as "true".
        private String islock;
        private List<ItemBean> item;

        public List<Integer> getColor() {
            return color;
        }

        public String getLog() {
            return log;
        }

        public String getIcon() {
            return icon;
        }

        public int getTips() {
            return tips;
        }

        public String getIslock() {
            return islock;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {
            private List<Integer> color;
            private String icon;
            private int tips;
            /**
             * false unless the json sets it.
             */
            private boolean edit;

            public List<Integer> getColor() {
                return color;
            }

            public String getIcon() {
                return icon;
            }

            public int getTips() {
                return tips;
            }

            public boolean isEdit() {
                return edit;
            }
        }
    }
}
