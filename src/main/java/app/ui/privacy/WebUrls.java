/*
 * Fixed web pages opened from the privacy dialog's policy and agreement links.
 */
package app.ui.privacy;

public class WebUrls {
    public static String getContactUrl() {
        return "https://app.example/static/contact.html";
    }

    public static String getPrivacyUrl() {
        return "https://app.example/static/privacy.html";
    }
}
