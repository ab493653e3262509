/*
 * Holds one notification's title, message and image string. They are set in the constructor and
 * read back unchanged through getters.
 */
package cib.org.geteasymoney.data;

public class data_notifications {
    String title, message, image;

    public data_notifications(String title, String message, String image) {
        this.title = title;
        this.message = message;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }
}
