package com.talvevik.spartanrace.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.RSA;
import com.amazonaws.services.cloudfront.CloudFrontUrlSigner;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.util.DateUtils;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.network.AmazonS3UploadItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AmazonS3Utils {
    public static final String CLOUD_URL = "https://media-cdn.example/";
    public static final String CLOUD_URL_MEDIUM = CLOUD_URL + "output/medium/";
    public static final String CLOUD_URL_THUMBNAIL = CLOUD_URL + "output/thumbnail/";
    static String decyptKey = "";

    public static String getFull(String key) {
        return CLOUD_URL + key;
    }

    public static String getMedium(String key) {

        if(key!=null) {
            key = key.replace("videos/", "");
            key = key.replace("photos/", "");
        }
        return CLOUD_URL_MEDIUM + key;
    }

    public static String getThumbnail(String key) {
        if(key!=null) {
            key = key.replace("videos/", "");
            key = key.replace("photos/", "");
        }
        return CLOUD_URL_THUMBNAIL + key;
    }

    public interface UploadCallback {
        void onDone(AmazonS3UploadItem s3UploadItem);

        void onError();
    }

    private static AmazonS3Client sS3Client = new AmazonS3Client(new BasicAWSCredentials(
            System.getProperty("aws.accessKeyId", ""), System.getProperty("aws.secretKey", "")));
    private static AmazonS3Client s3VidClient = new AmazonS3Client(new BasicAWSCredentials(
            System.getProperty("aws.accessKeyId", ""), System.getProperty("aws.secretKey", "")));

    public static AmazonS3Client getClient() {
        return sS3Client;
    }

    public static AmazonS3Client getVidClient() {
        return s3VidClient;
    }

    public static void createBucket() {
        sS3Client.createBucket("example-media-bucket".toLowerCase(Locale.US));
    }

    public static void deleteBucket() {
    }

    public static String getFileName(String url) {
        int position = url.lastIndexOf("/");
        return url.substring(position + 1);
    }

    public static boolean doesBucketExist() {
        return sS3Client.doesBucketExist("example-media-bucket".toLowerCase(Locale.US));
    }

    public static boolean valid(String key) {
        if (TextUtils.isEmpty(key) || CLOUD_URL.equals(key)) {
            return false;
        }
        return true;
    }

    public static URL buildUrl(String key) {

        URL url = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                url = new URL(CLOUD_URL + key);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public static void deleteFile(String fullName) {
        if (!TextUtils.isEmpty(fullName)) {
            String bucketName = "example-media-bucket".toLowerCase(Locale.US);
            Log.e("DELETE", "fileName: " + fullName);
            try {
                sS3Client.deleteObject(new DeleteObjectRequest(bucketName, fullName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static URL GetSignedUrl(String s3ObjectKey) {
        CloudFrontUrlSigner.Protocol protocol = CloudFrontUrlSigner.Protocol.http;
        String distributionDomain = "";
        AssetManager assetManager = SpartanApp.getAppContext().getAssets();
        InputStream ims = null;
        String decryptedPath = "";
        try {
            ims = assetManager.open("");
            decryptedPath = decrypt(ims);


            String keyPairId = "";
            String endDate = "";

            Date dateLessThan = DateUtils.parseISO8601Date(endDate);


            String signedUrlWithPolicy = CloudFrontUrlSignerImpl.getSignedURLWithCannedPolicy(protocol, distributionDomain,
                    new FileInputStream(new File(decryptedPath)
                    ), s3ObjectKey, keyPairId, dateLessThan);
            return new URL(signedUrlWithPolicy);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            new File(decryptedPath).delete();
        }
        return null;
    }

    static String decrypt(InputStream ims) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        String keyStr = Utils.decrypt(decyptKey);
        String decryptedFileName = new File(SpartanApp.getAppContext().getCacheDir(), "decrypted.dat").getPath();
        FileOutputStream fos = new FileOutputStream(decryptedFileName);
        SecretKeySpec sks;
        sks = new SecretKeySpec(keyStr.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherInputStream cis = new CipherInputStream(ims, cipher);
        byte[] bb = new byte[8];
        for (int b = cis.read(bb); b != -1; b = cis.read(bb)) {
            fos.write(bb, 0, b);
        }

        fos.flush();
        fos.close();
        cis.close();

        return decryptedFileName;
    }

    public static void LoadPEMKey(Context applicationContent) {
        InputStream in = null;
        String filename = "";
        try {
            in = applicationContent.getAssets().open("");

            filename = decrypt(in);
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(filename))
            );


            StringBuilder text = new StringBuilder();
            String line = "";
            while (line != null) {
                line = br.readLine();
                if (!TextUtils.isEmpty(line)) {
                    text.append(line.replace("\n", "").trim());
                }
            }
            PEM_KEY = text.toString();

            new File(filename).delete();
            if (in != null) {
                in.close();
                in = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    public static String PEM_KEY = "";
    public static String GetPreSignedURLWithPEMFile(String resourceURL, String keypairId, boolean urlEncode) {
        try {
            return GetPreSignedURLWithPEMKey(resourceURL, keypairId, urlEncode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String GetPreSignedURLWithPEMKey(String resourceURL, String keypairId, boolean urlEncode) throws IOException, GeneralSecurityException
    {

        RSAPrivateKey privKey = AmazonS3Utils.getPrivateKey(PEM_KEY);
        Signature dsa = Signature.getInstance("SHA1withRSA");
        dsa.initSign(privKey);


        Date newExpiryTime = new Date(System.currentTimeMillis() + 3600 * 1000);
        long expiry =  newExpiryTime.getTime() / 1000;
        String policy = String.format(Locale.US, "{\"Statement\":[{\"Resource\":\"%s\",\"Condition\":{\"DateLessThan\":{\"AWS:EpochTime\":%d}}}]}", resourceURL, expiry);

        byte[] dataPreSigned = policy.getBytes("UTF-8");
        dsa.update(dataPreSigned);
        String signature = AmazonS3Utils.UrlSafe(dsa.sign());

        //Format signed url string here.
        String signedUrl = String.format(Locale.US, urlEncode ? "%s%%3fExpires%%3d%d%%26Signature%%3d%s%%26Key-Pair-Id%%3d%s" : "%s?Expires=%d&Signature=%s&Key-Pair-Id=%s", resourceURL, expiry, signature, keypairId);

        return signedUrl;
    }


    public static RSAPrivateKey getPrivateKey(String filename) throws IOException, GeneralSecurityException
    {
        String privateKeyPEM = PEM_KEY;
        return getPrivateKeyFromString(privateKeyPEM);
    }

    public static RSAPrivateKey getPrivateKeyFromString(String key) throws IOException, GeneralSecurityException {
        String privateKeyPEM = key;
        privateKeyPEM = privateKeyPEM.replace("-----BEGIN RSA PRIVATE KEY-----", "");
        privateKeyPEM = privateKeyPEM.replace("-----END RSA PRIVATE KEY-----", "");

        byte[] encoded = com.amazonaws.util.Base64.decode(privateKeyPEM);

        try {
            RSAPrivateKey privKey = (RSAPrivateKey) RSA.privateKeyFromPKCS1(encoded);
            return privKey;
        } catch (IllegalArgumentException e) {
            // not PKCS#1 key data
            throw new InvalidKeySpecException(e);
        }

    }

    private static String UrlSafe(byte[] data)
    {
        return com.amazonaws.util.Base64.encodeAsString(data).replace('+', '-').replace('=', '_').replace('/', '~');
    }

}
