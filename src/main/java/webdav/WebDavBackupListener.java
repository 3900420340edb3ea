/*
 * Handles a tap on the backup entry. It builds the backup zip in memory through BackupHelper on a
 * worker thread, names it from the current time, the device brand and the model, and uploads it
 * with Sardine into the folder given by folderUrl, creating that folder first when the server
 * lacks it. open builds the Sardine client from the stored user name and password and sends https
 * through PlatformTlsSocketFactory. That factory connects a plain socket, wraps it in the
 * platform's TLS and checks the host name. The result is shown as a toast, and the entry is
 * enabled again on the main thread.
 */
package webdav;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.evrorio.searchEVO.R;
import com.github.sardine.Sardine;
import com.github.sardine.impl.SardineImpl;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import backup.BackupHelper;
import util.ToastUtil;

/**
 * "WebDAV backup" on the backup settings page: uploads a backup (the same zip as a local backup)
 * into the folder set in WebDavConfigActivity. The entry stays disabled while the upload runs.
 */
public final class WebDavBackupListener implements Preference.OnPreferenceClickListener {

    /**
     * This is the entry that is disabled and enabled again; onPreferenceClick never touches the
     * clicked pref passed to it.
     */
    public final Preference preference;
    public final Fragment fragment;
    /**
     * The URL, user name and password are read from here at each click, so a change saved in the
     * config screen applies to the next upload.
     */
    public final SharedPreferences sharedPreferences;

    public WebDavBackupListener(Preference preference, Fragment fragment, SharedPreferences sharedPreferences) {
        this.preference = preference;
        this.fragment = fragment;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * The backup folder on the server, from the preference webDav_url, ending in "/".
     */
    public static String folderUrl(SharedPreferences sharedPreferences) {
        String url = sharedPreferences.getString("webDav_url", "").trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * httpclient's own TLS factory cannot load on Android (the platform's older
     * org.apache.http.conn.ssl classes come first: NoSuchFieldError INSTANCE), so https goes
     * through the platform's SSL sockets and hostname check.
     */
    public static Sardine open(SharedPreferences sharedPreferences) {
        // An unset user name or password is sent as an empty string.
        return new SardineImpl(sharedPreferences.getString("webDav_user", ""),
                sharedPreferences.getString("webDav_password", "")) {
            @Override
            protected ConnectionSocketFactory createDefaultSecureSocketFactory() {
                // Only the secure (https) socket factory is replaced; plain http keeps
                // httpclient's default.
                return new PlatformTlsSocketFactory();
            }
        };
    }

    /**
     * Connects in two stages: a plain TCP socket first, then TLS layered on it for the requested
     * host name.
     */
    static final class PlatformTlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            // The socket is returned unconnected; connectSocket binds and connects it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                                    InetSocketAddress local, HttpContext context) throws IOException {
            // A socket handed in by httpclient is reused; otherwise a new one is made.
            Socket plain = socket != null ? socket : createSocket(context);
            if (local != null) {
                plain.bind(local);
            }
            // The timeout is in milliseconds, and zero means no limit, as Socket.connect defines
            // it.
            plain.connect(remote, timeout);
            // The host name, not the resolved address, is passed on, so TLS and the hostname check
            // both see the name the user typed.
            return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // With autoClose set to true, closing the TLS socket also closes the plain socket
            // under it.
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            // The handshake runs before verify, so a failed handshake throws here and the session
            // checked next is complete.
            tls.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, tls.getSession())) {
                // The socket is closed before the exception, so a certificate that fails the
                // hostname check leaves no open connection.
                tls.close();
                throw new SSLPeerUnverifiedException("certificate does not match " + target);
            }
            return tls;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        // The application context is taken while the fragment is attached; the toast at the end
        // uses it even if the screen has gone by then.
        final Context context = fragment.requireContext().getApplicationContext();
        preference.setEnabled(false);
        // Android forbids network calls on the main thread, so the backup and the upload run on a
        // new thread.
        new Thread(() -> {
            boolean success = false;
            try {
                // The whole backup is held in memory and sent as one byte array.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // When backupToStream returns false, nothing is uploaded and success stays false,
                // which leads to the failure toast.
                if (new BackupHelper(context).backupToStream(outputStream)) {
                    String folder = folderUrl(sharedPreferences);
                    // The name is the local time to the second, then brand and model joined by " -
                    // ", with the extension ".evoBak", so successive backups get separate files.
                    String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date())
                            + " - " + Build.BRAND + " - " + Build.MODEL + ".evoBak";
                    Sardine sardine = open(sharedPreferences);
                    try {
                        // exists is checked first so that createDirectory is sent only for a
                        // missing folder. It creates only the last level, as WebDAV's MKCOL does.
                        if (!sardine.exists(folder)) {
                            sardine.createDirectory(folder);
                        }
                        // Uri.encode escapes the spaces and other reserved characters in the file
                        // name; the folder URL is used as stored.
                        sardine.put(folder + Uri.encode(name), outputStream.toByteArray(), "application/octet-stream");
                        success = true;
                    } finally {
                        // shutdown runs in finally, so the client's connections are released even
                        // when exists, createDirectory or put throws.
                        sardine.shutdown();
                    }
                }
            } catch (Exception e) {
                // Any exception, from building the backup, the network or TLS, ends here and
                // leaves success false.
                e.printStackTrace();
            }
            // This runs on the worker thread; ToastUtil posts the toast to the main looper.
            ToastUtil.show(context, success ? R.string.toast_backupFragment_backup_sucess : R.string.toast_backupFragment_backup_fail);
            // The entry is enabled again on the main thread in every case, after success or
            // failure.
            new Handler(Looper.getMainLooper()).post(() -> preference.setEnabled(true));
        }).start();
        // Returning true marks the click as handled.
        return true;
    }
}
