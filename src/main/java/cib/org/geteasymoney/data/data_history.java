/*
 * Holds one history entry as five strings, fixed at construction and exposed through getters.
 * Callers must pass them in the constructor's order, url first and state last.
 */
package cib.org.geteasymoney.data;

public class data_history {
    String url, name, data, points, state;

    public data_history(String url, String name, String data, String points, String state) {
        this.url = url;
        this.name = name;
        this.data = data;
        this.points = points;
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getPoints() {
        return points;
    }

    public String getState() {
        return state;
    }
}
