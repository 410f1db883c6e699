/*
 * Checks a downloaded update APK before handing it to the system package installer.
 * installDownloadedApk accepts only a regular file inside the cache update directory whose archive
 * has the same package name, a strictly higher version code, a signer set equal to the installed
 * app's, and a signer digest matching the manifest fingerprint. computeSignerDigests supplies the
 * SHA-256 fingerprints for both packages. Each failed check reports an error and returns null; on
 * success a content URI is built from the FileProvider roots of the update authority and an
 * install activity is started.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.evritro.app.MainActivity;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/** Handles installation of a fully downloaded update APK. */
public final class ApkUpdateInstaller {
    /**
     * Context for the cache directory, the package manager and starting the installer; set from
     * the MainActivity passed to the constructor.
     */
    public final HostContext activity;

    public ApkUpdateInstaller(MainActivity activity) {
        // Throws NullPointerException at once when activity is null.
        activity.getClass();
        this.activity = activity;
    }

    /**
     * Verifies the downloaded APK signer against the installed package signer.
     *
     * @param downloadedApkPath downloaded full APK path
     * @param expectedSignersSha256 manifest signer fingerprints
     * @return {@code permission_required} if the caller lacks install permission; {@code started}
     *     if the package installer UI was opened; {@code null} otherwise
     */
    public String installDownloadedApk(String downloadedApkPath, String expectedSignersSha256) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        Context context = activity;
        // Both paths are canonicalized before the prefix test, so '..' segments and symbolic links
        // resolve to their real location first.
        File updateDir = new File(context.getCacheDir(), "evritro-updates").getCanonicalFile();
        File downloadedApk = new File(downloadedApkPath).getCanonicalFile();
        // Appending the separator stops a sibling directory such as evritro-updates-old from
        // passing the prefix test; the path must also name an existing regular file.
        if (!downloadedApk.isFile() || !downloadedApk.getPath().startsWith(updateDir.getPath() + File.separator)) {
            ErrorReporter.report("Update APK is outside EvriTro's private update directory");
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        // Signing data is requested with the flag each API level supports:
        // GET_SIGNING_CERTIFICATES through the PackageInfoFlags overload on API 33+, the int
        // overload on API 28 to 32, and GET_SIGNATURES below 28.
        PackageInfo downloadedPackage =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? packageManager.getPackageArchiveInfo(downloadedApk.getPath(), PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES))
                        : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? packageManager.getPackageArchiveInfo(downloadedApk.getPath(), PackageManager.GET_SIGNING_CERTIFICATES)
                        : packageManager.getPackageArchiveInfo(downloadedApk.getPath(), PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo returns null when the file cannot be parsed as an APK.
        if (downloadedPackage == null) {
            ErrorReporter.report("Downloaded file is not a valid APK");
            return null;
        } else if (!ObjectUtils.areEqual(downloadedPackage.packageName, context.getPackageName())) {
            ErrorReporter.report("Downloaded APK has a different application ID");
            return null;
        }

        String currentPackageName = context.getPackageName();
        // Throws NullPointerException if the package name is null.
        currentPackageName.getClass();
        PackageInfo currentPackage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? packageManager.getPackageInfo(currentPackageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES))
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageManager.getPackageInfo(currentPackageName, PackageManager.GET_SIGNING_CERTIFICATES) : packageManager.getPackageInfo(currentPackageName, PackageManager.GET_SIGNATURES);
        // API 28+ compares the long version code, older releases the int versionCode; an equal
        // version is rejected too, so only a strictly newer build passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (downloadedPackage.getLongVersionCode() <= currentPackage.getLongVersionCode()) {
                ErrorReporter.report("Downloaded APK is not newer than the installed version");
                return null;
            }
        } else if (downloadedPackage.versionCode <= currentPackage.versionCode) {
            ErrorReporter.report("Downloaded APK is not newer than the installed version");
            return null;
        }
        Collection<String> currentSignerDigests = computeSignerDigests(currentPackage);
        Set<String> downloadedSignerDigests = computeSignerDigests(downloadedPackage);

        // An installed package with no readable signers is rejected outright, because two empty
        // sets would otherwise compare equal; set equality ignores signer order.
        if (currentSignerDigests.isEmpty() || !downloadedSignerDigests.equals(currentSignerDigests)) {
            ErrorReporter.report("Downloaded APK is not signed by the installed EvriTro certificate");
            return null;
        }

        // The manifest fingerprint may arrive upper-case or colon-separated, as in AB:CD:...,
        // which becomes abcd...; the result must be exactly 64 hex characters, the length of a hex
        // SHA-256 digest.
        String normalizedExpectedSignersSha256 = expectedSignersSha256.toLowerCase(Locale.ROOT).replace(":", "");
        Pattern manifestDigestMatcher = Pattern.compile("^[0-9a-f]{64}$");
        // The normalized fingerprint must be well formed and also one of the downloaded APK's own
        // signer digests.
        if (!manifestDigestMatcher.matcher(normalizedExpectedSignersSha256).matches() || !downloadedSignerDigests.contains(normalizedExpectedSignersSha256)) {
            ErrorReporter.report("Downloaded APK does not match the release manifest certificate");
            return null;
        }

        // From API 26 this app needs the user's permission to request package installs; the
        // distinct result lets the caller tell this case apart from a rejected APK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
            // The user has to allow this app to install packages first
            return "permission_required";
        }

        // Reads the path roots configured for the '<package>.update_files' FileProvider authority;
        // the content URI built below is expressed relative to one of them.
        FileRoots fileRoots = FileProvider.getPathStrategy(0, context, context.getPackageName() + ".update_files");
        String canonicalDownloadedApkPath;
        try {
            canonicalDownloadedApkPath = downloadedApk.getCanonicalPath();
        } catch (IOException e) {
            LogUtils.logFileError(downloadedApk, "Failed to resolve canonical path for ");
            return null;
        }
        // Keeps the longest configured root that is a directory prefix of the APK path; with roots
        // /a and /a/updates, a file under /a/updates matches the second.
        Map.Entry<String, File> matchingRoot = null;
        for (Map.Entry<String, File> root : fileRoots.roots.entrySet()) {
            String rootPath = root.getValue().getPath();
            if (FileProvider.removeTrailingSlash(canonicalDownloadedApkPath).startsWith(FileProvider.removeTrailingSlash(rootPath).concat("/")) && (matchingRoot == null || rootPath.length() > matchingRoot.getValue().getPath().length())) {
                matchingRoot = root;
            }
        }
        // Without a matching root the file cannot be named through this provider, so installation
        // stops.
        if (matchingRoot == null) {
            ErrorReporter.report(ChannelNames.concat("Failed to find configured root that contains ", canonicalDownloadedApkPath));
            return null;
        }

        String rootPath = matchingRoot.getValue().getPath();
        // Drops the root and its separator; for root /x/updates and file /x/updates/a.apk the
        // relative path is a.apk.
        String relativePath = rootPath.endsWith("/") ? canonicalDownloadedApkPath.substring(rootPath.length()) : canonicalDownloadedApkPath.substring(rootPath.length() + 1);
        String encodedPath = Uri.encode(matchingRoot.getKey()) + '/' + Uri.encode(relativePath, "/");
        Uri uri = new Uri.Builder().scheme("content").authority(fileRoots.authority).encodedPath(encodedPath).build();
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the receiving installer activity read the content URI.
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(installIntent);
        return "started";
    }

    /**
     * Returns hex SHA-256 digests of the package's signer certificates in signer order without
     * duplicates; missing signing info or a missing signature array yields an empty set.
     */
    public static LinkedHashSet<String> computeSignerDigests(PackageInfo packageInfo) throws IOException, NoSuchAlgorithmException {
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SigningInfo signingInfo = packageInfo.signingInfo;
            // API 28+ reads the current APK content signers from signingInfo; older releases read
            // the signatures array.
            signatures = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
            if (signatures == null) {
                signatures = new Signature[0];
            }
        } else {
            Signature[] legacySignatures = packageInfo.signatures;
            signatures = legacySignatures != null ? legacySignatures : new Signature[0];
        }
        LinkedHashSet<String> digests = new LinkedHashSet<String>();
        for (Signature signature : signatures) {
            // Each digest covers the signature's encoded bytes, with a fresh MessageDigest per
            // signature.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            // The digest bytes are joined into one hex string with no separator, the same form the
            // manifest fingerprint is normalized to.
            digests.add(HexUtils.joinToString(digest, "", new ByteToHexFunction(0), 30));
        }
        return digests;
    }
}
