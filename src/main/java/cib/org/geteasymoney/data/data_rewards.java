/*
 * Holds one reward's title, points and dolar strings. They are fixed at construction and read back
 * unchanged through getters.
 */
package cib.org.geteasymoney.data;

public class data_rewards {
    String title, points, dolar;

    public data_rewards(String title, String points, String dolar) {
        this.title = title;
        this.points = points;
        this.dolar = dolar;
    }

    public String getTitle() {
        return title;
    }

    public String getPoints() {
        return points;
    }

    public String getDolar() {
        return dolar;
    }
}
