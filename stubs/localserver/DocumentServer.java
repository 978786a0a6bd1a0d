// Stand-in for the document library web service (not served): a free-text title search over the
// documents added to it (latest revision, by language) and the document files themselves.
package localserver;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentServer extends LocalServer {
    private static final String SEARCH = "/ABBLibraryBasicWebServices/AbbLibraryWebServicesLightweight.svc/GetDocumentsFromABBLibraryByFreeTextSearch";
    private final List<Document> documents = new CopyOnWriteArrayList<>();

    public DocumentServer() throws IOException {
        context(SEARCH, ex -> {
            String title = query(ex).getOrDefault("titleSearch", "").toLowerCase(Locale.ROOT);
            String language = query(ex).get("documentLanguage");
            JSONArray found = new JSONArray();
            for (Document d : documents) {
                if (d.title.toLowerCase(Locale.ROOT).contains(title) && (language == null || language.equals(d.language))) {
                    found.put(new JSONObject().put("DocumentID", d.id).put("RevisionID", "A").put("DocumentLanguageTitle", d.title)
                            .put("LanguageCode", new JSONArray().put(d.language)).put("RepresentationFileNameSuffix", "pdf")
                            .put("ReleaseDate", "2021-01-01").put("DocumentURL", getUrl() + "/documents/" + d.id));
                }
            }
            answer(ex, 200, "application/json", new JSONObject().put("DocumentContainer", found).toString());
        });
        context("/documents/", ex -> {
            String id = ex.getRequestURI().getPath().substring("/documents/".length());
            for (Document d : documents) {
                if (d.id.equals(id)) {
                    answer(ex, 200, "application/pdf", d.content);
                    return;
                }
            }
            answer(ex, 404, "text/plain", "not found");
        });
        start();
    }

    public void addDocument(String id, String title, String language, byte[] content) {
        documents.add(new Document(id, title, language, content));
    }

    private static class Document {
        final String id, title, language;
        final byte[] content;

        Document(String id, String title, String language, byte[] content) {
            this.id = id;
            this.title = title;
            this.language = language;
            this.content = content;
        }
    }
}
