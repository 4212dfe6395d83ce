/*
 * Room entity for the Note table: each row pairs a note text with the url that keys it, so one url
 * holds at most one note.
 */
package com.vallenor.library.features.notes.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Note")
public class SavedNote {

    /**
     * Goes through the setters, so anything added to them also applies to rows built here.
     */
    public SavedNote(@NonNull String url, @NonNull String note) {
        setUrl(url);
        setNote(note);
    }

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "url")
    public String url;

    @NonNull
    @ColumnInfo(name = "note")
    public String note;

    @NonNull
    public String getNote() {
        return note;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public void setNote(@NonNull String note) {
        this.note = note;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }
}
