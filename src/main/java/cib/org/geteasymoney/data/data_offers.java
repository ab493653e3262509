/*
 * Holds one offers-list row as five strings, given to the constructor in the order title, descr,
 * icon, points, newoff. They are read back unchanged through getters, with points and newoff kept
 * as text.
 */
package cib.org.geteasymoney.data;

/**
 * One row of the offers list. A row whose descr is "group" is a header.
 */
public class data_offers {
    String title, descr, icon, points, newoff;

    public data_offers(String title, String descr, String icon, String points, String newoff) {
        this.title = title;
        this.descr = descr;
        this.icon = icon;
        this.points = points;
        this.newoff = newoff;
    }

    public String getTitle() {
        return title;
    }

    public String getDescr() {
        return descr;
    }

    public String getIcon() {
        return icon;
    }

    public String getPoints() {
        return points;
    }

    public String getNewoff() {
        return newoff;
    }
}
