/*
 * Represents a captured or picked media item behind a URI and turns it, on demand, into bytes, a
 * MIME type, a file name or a thumbnail. Bytes come from a preloaded array when one is given, and
 * otherwise from a stream opened through the content resolver. Pictures are decoded, scaled into a
 * square box, turned upright using their EXIF orientation and re-encoded as JPEG. Path-based APIs
 * get a temporary copy of the resource, made once and removed by delete. The request's media type
 * picks each fallback when the resolver or the URI gives no answer.
 */
package com.zenrevo.spider.apis.multimedia;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import app.util.AssetFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class MediaResult {
    final ContentResolver contentResolver;
    protected final String TAG = MediaResult.class.getSimpleName();
    private static final String MIME_IMAGE = "image/jpeg";
    private static final String MIME_AUDIO = "audio/mp4";
    private static final String MIME_VIDEO = "video/mp4";
    protected final Uri resource;
    protected final Context mContext;
    protected final MediaRequest request;
    /**
     * Preloaded bytes; when set, getData returns them as they are without reading the resource.
     */
    private byte[] data = null;
    /**
     * Copy of the resource made on first need for path-based APIs, at most once per result.
     */
    private File temporaryFile = null;

    MediaResult(Uri resource, Context context, MediaRequest request) {
        mContext = context;
        this.resource = resource;
        this.request = request;
        contentResolver = context.getContentResolver();
    }

    MediaResult(byte[] data, Uri resource, Context context, MediaRequest request) {
        this.data = data;
        this.resource = resource;
        mContext = context;
        this.request = request;
        contentResolver = context.getContentResolver();
    }

    /**
     * @return Returns the data if the media is:
     * 1. PICTURE    -> gives a byte array of a JPEG image scaled to fit within 1500x1500 and
     * compression set to 100%
     * 2. AUDIO      -> byte array of the 'm4a' audio file
     * 3. VIDEO      -> byte array of the video file
     * @throws IOException if the resource cannot be read
     */
    public byte[] getData() throws IOException {
        if (data != null) return data;

        try (InputStream is = contentResolver.openInputStream(resource)) {
            // A null stream from the resolver yields null data rather than an exception.
            if (is == null) {
                return null;
            }
            switch (request.getMediaType()) {
                case MultimediaApi.PICTURE:
                    // Pictures are re-encoded on every call, scaled to fit 1500x1500 at JPEG
                    // quality 100; a stream that cannot be decoded yields null.
                    return processImage(BitmapFactory.decodeStream(is), 1500, 100);
                case MultimediaApi.VIDEO:
                case MultimediaApi.AUDIO:
                    return IOUtils.toByteArray(is);
            }
            // Reached only for a media type outside the three constants.
            return null;
        }
    }

    public String getMime() {
        // The resolver's type wins. The constants below are used only when it reports none, and an
        // unknown media type gives an empty string.
        String mime = contentResolver.getType(resource);
        if (mime != null) return mime;

        switch (request.getMediaType()) {
            case MultimediaApi.PICTURE:
                return MIME_IMAGE;
            case MultimediaApi.VIDEO:
                return MIME_VIDEO;
            case MultimediaApi.AUDIO:
                return MIME_AUDIO;
            default:
                return "";
        }
    }


    public String getExtension() {
        // A last segment of MEDIA_1.m4a gives .m4a. A segment with no extension falls back to the
        // media type's default.
        String extension = FilenameUtils.getExtension(resource.getLastPathSegment());
        if (TextUtils.isEmpty(extension)) {

            switch (request.getMediaType()) {
                case MultimediaApi.PICTURE:
                    return ".jpg";
                case MultimediaApi.VIDEO:
                    return ".mp4";
                case MultimediaApi.AUDIO:
                    return ".m4a";
                default:
                    return "";
            }
        }
        return "." + extension;
    }

    public String getName() {
        return FilenameUtils.getBaseName(resource.getLastPathSegment());
    }

    public String getNameAndExtension() {
        return getName() + getExtension();
    }

    public MediaRequest getRequest() {
        return request;
    }

    /**
     * Clears the cached bytes and deletes the temporary copy; subclasses decide whether the
     * resource itself is removed.
     */
    public void delete() {
        if (data != null) {
            data = null;
        }
        if (temporaryFile != null) {
            temporaryFile.delete();
        }
    }

    public byte[] getThumbnail() throws IOException {
        switch (request.getMediaType()) {
            case MultimediaApi.PICTURE:
                return getPictureThumbnail();
            case MultimediaApi.VIDEO:
                return getVideoThumbnail();
            case MultimediaApi.AUDIO:
                // Audio callers get an exception, while an unknown type gets null.
                throw new IOException("Audio does not have a thumbnail");
            default:
                return null;
        }
    }

    private byte[] getPictureThumbnail() throws IOException {
        try (InputStream is = contentResolver.openInputStream(resource)) {
            return processImage(BitmapFactory.decodeStream(is), 250, 90);
        }
    }

    private byte[] getVideoThumbnail() throws IOException {
        try (InputStream is = contentResolver.openInputStream(resource)) {
            // The video is copied to a file because the thumbnail helper takes a path, and EXIF
            // rotation is skipped for the extracted frame.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(copyToTmpFile(is).getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
            return processImage(thumb, 250, 90, false);
        }
    }

    private byte[] convertToJpeg(Bitmap bitmap, int compression) throws IOException {
        // Null passes through, so a failed decode or thumbnail ends up as null bytes.
        if (bitmap == null) return null;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, compression, out);
            return out.toByteArray();
        }
    }

    private byte[] processImage(Bitmap bitmap, int maxSize, int compression) throws IOException {
        return processImage(bitmap, maxSize, compression, true);
    }

    private byte[] processImage(Bitmap bitmap, int maxSize, int compression, boolean checkRotation) throws IOException {
        if (bitmap == null) return null;
        Matrix scaleMatrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // CENTER keeps the aspect ratio: 3000x2000 in a 1500 box scales by 0.5 to 1500x1000, and a
        // 500x500 image is enlarged to 1500x1500.
        scaleMatrix.setRectToRect(new RectF(0, 0, width, height), new RectF(0, 0, maxSize, maxSize), Matrix.ScaleToFit.CENTER);

        if (checkRotation) {
            // Orientation is read from a freshly opened stream, since the stream used to decode
            // the bitmap has already been consumed.
            int angle = getExifInterface().getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flip and transpose orientations match no case and leave the image unrotated.
            switch (angle) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = orientationToDegrees(angle);
                    // Rotation is applied before the scale, and createBitmap sizes its output to
                    // the rotated bounds, so a 90-degree turn of 3000x2000 ends as 1000x1500.
                    scaleMatrix.preRotate(angle);
                    break;
            }
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        Bitmap scaledImage = Bitmap.createBitmap(bitmap, 0, 0, width, height, scaleMatrix, true);
        return convertToJpeg(scaledImage, compression);
    }

    private ExifInterface getExifInterface() throws IOException {
        try (InputStream is = contentResolver.openInputStream(resource)) {
            // From API 24 the stream is read directly; older versions go through the temporary
            // copy and its path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return new ExifInterface(is);
            } else {
                File file = copyToTmpFile(is);
                return new ExifInterface(file.getAbsolutePath());
            }
        }
    }

    private int orientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }

    private File copyToTmpFile(InputStream is) throws IOException {
        // Returns the cached copy, so later calls ignore the content of the stream they pass.
        if (temporaryFile != null) return temporaryFile;
        temporaryFile = AssetFileUtils.getInstance().createTempFile(mContext, is, getName(), getExtension());
        return temporaryFile;
    }
}
