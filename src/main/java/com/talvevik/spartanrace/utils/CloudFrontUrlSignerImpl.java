/*
 * Builds CloudFront signed URLs. A canned policy JSON names the resource and the expiry time in
 * epoch seconds, is signed with SHA1withRSA, and the Base64 signature is made URL-safe. It is then
 * appended with Expires and Key-Pair-Id as query parameters. The RSA private key is read from the
 * first PEM block of a stream and kept in a static field, so only the first call that loads it
 * reads a stream. A separate builder produces custom policies with IP and start-time conditions.
 */
package com.talvevik.spartanrace.utils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.PEMObject;
import com.amazonaws.auth.RSA;
import com.amazonaws.services.cloudfront.CloudFrontUrlSigner.Protocol;
import com.amazonaws.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CloudFrontUrlSignerImpl {

    /**
     * One SecureRandom is shared by every signing call and passed to Signature.initSign.
     */
    private static final SecureRandom srand = new SecureRandom();
    /**
     * Key cache: null until loadPrivateKey returns a key. If loading yields null, the field stays
     * null and the next call tries again with its own stream.
     */
    static PrivateKey privateKey;
    private CloudFrontUrlSignerImpl() {
    }

    /**
     * Joins protocol, domain and object key into the resource, loads the key if none is cached,
     * then signs. Once a key is cached, the stream passed in is neither read nor closed here.
     */
    public static String getSignedURLWithCannedPolicy(Protocol protocol, String distributionDomain,
                                                      InputStream privateKey, String s3ObjectKey, String keyPairId, Date dateLessThan)
            throws InvalidKeySpecException, IOException {
        String resourcePath = generateResourcePath(protocol, distributionDomain, s3ObjectKey);
        if (CloudFrontUrlSignerImpl.privateKey == null) {
            CloudFrontUrlSignerImpl.privateKey = loadPrivateKey(privateKey);
        }
        return getSignedURLWithCannedPolicy(resourcePath, keyPairId, CloudFrontUrlSignerImpl.privateKey, dateLessThan);
    }


    /**
     * Signs resourceUrlOrPath as given, so the URL returned must match it exactly. Expires is
     * dateLessThan converted to whole seconds by truncation; for example, 90,500 ms gives
     * Expires=90.
     */
    public static String getSignedURLWithCannedPolicy(String resourceUrlOrPath,
                                                      String keyPairId, PrivateKey pk, Date dateLessThan) {
        try {
            String policy = buildCannedPolicy(resourceUrlOrPath, dateLessThan);
            byte[] signatureBytes = signWithSha1RSA(policy.getBytes(StringUtils.UTF8), pk);
            String urlSafeSignature = makeBytesUrlSafe(signatureBytes);
            // Uses '&' when the resource already has a query string, otherwise '?', so the signing
            // parameters extend the existing query rather than starting a second one.
            return resourceUrlOrPath + (resourceUrlOrPath.indexOf('?') >= 0 ? "&" : "?")
                    + "Expires=" + TimeUnit.MILLISECONDS.toSeconds(dateLessThan.getTime())
                    + "&Signature=" + urlSafeSignature
                    + "&Key-Pair-Id=" + keyPairId;
        } catch (InvalidKeyException ex) {
            // Wraps the checked InvalidKeyException from signing in the unchecked
            // AmazonClientException, so callers of this overload see no checked exceptions.
            throw new AmazonClientException("Couldn't sign url", ex);
        }
    }


    public static String buildCustomPolicyForSignedUrl(String resourcePath,
                                                       Date epochDateLessThan, String ipAddress, Date epochDateGreaterThan) {
        if (epochDateLessThan == null) {
            throw new AmazonClientException(
                    "epochDateLessThan must be provided to sign CloudFront URLs");
        }
        resourcePath = resourcePath == null ? "*" : resourcePath;
        ipAddress = ipAddress == null ? "0.0.0.0/0" : ipAddress;
        // The argument order changes here: buildCustomPolicy takes the start date before the IP
        // address.
        return buildCustomPolicy(resourcePath, epochDateLessThan, epochDateGreaterThan, ipAddress);
    }


    /**
     * DateLessThan and IpAddress are always written; DateGreaterThan is added only when a start
     * date is given. Times are converted to whole seconds.
     */
    static String buildCustomPolicy(String resourcePath,
                                           Date epochDateLessThan, Date epochDateGreaterThan, String ipAddress)
    {
        StringBuilder customPolicy = new StringBuilder();
        customPolicy.append("{\"Statement\": [{");
        customPolicy.append("\"Resource\":\"").append(resourcePath).append("\"");
        customPolicy.append(",\"Condition\":{");
        customPolicy.append("\"DateLessThan\":{\"AWS:EpochTime\":").append(
                TimeUnit.MILLISECONDS.toSeconds(epochDateLessThan.getTime()))
                .append("}");
        customPolicy.append(",\"IpAddress\":{\"AWS:SourceIp\":\"")
                .append(ipAddress).append("\"}");
        // The closing "}}]}" is appended in both cases, after the optional DateGreaterThan entry.
        customPolicy.append(
                epochDateGreaterThan == null ? "" : ",\"DateGreaterThan\":{\"AWS:EpochTime\":"
                        + TimeUnit.MILLISECONDS.toSeconds(epochDateGreaterThan.getTime())
                        + "}").append("}}]}");

        return customPolicy.toString();
    }


    /**
     * The policy string is built with no whitespace, and these exact bytes are what gets signed.
     * Any change to spacing or key order changes the signature.
     */
    static String buildCannedPolicy(String resourceUrlOrPath,
                                           Date dateLessThan)
    {
        return ("{\"Statement\":[{\"Resource\":\"" + resourceUrlOrPath
                + "\",\"Condition\":{\"DateLessThan\":"
                + "{\"AWS:EpochTime\":" + TimeUnit.MILLISECONDS.toSeconds(dateLessThan.getTime()) + "}}}]}");
    }


    /**
     * Base64-encodes the bytes, then swaps '+' for '-', '=' for '_' and '/' for '~'. For example,
     * the single byte 0xFB encodes to "+w==" and comes out as "-w__".
     */
    static String makeBytesUrlSafe(byte[] bytes) {
        byte[] encoded = com.amazonaws.util.Base64.encode(bytes);
        for (int i = 0; i < encoded.length; i++) {
            switch (encoded[i]) {
                case '+':
                    encoded[i] = '-';
                    // Inside the switch, continue moves on to the next byte. Characters that match
                    // no case are left unchanged.
                    continue;
                case '=':
                    encoded[i] = '_';
                    continue;
                case '/':
                    encoded[i] = '~';
                    continue;
            }
        }
        return new String(encoded, StringUtils.UTF8);
    }


    /**
     * Encodes the string as UTF-8 and applies the same Base64 and character swaps as
     * makeBytesUrlSafe.
     */
    private static String makeStringUrlSafe(String str)
    {
        byte[] bytes = str.getBytes(StringUtils.UTF8);
        return makeBytesUrlSafe(bytes);
    }

    private static String generateResourcePath(Protocol protocol,
                                               String distributionDomain, String s3ObjectKey) {
        if (protocol == Protocol.http || protocol == Protocol.https)
            return protocol + "://" + distributionDomain + "/" + s3ObjectKey;
        return s3ObjectKey;
    }

    /**
     * The stream is closed in the finally block whether or not reading succeeds. An IOException is
     * printed and leads to null; an InvalidKeySpecException still propagates.
     */
    static PrivateKey loadPrivateKey(InputStream privateKey)
            throws InvalidKeySpecException, IOException {
        try {
            // From Base64 encoded DER
            return readPrivateKey(privateKey);
        } catch (IOException e) { e.printStackTrace(); }
        finally {
            try {
                privateKey.close();
            } catch (IOException e) { e.printStackTrace(); }

        }
        return null;
    }
    /**
     * Only the first PEM block is used: the loop returns on its first pass. Its DER bytes are
     * parsed as a PKCS#1 RSA key. If the stream has no block, the result is null.
     */
    public static PrivateKey readPrivateKey(InputStream is)
            throws InvalidKeySpecException, IOException {
        for (PEMObject pemObject : readPEMObjects(is)) {
            return RSA.privateKeyFromPKCS1(pemObject.getDerBytes());
        }
        return null;
    }


    /**
     * Reads line by line with a flag for "inside a block". A line containing "-----BEGIN " opens a
     * block. The lines that follow are trimmed and joined until a line containing the matching END
     * marker, and the joined text is then Base64-decoded. Text outside blocks is ignored, and a
     * block left open at end of stream is dropped.
     */
    public static List<PEMObject> readPEMObjects(InputStream is) throws IOException {
        List<PEMObject> pemContents = new ArrayList<PEMObject>();
        boolean find = false;
        String beginMarker = null, endMarker = null;
        StringBuffer sb = null;
        // InputStreamReader without a charset decodes with the platform default. That is enough
        // for PEM's ASCII content.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				if (find) {
					if (line.indexOf(endMarker) != -1) {
						pemContents.add(new PEMObject(beginMarker, com.amazonaws.util.Base64
								.decode(sb.toString())));
						find = false;
					} else {
						sb.append(line.trim());
					}
				} else {
					if (line.indexOf("-----BEGIN ") != -1) {
						find = true;
						beginMarker = line.trim();
						// The END marker comes from the trimmed BEGIN line, so "-----BEGIN RSA
						// PRIVATE KEY-----" expects "-----END RSA PRIVATE KEY-----". replace swaps
						// every occurrence of "BEGIN".
						endMarker = beginMarker.replace("BEGIN", "END");
						sb = new StringBuffer();
					}
				}
			}
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        return pemContents;
    }


    /**
     * NoSuchAlgorithmException and SignatureException become unchecked IllegalStateException.
     * InvalidKeyException is passed up to getSignedURLWithCannedPolicy, which wraps it.
     */
    private static byte[] signWithSha1RSA(byte[] dataToSign, PrivateKey privateKey)
            throws InvalidKeyException
    {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(privateKey, srand);
            sig.update(dataToSign);
            return sig.sign();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        } catch (SignatureException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
