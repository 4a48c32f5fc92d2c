// Stand-in for Firebase Dynamic Links: no link server here; reads the link that opened the
// app straight from the intent, and builds long links locally.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null) {
            return Tasks.forResult(null);
        }
        // Short links are not expanded here, unlike the SDK.
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        Uri result = link != null ? Uri.parse(link) : data;
        return Tasks.forResult(new PendingDynamicLinkData(result));
    }
}
