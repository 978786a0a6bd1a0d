// Stand-in for io.github.lucasfsc:html2pdf (not served): called members only; the HTML is parsed
// with jsoup and rendered to the PDF file by openhtmltopdf (PDFBox).
package io.github.lucasfsc.html2pdf;

import android.content.Context;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Html2Pdf {

    private final String html;
    private final File file;

    private Html2Pdf(String html, File file) {
        this.html = html;
        this.file = file;
    }

    /**
     * Writes the PDF, then reports onSuccess; any failure removes the partial file and reports
     * onFailed.
     */
    public void convertToPdf(OnCompleteConversion listener) {
        try (OutputStream out = new FileOutputStream(file)) {
            PdfRendererBuilder builder = new PdfRendererBuilder();
            builder.withW3cDocument(new W3CDom().fromJsoup(Jsoup.parse(html)), "");
            builder.toStream(out);
            builder.run();
        } catch (Exception e) {
            file.delete();
            listener.onFailed();
            return;
        }
        listener.onSuccess();
    }

    public interface OnCompleteConversion {
        void onSuccess();

        void onFailed();
    }

    public static final class Companion {

        public static final class Builder {
            private String html;
            private File file;

            public Builder context(Context context) {
                return this;
            }

            public Builder html(String html) {
                this.html = html;
                return this;
            }

            public Builder file(File file) {
                this.file = file;
                return this;
            }

            public Html2Pdf build() {
                return new Html2Pdf(html, file);
            }
        }
    }
}
