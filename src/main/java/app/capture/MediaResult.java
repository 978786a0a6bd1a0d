/*
 * Base for captured media reached by uri, exposing bytes, file name, extension, MIME type and a
 * JPEG thumbnail. The request type code picks the behavior: 0 image, 1 video, 2 audio. Defaults
 * fill in the extension and MIME type when the uri lacks them. Content is read through the
 * ContentResolver on every call, unless bytes were given to the constructor. Video thumbnails copy
 * the content to a cache file, which release deletes along with the held bytes.
 */
package app.capture;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import app.util.AssetFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import kotlin.io.ByteStreamsKt;

public abstract class MediaResult {
   protected final Context context;
   protected final Uri uri;
   final ContentResolver resolver;
   protected final MediaRequest request;
   /**
    * Only set by the byte-array constructor. When it is present, getBytes returns it without
    * touching the uri.
    */
   private byte[] data;
   private File cacheFile;

   MediaResult(Uri uri, Context context, MediaRequest request) {
      this.cacheFile = null;
      this.data = null;
      this.context = context;
      this.uri = uri;
      this.request = request;
      this.resolver = context.getContentResolver();
   }

   MediaResult(byte[] data, Uri uri, Context context, MediaRequest request) {
      this.cacheFile = null;
      this.data = data;
      this.uri = uri;
      this.context = context;
      this.request = request;
      this.resolver = context.getContentResolver();
   }

   private byte[] toJpegBytes(Bitmap bitmap, int quality) throws IOException {
      if (bitmap == null) {
         return null;
      } else {
         try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return stream.toByteArray();
         }
      }
   }

   private File cacheStream(InputStream inputStream) throws IOException {
      // The first call creates the temporary file and caches it. Later calls return that file and
      // ignore the stream they are given.
      return this.cacheFile != null ? this.cacheFile : (this.cacheFile = AssetFileUtils.getInstance().createTempFile(this.context, inputStream, this.getFileName(), this.getFileExtension()));
   }

   private ExifInterface getExif() throws IOException {
      // Opens a fresh stream on each call, because EXIF parsing consumes the stream.
      try (InputStream stream = this.resolver.openInputStream(this.uri)) {
         return new ExifInterface(stream);
      }
   }

   private byte[] decodeImageThumbnail() throws IOException {
      try (InputStream inputStream = this.resolver.openInputStream(this.uri)) {
         Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
         // Fits the image into 250x250 at JPEG quality 90 and applies its EXIF rotation.
         return this.createThumbnail(bitmap, 250, 90);
      }
   }

   private byte[] decodeVideoThumbnail() throws IOException {
      try (InputStream inputStream = this.resolver.openInputStream(this.uri)) {
         // The stream is copied to a file because createVideoThumbnail takes a file path.
         File file = this.cacheStream(inputStream);
         Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
         // Passes false, so no EXIF lookup or rotation is done for video frames.
         return this.createScaledThumbnail(thumb, 250, 90, false);
      }
   }

   private int exifRotationDegrees(int androidRotationId) {
      // Only the three pure rotations return an angle. Mirrored orientations and unknown values
      // give 0, so nothing is rotated.
      switch(androidRotationId) {
         case ExifInterface.ORIENTATION_ROTATE_180:
            return 180;
         case ExifInterface.ORIENTATION_FLIP_VERTICAL:
         case ExifInterface.ORIENTATION_TRANSPOSE:
         case ExifInterface.ORIENTATION_TRANSVERSE:
         default:
            return 0;
         case ExifInterface.ORIENTATION_ROTATE_90:
            return 90;
         case ExifInterface.ORIENTATION_ROTATE_270:
            return 270;
      }
   }

   private byte[] createThumbnail(Bitmap bitmap, int size, int quality) throws IOException {
      return this.createScaledThumbnail(bitmap, size, quality, true);
   }

   private byte[] createScaledThumbnail(Bitmap bitmap, int size, int quality, boolean keepAspectRatio) throws IOException {
      if (bitmap == null) {
         return null;
      }
      Matrix matrix = new Matrix();
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // CENTER scales uniformly so the larger side fills size. For example, 4000x3000 with size
      // 250 scales by 0.0625 to about 250x188.
      matrix.setRectToRect(new RectF((float)0, (float)0, (float)width, (float)height), new RectF((float)0, (float)0, (float)size, (float)size), Matrix.ScaleToFit.CENTER);
      // When the flag is true, the orientation read from the uri's EXIF data is added as a
      // rotation applied before the scale.
      if (keepAspectRatio) {
         ExifInterface exif = this.getExif();
         int androidOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
         int degrees = this.exifRotationDegrees(androidOrientation);
         if (degrees != 0) {
            matrix.preRotate(degrees);
         }
      }

      // Builds the output bitmap from the transformed bounds, with filtering on for smoother
      // downscaling.
      Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
      return this.toJpegBytes(transformed, quality);
   }

   public void release() {
      if (this.data != null) {
         this.data = null;
      }

      if (this.cacheFile != null) {
         // The cache file exists only if a video thumbnail was made.
         this.cacheFile.delete();
      }

   }

   public byte[] getBytes() throws IOException {
      if (this.data != null) {
         return this.data;
      } else {
         // Each call rereads the uri, and the result is not stored.
         try (InputStream is = this.resolver.openInputStream(this.uri)) {
            if (is == null) {
               return null;
            } else {
               switch(this.request.getType()) {
               case 0:
                  // Images are decoded and re-encoded as JPEG within 1500x1500 at quality 100,
                  // with EXIF rotation applied.
                  return this.createThumbnail(BitmapFactory.decodeStream(is), 1500, 100);
               case 1:
               case 2:
                  // Video and audio bytes are returned unchanged.
                  return ByteStreamsKt.readBytes(is);
               default:
                  return null;
               }
            }
         }
      }
   }

   public String getFileExtension() {
      // Takes the extension from the last path segment. When there is none, it falls back to a
      // default chosen by request type.
      String ext = FilenameUtils.getExtension(this.uri.getLastPathSegment());
      if (TextUtils.isEmpty(ext)) {
         switch(this.request.getType()) {
         case 0:
            return ".jpg";
         case 1:
            return ".mp4";
         case 2:
            return ".m4a";
         default:
            return "";
         }
      } else {
         return "." + ext;
      }
   }

   public String getMimeType() {
      // Prefers the type reported by the ContentResolver and falls back to one chosen by request
      // type.
      String mimeType = this.resolver.getType(this.uri);
      if (mimeType != null) {
         return mimeType;
      } else {
         switch(this.request.getType()) {
         case 0:
            return "image/jpeg";
         case 1:
            return "video/mp4";
         case 2:
            return "audio/mp4";
         default:
            return "";
         }
      }
   }

   public String getFileName() {
      return FilenameUtils.getBaseName(this.uri.getLastPathSegment());
   }

   public String getFullFileName() {
      return this.getFileName() + this.getFileExtension();
   }

   public MediaRequest getRequest() {
      return this.request;
   }

   public byte[] getThumbnail() throws IOException {
      switch(this.request.getType()) {
      case 0:
         return this.decodeImageThumbnail();
      case 1:
         return this.decodeVideoThumbnail();
      case 2:
         // Audio thumbnails are refused with an exception, while unknown types return null.
         throw new IOException("Audio does not have a thumbnail");
      default:
         return null;
      }
   }
}
