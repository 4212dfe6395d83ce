package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the file storage host (storage.example): serves the files under data/storage by their path,
 * such as the page-layout styles /feeds/CHURCH/clfeed-STYLE-layout.json; a missing file is a 404.
 */
public final class StorageService implements StubServer.Service {
    private final File root;

    public StorageService(File data) {
        root = new File(data, "storage");
    }

    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        File f = new File(root, ex.path);
        if (ex.path.contains("..") || !f.isFile()) ex.json(404, "{\"error\":\"Not found\"}");
        else ex.reply(200, "application/json", Files.readAllBytes(f.toPath()));
    }
}
