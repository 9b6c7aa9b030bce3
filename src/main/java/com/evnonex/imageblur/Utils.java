/*
 * Shared constants: store publisher name and privacy-policy link.
 */
package com.evnonex.imageblur;

public class Utils {
    public static String DEV_ACC_NAME = "Example Publisher";
    public static final String Privacy_policy = "https://docs.google.com/document/d/PRIVACY_POLICY_DOC_ID/pub";
}
