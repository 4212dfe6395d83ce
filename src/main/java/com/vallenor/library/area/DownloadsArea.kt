/*
 * Defines the downloads area. It shows a DownloadsFragment and uses "Downloads" as its title when
 * the XML gives neither a title nor a long title. Its companion builds local file names and paths
 * for sermon notes from each note's title and id, with a .txt suffix, under a sermonNotes folder.
 */
package com.vallenor.library.area

import android.os.Environment
import com.vallenor.library.downloadManager.DownloadsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.util.FileUtils
import org.w3c.dom.Element
import java.io.File
import kotlin.jvm.JvmStatic

class DownloadsArea(church: Church?, key: String?) : AbstractArea(church!!, AREA_TYPE, key!!), AbstractArea.FragmentProviderArea<DownloadsFragment> {
    companion object {
        const val AREA_TYPE = "downloads"

        private const val DEBUG = false
        private val TAG = DownloadsArea::class.java.simpleName

        private const val SERMON_LOCAL_DIR = "podcasts"
        private const val SERMON_NOTES_LOCAL_DIR = "sermonNotes"

        private fun getSermonNoteLocalFilename(note: Note): String {
            // Title and id are joined with an underscore and passed to FileUtils.satinizeFilename,
            // and .txt is appended afterwards, so the id forms part of every name.
            return FileUtils.satinizeFilename(note.title + "_" + note.id) + ".txt"
        }

        fun getSermonNoteLocalFullPath(note: Note): String {
            // Gives a relative path only; no base directory is prepended here.
            return SERMON_NOTES_LOCAL_DIR + "/" + getSermonNoteLocalFilename(note)
        }

        @JvmStatic
        fun getSermonNotesLocalFile(note: Note?, url: String?): File? {
            var file: File? = null
            if(note != null) {
                val dir = File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS),
                    SERMON_NOTES_LOCAL_DIR)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                val psList = getSermonNoteLocalFilename(note)

                 file = File(dir, psList)
            }
            return file
        }

    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        if (title == null && longTitle == null) {
            title = "Downloads"
        }
    }

    override fun getFragment(): DownloadsFragment? {
        return DownloadsFragment.newInstance(arguments)
    }
}
