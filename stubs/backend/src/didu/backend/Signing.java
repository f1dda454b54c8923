// Backend replacement for running the app here: the signing data the backend hands out, i.e. WeChat
// and Alipay app-pay parameters (signed with local keys; no payment ever completes) and the OSS
// upload policy for objects stored on this same server.
package didu.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the WeChat, Alipay and OSS signing data entirely in this process: the WeChat prepayid is
 * cut from an MD5 hash of the trade number and a random long rather than obtained from WeChat, and
 * the Alipay order is signed with an RSA key generated on first use whose public half is never
 * published, so neither payment provider would accept these parameters.
 */
final class Signing {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static PrivateKey alipayKey;

    private Signing() {
    }

    /** WeChat app-pay parameters as WXPayParams reads them, paySign = MD5 over the sorted pairs and the merchant key. */
    static JsonObject wxpay(JsonObject cfg, String tradeNo) {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", Store.str(cfg, "appid"));
        p.put("partnerid", Store.str(cfg, "partnerid"));
        p.put("prepayid", "wx" + hex(md5(tradeNo + RANDOM.nextLong())).substring(0, 28));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", hex(md5(String.valueOf(RANDOM.nextLong()))));
        p.put("timestamp", String.valueOf(Instant.now().getEpochSecond()));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        s.append("key=").append(Store.str(cfg, "key"));
        JsonObject out = new JsonObject();
        p.forEach(out::addProperty);
        out.addProperty("paySign", hex(md5(s.toString())).toUpperCase());
        return out;
    }

    /** Alipay app-pay order string, RSA2-signed with a key made at start. */
    static synchronized String alipay(JsonObject cfg, String tradeNo, String amount, String subject) {
        try {
            if (alipayKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                alipayKey = g.generateKeyPair().getPrivate();
            }
            Map<String, String> p = new TreeMap<>();
            p.put("app_id", Store.str(cfg, "app_id"));
            p.put("biz_content", Store.obj("out_trade_no", tradeNo, "total_amount", amount, "subject", subject,
                    "product_code", "QUICK_MSECURITY_PAY").toString());
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            p.put("sign_type", "RSA2");
            p.put("timestamp", Store.now());
            p.put("version", "1.0");
            StringBuilder plain = new StringBuilder(), encoded = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                encoded.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(alipayKey);
            sig.update(plain.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(sig.sign());
            return encoded + "sign=" + URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** OSS upload credentials (OssAuthEntity) for the user's dir; host is where the objects are served back. */
    static JsonObject ossAuth(JsonObject cfg, String host, String dir, String filename) {
        long expire = Instant.now().getEpochSecond() + 1800;
        String policy = Base64.getEncoder().encodeToString(Store.obj(
                "expiration", Instant.ofEpochSecond(expire).toString(),
                "conditions", Store.arr(Store.arr(new JsonPrimitive("starts-with"),
                        new JsonPrimitive("$key"), new JsonPrimitive(dir))))
                .toString().getBytes(StandardCharsets.UTF_8));
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(Store.str(cfg, "secret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            signature = Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        String bucket = Store.str(cfg, "bucket");
        JsonObject auth = Store.obj("accessid", Store.str(cfg, "accessid"), "bucketname", bucket, "callback", "",
                "dir", dir, "expire", expire, "filename", filename, "host", host, "policy", policy,
                "signature", signature, "style", Store.str(cfg, "style"), "video_bucketname", bucket,
                "video_cover_suffix", "", "video_host", host);
        JsonObject out = auth.deepCopy();
        out.add("avatar", auth);
        return out;
    }

    static byte[] md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
