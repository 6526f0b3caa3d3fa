/*
 * Theme description decoded from the configuration's payload JSON, with colours kept as text.
 */
package com.norvania.dianjinweb.core;

public class ConfigPayload {
    public String name;
    public String primaryColor;
    public String secondaryColor;
    public String accentColor;
    public String downloadUrl;
}
