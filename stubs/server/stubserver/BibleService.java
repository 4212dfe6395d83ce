package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the Bible text server (4.dbt.io): the book index (library/book) and the verses of a chapter
 * (text/verse?dam_id&book_id&chapter_id) from data/bible, in the files' shape; a chapter with no file is a 404.
 */
public final class BibleService implements StubServer.Service {
    private final File dir;

    public BibleService(File data) {
        dir = new File(data, "bible");
    }

    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        File f = null;
        if (ex.path.equals("/library/book")) {
            f = new File(dir, "library/book.json");
        } else if (ex.path.equals("/text/verse")) {
            String dam = ex.query.get("dam_id"), book = ex.query.get("book_id"), chapter = ex.query.get("chapter_id");
            if (safe(dam) && safe(book) && safe(chapter)) f = new File(dir, "text/verse/" + dam + "/" + book + "/" + chapter + ".json");
        }
        if (f != null && f.isFile()) ex.reply(200, "application/json", Files.readAllBytes(f.toPath()));
        else ex.json(404, "{\"error\":\"Not found\"}");
    }

    private static boolean safe(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }
}
