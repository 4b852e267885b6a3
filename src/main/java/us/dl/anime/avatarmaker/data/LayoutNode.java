/*
 * Holds one tab's settings in public fields with no methods or checks; edit and delete are
 * booleans here, unlike the strings in ConfigTabFromData's tab entries.
 */
package us.dl.anime.avatarmaker.data;

/**
 * One editor tab as read from the tab config. tips is the sence position of the tab's parts: 0 for
 * the background tab, below 0 for a colour tab. key is the tab's page cache key (its title) and
 * layer a page option that stays 0.
 */
public class LayoutNode {
    public String icon;
    public String iconName;
    public String log;
    public String nextUrl;
    public boolean edit;
    public boolean delete;
    public int tips;
    public int index;
    public String key;
    public int layer;
}
