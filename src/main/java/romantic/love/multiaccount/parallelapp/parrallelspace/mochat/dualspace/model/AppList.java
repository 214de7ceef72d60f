package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.model;

/**
 * One promoted app: its name and its store link.
 */
public class AppList {
    public String appName;
    public String appLink;

    public AppList(String appName, String appLink) {
        this.appName = appName;
        this.appLink = appLink;
    }
}
