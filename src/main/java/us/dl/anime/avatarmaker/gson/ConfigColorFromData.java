/*
 * Gson builds the whole tree by reflection, matching json key names to the private fields, and the
 * getters only read them back, so nothing changes after parsing. A key absent from the json leaves
 * an object field null and a number 0.
 */
package us.dl.anime.avatarmaker.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * A colour tab's json: the colour cells and the sences they recolour.
 */
public class ConfigColorFromData {
    private ItemsBean items;

    /**
     * A new Gson is made on each call; malformed json throws Gson's JsonSyntaxException.
     */
    public static ConfigColorFromData objectFromData(String json) {
        return new Gson().fromJson(json, ConfigColorFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<ItemBean> item;
        private List<Integer> sences;
        private String preurl;
        private String nexturl;
        /**
         * edit and tips are kept as the json strings; nothing here converts them.
         */
        private String edit;
        private String tips;

        public List<ItemBean> getItem() {
            return item;
        }

        public List<Integer> getSences() {
            return sences;
        }

        public String getPreurl() {
            return preurl;
        }

        public String getNexturl() {
            return nexturl;
        }

        public String getEdit() {
            return edit;
        }

        public String getTips() {
            return tips;
        }

        public static class ItemBean {
            private String icon;
            private String log;
            /**
             * color is one r/g/b value; colors is a list of integer lists, read as given with no
             * length check.
             */
            private ColorBean color;
            private List<List<Integer>> colors;

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public ColorBean getColor() {
                return color;
            }

            public List<List<Integer>> getColors() {
                return colors;
            }

            public static class ColorBean {
                /**
                 * The 0 to 255 range is not enforced, and {"r":255} leaves g and b at 0.
                 */
                private int r;
                private int g;
                private int b;

                public int getR() {
                    return r;
                }

                public int getG() {
                    return g;
                }

                public int getB() {
                    return b;
                }
            }
        }
    }
}
