/*
 * Holds one app offer as five strings. They are set once in the constructor and read back
 * unchanged through getters, and points is kept as text without parsing or checks.
 */
package cib.org.geteasymoney.data;

public class data_app_offers {
    String title, descr, icon, points, link;

    public data_app_offers(String title, String descr, String icon, String points, String link) {
        this.title = title;
        this.descr = descr;
        this.icon = icon;
        this.points = points;
        this.link = link;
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

    public String getlink() {
        return link;
    }
}
