/*
 * Maps one editor config json onto nested beans through Gson. items holds the sence lists, def
 * with the starting parts (each carrying any parts attached to it), and item with one entry per
 * tab. Fields are private and only read through getters, so the tree is fixed once it is parsed.
 * Keys absent from the json leave lists and strings null and tips 0. Nothing here checks that a
 * def's tab points at an existing entry in item.
 */
package us.dl.anime.avatarmaker.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * An editor's tab config (assets xml/config1.json and xml/config2.json): the tabs, the parts of the
 * default avatar and the sence lists handed to the canvas.
 */
public class ConfigTabFromData {
    private ItemsBean items;

    /**
     * A new Gson is made on each call and nothing is cached; malformed json throws
     * JsonSyntaxException.
     */
    public static ConfigTabFromData objectFromData(String json) {
        return new Gson().fromJson(json, ConfigTabFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * The six lists hold integer sence positions as written in the json, with no range or
         * duplicate check.
         */
        private List<Integer> sencePosYanBai;
        private List<Integer> sencePosYanZhu;
        private List<Integer> sencePosAndColoursImage;
        private List<Integer> listFairbChange;
        private List<Integer> listFairbChangeHsb;
        private List<Integer> listTabSenceOnLast;
        private List<DefBean> def;
        private List<ItemBeanX> item;

        public List<Integer> getSencePosYanBai() {
            return sencePosYanBai;
        }

        public List<Integer> getSencePosYanZhu() {
            return sencePosYanZhu;
        }

        public List<Integer> getSencePosAndColoursImage() {
            return sencePosAndColoursImage;
        }

        public List<Integer> getListFairbChange() {
            return listFairbChange;
        }

        public List<Integer> getListFairbChangeHsb() {
            return listFairbChangeHsb;
        }

        public List<Integer> getListTabSenceOnLast() {
            return listTabSenceOnLast;
        }

        public List<DefBean> getDef() {
            return def;
        }

        public List<ItemBeanX> getItem() {
            return item;
        }

        /**
         * A part of the default avatar; tab is the index of its tab as a decimal string.
         */
        public static class DefBean {
            /**
             * A missing key leaves it null, so any code that parses it must expect that.
             */
            private String tab;
            private String icon;
            private List<Integer> color;
            private int tips;
            /**
             * The parts added along with this default part, with the same icon, color and tips
             * shape and no edit flag.
             */
            private List<ItemBean> item;

            public String getTab() {
                return tab;
            }

            public String getIcon() {
                return icon;
            }

            public List<Integer> getColor() {
                return color;
            }

            public int getTips() {
                return tips;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            public static class ItemBean {
                private String icon;
                private List<Integer> color;
                private int tips;

                public String getIcon() {
                    return icon;
                }

                public List<Integer> getColor() {
                    return color;
                }

                public int getTips() {
                    return tips;
                }
            }
        }

        /**
         * One tab: log is its icon asset, nexturl its item json; edit, delete and tips are strings.
         */
        public static class ItemBeanX {
            private String title;
            private String icon;
            private String log;
            private String nexturl;
            /**
             * Unlike LayoutNode's booleans and int, edit, delete and tips arrive here as strings,
             * and converting them is left to the code that builds the tabs.
             */
            private String edit;
            private String delete;
            private String tips;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public String getNexturl() {
                return nexturl;
            }

            public String getEdit() {
                return edit;
            }

            public String getDelete() {
                return delete;
            }

            public String getTips() {
                return tips;
            }
        }
    }
}
