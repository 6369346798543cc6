package in.pridetra.app.model;

/**
 * One drawer row: an icon resource and a title.
 */
public class NavDrawerItem {
    private int icon;
    private String title;

    public NavDrawerItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
