package com.melrenia.fitlive.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;

import com.melrenia.fitlive.health.Music;

/**
 * Gets media updates from RemoteController and hands the play state and track metadata to the BLE
 * service.
 */
class BleRemoteControlListener implements RemoteController.OnClientUpdateListener {

        final BleService service;

        BleRemoteControlListener(BleService service) {
            this.service = service;
        }

        /**
         * @param playstate returns the current playstate of the RemoteControlClient
         */
        @Override
        public void onClientPlaybackStateUpdate(int playstate) {
            service.logMusicState(playstate);
        }

        /**
         * @param state     returns the current playstate of the RemoteControlClient
         * @param stateChangeTimeMs returns the system time at which the playstate was reported
         *                          to be this by the RemoteControlClient
         * @param currentPosMs      returns the playback position at the time this report was made
         * @param speed             returns the playback speed at the time this report was made
         */
        @Override
        public void onClientPlaybackStateUpdate(int state,
                                                long stateChangeTimeMs, long currentPosMs, float speed) {
            service.logMusicState(state);
        }

        /**
         * @param metadataEditor returns a metadata editor with the name
         *                       of the metadata fields that have changed and their updated values.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
            // Any missing field comes back as the literal string "null", not a Java null.
            String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "null");
            String album = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "null");
            String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "null");
            Long duration = metadataEditor.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, -1);// duration
            Bitmap dftBitmp = BitmapFactory.decodeResource(service.getResources(), android.R.drawable.ic_menu_compass);
            // 100 is the artwork bitmap key
            Bitmap bitmp = metadataEditor.getBitmap(100,
                    dftBitmp);
            // The default compass bitmap is passed as well, so the artwork can be compared with
            // it. currentMusic is replaced only after the equality log, so that log compares
            // against the previous track.
            Music music = new Music(artist, album, title, duration, dftBitmp, bitmp);
            service.logMusicEquality(music);
            service.currentMusic = music;
        }

        /**
         * @param clearing true if the system is clearing the remote control info, false otherwise
         */
        @Override
        public void onClientChange(boolean clearing) {
        }

        /**
         * @param transportControlFlags returns the current transport control flags of
         *                              the RemoteControlClient
         */
        @Override
        public void onClientTransportControlUpdate(int transportControlFlags) {
        }
    }
