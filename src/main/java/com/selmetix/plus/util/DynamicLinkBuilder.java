/*
 * Prepares a Firebase Dynamic Links builder for sharing a link, with the app's package as the
 * Android target and a social preview holding the given title and image. It returns the builder
 * unbuilt, so the caller still decides how to build or shorten the link.
 */
package com.selmetix.plus.util;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

public class DynamicLinkBuilder {

    public static DynamicLink.Builder buildDynamicLink(Context c, String title, Uri link, String imageUrl) {

        DynamicLink.Builder dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink();
        dynamicLink.setLink(link);
        dynamicLink.setDomainUriPrefix("links.example");
        dynamicLink.setAndroidParameters(new DynamicLink.AndroidParameters.Builder(c.getPackageName()).build());

        DynamicLink.SocialMetaTagParameters.Builder metaTags = new DynamicLink.SocialMetaTagParameters.Builder();
        metaTags.setTitle(title);
        // The preview description is always empty.
        metaTags.setDescription("");
        // A missing image leaves the preview without one.
        metaTags.setImageUrl(imageUrl == null ? null : Uri.parse(imageUrl));
        dynamicLink.setSocialMetaTagParameters(metaTags.build());
        return dynamicLink;
    }
}
