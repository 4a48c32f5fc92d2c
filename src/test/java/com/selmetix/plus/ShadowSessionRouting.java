/*
 * Robolectric shadows that connect media controllers to their sessions inside the test process.
 * Each constructed session is registered under its token. A controller's transport controls and
 * media buttons look the session up by that token and call the session's internal callback stub by
 * reflection, in the way the system service's binder call would. setMetadata is recorded per token
 * and read back by the controller's getMetadata.
 */
package com.selmetix.plus;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Process;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the system's media session service does on a device and Robolectric lacks: commands sent
 * to a session's controller (transport controls, media buttons) reach the session's callback, and
 * the controller reads the session's metadata.
 * Registered for every test in robolectric.properties.
 */
public final class ShadowSessionRouting {

    /**
     * Filled when a session is constructed, and read by send to find a controller's session.
     */
    private static final Map<MediaSession.Token, MediaSession> sessions = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronizing on the map itself, in both the setter and the getter.
     */
    private static final Map<MediaSession.Token, MediaMetadata> metadata = new HashMap<>();

    /**
     * Commands for a token with no registered session are dropped without error.
     */
    private static void send(MediaController controller, String command, ClassParameter<?>... extra) {
        MediaSession session = sessions.get(controller.getSessionToken());
        if (session == null) {
            return;
        }
        Object callbackStub = ReflectionHelpers.getField(session, "mCbStub");
        // The stub methods take the caller's package, pid and uid first and then the command's own
        // arguments: seekTo(5000) becomes onSeekTo(package, pid, uid, 5000).
        ClassParameter<?>[] parameters = new ClassParameter<?>[3 + extra.length];
        parameters[0] = ClassParameter.from(String.class, controller.getPackageName());
        parameters[1] = ClassParameter.from(int.class, Process.myPid());
        parameters[2] = ClassParameter.from(int.class, Process.myUid());
        System.arraycopy(extra, 0, parameters, 3, extra.length);
        ReflectionHelpers.callInstanceMethod(callbackStub, command, parameters);
    }

    @Implements(MediaSession.class)
    public static class RoutedSession extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        @Override
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            // Registered only after the real constructor has run, since the token comes from the
            // built session.
            sessions.put(session.getSessionToken(), session);
        }

        @Implementation
        protected void setMetadata(MediaMetadata sessionMetadata) {
            synchronized (metadata) {
                metadata.put(session.getSessionToken(), sessionMetadata);
            }
        }
    }

    @Implements(MediaController.class)
    public static class RoutedController extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
            // The session's callback reads the key event from a media-button intent; the 0 and
            // null fill the stub's remaining parameters, and true is returned even when no session
            // was found.
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            send(controller, "onMediaButton", ClassParameter.from(Intent.class, intent),
                    ClassParameter.from(int.class, 0),
                    ClassParameter.from(android.os.ResultReceiver.class, null));
            return true;
        }

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            synchronized (metadata) {
                // Null when the session has set no metadata.
                return metadata.get(controller.getSessionToken());
            }
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class RoutedTransportControls {
        @RealObject
        private MediaController.TransportControls controls;

        private MediaController controller() {
            // TransportControls is a non-static inner class, so its owning controller sits in the
            // synthetic this$0 field.
            return ReflectionHelpers.getField(controls, "this$0");
        }

        @Implementation
        protected void play() {
            send(controller(), "onPlay");
        }

        @Implementation
        protected void pause() {
            send(controller(), "onPause");
        }

        @Implementation
        protected void stop() {
            send(controller(), "onStop");
        }

        @Implementation
        protected void seekTo(long position) {
            send(controller(), "onSeekTo", ClassParameter.from(long.class, position));
        }
    }
}
