/*
 * Uploads one local file to S3 under a newly generated key and keeps the resulting URL. Callers
 * set isVideoFile before calling upload(), because that flag picks the key prefix, the extension
 * and which AmazonS3Utils client performs the put. On success the URL comes from
 * AmazonS3Utils.buildUrl. upload() never reads or writes state and callBack; they are plain
 * holders for callers.
 */
package com.talvevik.spartanrace.network;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.talvevik.spartanrace.utils.AmazonS3Utils;

import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.UUID;

public class AmazonS3UploadItem {
    private UploadState state;
    private URL uploadedUrl;
    private AmazonS3Utils.UploadCallback callBack;
    public boolean isVideoFile = false;

    public UploadState getState() {
        return state;
    }

    public void setState(UploadState state) {
        this.state = state;
    }

    public AmazonS3Utils.UploadCallback getCallBack() {
        return callBack;
    }

    public void setCallBack(AmazonS3Utils.UploadCallback callBack) {
        this.callBack = callBack;
    }

    private String uploadFilePath;
    private String key;
    /**
     * Static, so it is shared by every item. upload() sets it true before the put and false once
     * the put finishes or one of the AWS exceptions has been logged.
     */
    public static boolean lock;

    public AmazonS3UploadItem(String filePath) {
        this.uploadFilePath = filePath;

    }


    public enum UploadState {
        NONE, UPLOADING, UPLOADED, ERROR, MARKED
    }

    public URL upload() {
        // The key is prefix, random UUID, current millis and extension, as in
        // photos/<uuid><millis>.jpg, so two uploads in the same millisecond still differ by their
        // UUID.
        if (isVideoFile)
            key = "videos/" + UUID.randomUUID().toString() + Calendar.getInstance().getTimeInMillis() + ".mp4";
        else
            key = "photos/" + UUID.randomUUID().toString() + Calendar.getInstance().getTimeInMillis() + ".jpg";
        try {
            lock = true;
            File f = new File(uploadFilePath);
            PutObjectRequest por = new PutObjectRequest("example-mobile-2", key, f);
            Log.d("asyncUpload", "por: " + por.getBucketName() + "__" + por.getKey() + "__" + por.getFile());
            if (isVideoFile)
                AmazonS3Utils.getVidClient().putObject(por);
            else
                AmazonS3Utils.getClient().putObject(por);
            setUploadedUrl(AmazonS3Utils.buildUrl(key));
        } catch (AmazonS3Exception s3Exception) {
            Log.e("asyncUpload AmazonS3", s3Exception.getMessage());
        } catch (AmazonServiceException ase) {
            Log.e("asyncUpload AmazonSer", ase.getMessage());
        } catch (AmazonClientException ace) {
            Log.e("asyncUpload AmazonCli", ace.getMessage());
        } catch (Exception ex) {
            setUploadedUrl(null);
            return null;
        }

        lock = false;
        return getUploadedUrl();
    }

    public URL getUploadedUrl() {
        return uploadedUrl;
    }

    public String getKey() {
        return key;
    }

    public void setUploadedUrl(URL uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }

    public String getLocalPath() {
        return uploadFilePath;
    }
    public void setIsVideoFile(boolean isVideoFile) {
        this.isVideoFile = isVideoFile;
    }
}
