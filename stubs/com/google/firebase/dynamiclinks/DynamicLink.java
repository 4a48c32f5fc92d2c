// Stand-in for Firebase Dynamic Links' DynamicLink: no link server here; builds the long
// link locally, and shortening (which needs the server) always fails.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialParameters) {
            this.socialParameters = socialParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                throw new IllegalStateException("no domain URI prefix set");
            }
            // Only the host of the prefix is kept, with the scheme forced to https and the path
            // set to the root, so a prefix that carries a path loses it here, whereas Firebase
            // builds the long link on the full prefix.
            String host = domainUriPrefix.contains("://")
                    ? Uri.parse(domainUriPrefix).getAuthority() : domainUriPrefix;
            Uri.Builder b = new Uri.Builder().scheme("https").authority(host).path("/");
            add(b, "link", link != null ? link.toString() : null);
            if (androidParameters != null) {
                add(b, "apn", androidParameters.packageName);
            }
            if (socialParameters != null) {
                add(b, "st", socialParameters.title);
                add(b, "sd", socialParameters.description);
                add(b, "si", socialParameters.imageUrl != null
                        ? socialParameters.imageUrl.toString() : null);
            }
            return new DynamicLink(b.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.forException(new IOException("no dynamic link server here"));
        }

        private static void add(Uri.Builder b, String key, String value) {
            if (value != null && !value.isEmpty()) {
                b.appendQueryParameter(key, value);
            }
        }
    }

    public static class AndroidParameters {
        final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        private SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder() {
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
