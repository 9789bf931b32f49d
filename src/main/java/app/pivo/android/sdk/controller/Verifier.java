/*
 * Checks a JSON license string against the running app. verifyLicense builds a public key from
 * natively supplied material and removes the signature field, keeping the rest as the signed
 * content. It then validates the app identifier, plan and dates through checkLicenseFields and
 * finally calls isLicenseValid to check the signature. Results are stored in instance fields, so
 * isLicenseValid and isFeatureAvailable depend on verifyLicense having run first. Failures surface
 * as exceptions rethrown without checked declarations.
 */
package app.pivo.android.sdk.controller;

import app.license.InvalidAppIdentifierException;
import app.license.InvalidLicenseException;
import app.license.InvalidPlanException;
import app.license.LicenseDateException;
import eventdispatch.Features;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

class Verifier {
    public String signature;
    public String signedContent;
    public PublicKey publicKey;
    public Features features = null;
    public boolean verified;
    public Context context;

    static {
        // The native library must be loaded before any native method below is called; if it cannot
        // be loaded, class initialization fails.
        System.loadLibrary("verifier");
    }

    public Verifier(Context context) {
        this.context = context;
    }

    public final void verifyLicense(String seedString) {
        try {
            AssetManager assets = context.getAssets();
            String base64str = getPublicKey(assets);
            PublicKey publicKey = null;

            try {
                byte[] keyBytes = Base64.decode(base64str, Base64.DEFAULT);
                X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
                KeyFactory kf = KeyFactory.getInstance(getType());
                publicKey = kf.generatePublic(spec);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                e.printStackTrace();
            }

            // If decoding or key generation failed, this stores null, and the later signature
            // check depends on this field.
            this.publicKey = publicKey;
            JSONObject licenseJson = null;

            try {
                licenseJson = new JSONObject(seedString);
                signature = licenseJson.getString("signature");
                // Removing the signature before toString makes the signed content the license
                // minus its signature. Verification passes only if this re-serialized text matches
                // the bytes that were signed.
                licenseJson.remove("signature");
                signedContent = licenseJson.toString();
                checkLicenseFields(licenseJson);
                // Set only after every field check has passed without throwing.
                verified = true;
            } catch (JSONException e) {
                // A JSONException inside checkLicenseFields, such as a missing expiredAt key, is
                // rethrown unchanged by its sneakyThrow and caught here, where it becomes
                // InvalidLicenseException. Other exceptions from there, such as
                // NumberFormatException, pass through the outer catch as they are.
                throw new InvalidLicenseException();
            }

            if (!isLicenseValid()) throw new InvalidLicenseException();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final boolean isLicenseValid() {
        // Packages allowed by the native library skip signature verification.
        if (checkAllowedPackageName(context.getPackageName())) {
            return true;
        }

        if (signedContent == null || signature == null) {
            return false;
        }

        try {
            Signature sig = Signature.getInstance(getFunc());
            sig.initVerify(publicKey);
            sig.update(signedContent.getBytes());

            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return false;
            }

            // A matching signature alone is not enough: verified must also be true, so a license
            // that failed the field checks stays invalid.
            return verified;
        } catch (Exception e) {
            return false;
        }
    }

    public final Boolean isFeatureAvailable(FeatureType type) {
        return features.supports(type);
    }

    public native String getPublicKey(AssetManager p0);

    public native String getType();

    public native String getFunc();

    public native boolean checkAllowedPackageName(String name);

    public final void checkLicenseFields(JSONObject licenseJson) {
        try {
            if (!licenseJson.has("appIdentifier") || !context.getPackageName().equals(licenseJson.getString("appIdentifier"))) {
                throw new InvalidAppIdentifierException();
            }

            // The plan comparison ignores case, so "PRO" or "Basic" passes, while a missing key or
            // any other value throws.
            if (!licenseJson.has("plan") || (!"basic".equalsIgnoreCase(licenseJson.getString("plan"))
                    && !"pro".equalsIgnoreCase(licenseJson.getString("plan"))
                    && !"plus".equalsIgnoreCase(licenseJson.getString("plan"))))
                throw new InvalidPlanException();

            // Without a features key, features stays null.
            if (licenseJson.has("features")) {
                features = new Features(licenseJson.getJSONArray("features"));
            }

            // Current time in whole seconds, the unit the license's createdAt and expiredAt values
            // are compared in.
            long timestamp = System.currentTimeMillis() / 1000;

            // For example, expiredAt 1000 with a current time of 1500 gives -500 and throws. An
            // expiry equal to the current time gives 0 and passes.
            if (Long.parseLong(licenseJson.getString("expiredAt")) - timestamp < 0)
                throw new LicenseDateException("The Licence key is expired.");

            // Rejects a createdAt value later than the current time.
            if (Long.parseLong(licenseJson.getString("createdAt")) - timestamp > 0)
                throw new LicenseDateException("The creation date is not consistent.");

            if (Long.parseLong(licenseJson.getString("expiredAt")) - Long.parseLong(licenseJson.getString("createdAt")) < 0) {
                throw new LicenseDateException("The creation date is greater than the expiration date.");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so it never fails at run time. The RuntimeException return type lets
        // callers write "throw sneakyThrow(t)" so the compiler treats that path as ended.
        throw (T) thrown;
    }
}
