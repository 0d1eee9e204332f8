package com.gardatia.sandbox.controller.model.media;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * The media store tables the scanner fills: images, video and audio on external storage (each
 * with the uri scanned into), and the files table of a volume.
 */
public final class MediaUris {

    private MediaUris() {
    }

    /** A media table and the uri its entries are scanned into. */
    public static final class MediaUri {
        public final Uri scanUri;

        MediaUri(Uri scanUri) {
            this.scanUri = scanUri;
        }
    }

    public static final class ImagesUri {
        public static final MediaUri ExternalImagesUri = new MediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        private ImagesUri() {
        }
    }

    public static final class VideoUri {
        public static final MediaUri ExternalVideoUri = new MediaUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        private VideoUri() {
        }
    }

    public static final class AudioUri {
        public static final MediaUri ExternalAudioUri = new MediaUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

        private AudioUri() {
        }
    }

    public static final class FilesUri {
        private FilesUri() {
        }

        public static Uri getContentUri(String volumeName) {
            return MediaStore.Files.getContentUri(volumeName);
        }
    }
}
