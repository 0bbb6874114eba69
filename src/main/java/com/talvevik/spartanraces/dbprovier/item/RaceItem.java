/*
 * Holds one race event's text fields and converts them between three forms: a JSON object from a
 * feed, the current row of a database Cursor, and ContentValues for writing a row. The Cursor
 * constructor and toContentValues use the same eleven column names, so a row written from
 * toContentValues reads back through the Cursor constructor. The JSON constructor fills only id,
 * eventName, thumbnailUrl, fullImageUrl and startDate. The other six fields stay null until a
 * setter assigns them, and toContentValues then writes them as null values.
 */
package com.talvevik.spartanraces.dbprovier.item;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvevik.spartanraces.dbprovier.JSONUtils;

import org.json.JSONObject;

public class RaceItem {

    /**
     * Stored under the column "_id" rather than "id", both when reading a Cursor and when building
     * ContentValues.
     */
    private String id;
    private String eventName;
    private String startDate;
    private String thumbnailUrl;
    private String thumbnailUrlSquare;
    private String thumbnailUrl240;
    private String thumbnailUrlSmall;
    private String thumbnailUrlRf;
    private String fullImageUrl;
    private String regUrl;
    private String additional;

    /**
     * Leaves every field null, for callers that fill the item through the setters.
     */
    public RaceItem() {
    }

    /**
     * A null jsonObj leaves all fields null. Otherwise each of the five read keys is fetched with
     * "" passed to JSONUtils.getString as the fallback value. The JSON keys use underscores, for
     * example "event_name", while the database columns are camel case, for example "eventName".
     * The square, 240, small, Rf, registration and additional fields are never read from JSON.
     */
    public RaceItem(JSONObject jsonObj) {
        if (jsonObj != null) {
            JSONUtils jsonUtils = new JSONUtils();
            this.id = jsonUtils.getString(jsonObj, "id", "");
            this.eventName = jsonUtils.getString(jsonObj, "event_name", "");
            this.thumbnailUrl = jsonUtils.getString(jsonObj, "thumbnail_url", "");
            this.fullImageUrl = jsonUtils.getString(jsonObj, "full_image_url", "");
            this.startDate = jsonUtils.getString(jsonObj, "start_date", "");
        }

    }

    /**
     * Reads the row the cursor currently points at, so the caller must position it first, for
     * example with moveToFirst. getColumnIndex returns -1 for a column the cursor lacks, so the
     * query behind the cursor must project all eleven named columns.
     */
    public RaceItem(Cursor cursor) {
        int colID_eventId = cursor.getColumnIndex("_id");
        int colID_eventName = cursor.getColumnIndex("eventName");
        int colID_startDateTime = cursor.getColumnIndex("startDate");
        int colID_url = cursor.getColumnIndex("thumbnailUrl");
        int colID_urlSquare = cursor.getColumnIndex("thumbnailUrlSquare");
        int colID_url240 = cursor.getColumnIndex("thumbnailUrl240");
        int colID_urlSmall = cursor.getColumnIndex("thumbnailUrlSmall");
        int colID_urlRf = cursor.getColumnIndex("thumbnailUrlRf");
        int colID_urlFullImage = cursor.getColumnIndex("fullImageUrl");
        int colID_regUrl = cursor.getColumnIndex("regUrl");
        int colID_additional = cursor.getColumnIndex("additional");

        // Assigns through the setters, so any logic later added to a setter also applies to rows
        // loaded from the database.
        setId(cursor.getString(colID_eventId));
        setEventName(cursor.getString(colID_eventName));
        setStartDate(cursor.getString(colID_startDateTime));
        setThumbnailUrl(cursor.getString(colID_url));
        setThumbnailUrlSquare(cursor.getString(colID_urlSquare));
        setThumbnailUrl240(cursor.getString(colID_url240));
        setThumbnailUrlSmall(cursor.getString(colID_urlSmall));
        setThumbnailUrlRf(cursor.getString(colID_urlRf));
        setFullImageUrl(cursor.getString(colID_urlFullImage));
        setRegUrl(cursor.getString(colID_regUrl));
        setAdditional(cursor.getString(colID_additional));
    }

    /**
     * Builds one database row from every field, using the column names the Cursor constructor
     * reads. A null field is put as a null value rather than being skipped.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", getId());
        values.put("eventName", getEventName());
        values.put("startDate", getStartDate());
        values.put("thumbnailUrl", getThumbnailUrl());
        values.put("thumbnailUrlSquare", getThumbnailUrlSquare());
        values.put("thumbnailUrl240", getThumbnailUrl240());
        values.put("thumbnailUrlSmall", getThumbnailUrlSmall());
        values.put("thumbnailUrlRf", getThumbnailUrlRf());
        values.put("fullImageUrl", getFullImageUrl());
        values.put("regUrl", getRegUrl());
        values.put("additional", getAdditional());

        return values;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrlSquare() {
        return thumbnailUrlSquare;
    }

    public void setThumbnailUrlSquare(String thumbnailUrlSquare) {
        this.thumbnailUrlSquare = thumbnailUrlSquare;
    }

    public String getThumbnailUrl240() {
        return thumbnailUrl240;
    }

    public void setThumbnailUrl240(String thumbnailUrl240) {
        this.thumbnailUrl240 = thumbnailUrl240;
    }

    public String getThumbnailUrlSmall() {
        return thumbnailUrlSmall;
    }

    public void setThumbnailUrlSmall(String thumbnailUrlSmall) {
        this.thumbnailUrlSmall = thumbnailUrlSmall;
    }

    public String getThumbnailUrlRf() {
        return thumbnailUrlRf;
    }

    public void setThumbnailUrlRf(String thumbnailUrlRf) {
        this.thumbnailUrlRf = thumbnailUrlRf;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }

    public String getRegUrl() {
        return regUrl;
    }

    public void setRegUrl(String regUrl) {
        this.regUrl = regUrl;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    /**
     * Lists all eleven fields; a field that was never set prints as null, while a field read from
     * JSON with a missing key prints as an empty string.
     */
    @Override
    public String toString() {
        return "RaceItem{" +
                "id='" + id + '\'' +
                ", eventName='" + eventName + '\'' +
                ", startDate='" + startDate + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", thumbnailUrlSquare='" + thumbnailUrlSquare + '\'' +
                ", thumbnailUrl240='" + thumbnailUrl240 + '\'' +
                ", thumbnailUrlSmall='" + thumbnailUrlSmall + '\'' +
                ", thumbnailUrlRf='" + thumbnailUrlRf + '\'' +
                ", fullImageUrl='" + fullImageUrl + '\'' +
                ", regUrl='" + regUrl + '\'' +
                ", additional='" + additional + '\'' +
                '}';
    }
}
