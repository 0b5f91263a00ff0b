/*
 * Version response: data and app versions, ad flag, announcement number.
 */
package hk.sybevio.app.model;

public class ApiVersion {
    public int version;
    public int appVersion;
    public boolean showAd;
    public int announcement;
}
