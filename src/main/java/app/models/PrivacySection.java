/*
 * Holds a section's title and lines as given; getItems returns the very array the constructor
 * received, so changes to that array show through.
 */
package app.models;

/**
 * One numbered section of the privacy consent screen: a title and its lines.
 */
public class PrivacySection {
    private final String title;
    private final String[] items;

    public PrivacySection(String title, String[] items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public String[] getItems() {
        return items;
    }
}
