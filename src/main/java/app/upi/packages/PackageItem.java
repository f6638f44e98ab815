/*
 * Holds one UPI app's display name and package name, fixed at construction and readable either
 * directly or through the getters.
 */
package app.upi.packages;

public class PackageItem {
    public final String appName;
    public final String packageName;

    public PackageItem(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
