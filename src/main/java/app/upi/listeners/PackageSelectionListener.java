/*
 * Callback receiving a chosen UPI app's display name and package name.
 */
package app.upi.listeners;

public interface PackageSelectionListener {
    void onPackageSelected(String appName, String packageName);
}
