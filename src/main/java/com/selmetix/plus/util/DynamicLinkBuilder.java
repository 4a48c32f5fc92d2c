package com.selmetix.plus.util;

import android.content.Context;
import android.net.Uri;

public class DynamicLinkBuilder {

    /**
     * Returns the unbuilt link builder so callers can add fields or pick long or short form
     * themselves.
     */
    public static com.google.firebase.i.a_2.b_2 buildDynamicLink(Context c, String description, Uri link, String imageUrl) {

        com.google.firebase.i.a_2.b_2 dynamicLink = com.google.firebase.i.b_2.b().a();
        dynamicLink.a(link);
        dynamicLink.a("links.example");
        // The app's own package name is used, so the link opens this installed app.
        dynamicLink.a(new com.google.firebase.i.a_2.a_3.a_4(c.getPackageName()).a());

        com.google.firebase.i.a_2.c_2.a_3 metaTags = new com.google.firebase.i.a_2.c_2.a_3();
        metaTags.b(description);
        // An empty string is passed here on every call, whatever the caller supplies.
        metaTags.a("");
        // imageUrl must not be null, because Uri.parse throws on null.
        metaTags.a(Uri.parse(imageUrl));
        dynamicLink.a(metaTags.a());
        return dynamicLink;
    }
}
