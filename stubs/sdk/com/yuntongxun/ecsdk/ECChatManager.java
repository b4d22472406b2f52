/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): sends messages (kept in
 * memory, reported to the listener on the main Looper) and downloads media from their URLs. */
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * In this stub every check on an outgoing message is made locally. An unconnected account, a
 * missing recipient or body, a muted sender or a missing local file fails the send, and nothing
 * ever reaches a server as it does with the real SDK.
 */
public class ECChatManager {
    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int total, int progress);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int total, int progress);
    }

    public interface OnGetPersonInfoListener {
        void onGetPersonInfoComplete(ECError error, PersonInfo info);
    }

    ECChatManager() {
    }

    /** The message id is given at once; status and result follow on the main Looper. */
    public void sendMessage(final ECMessage msg, final OnSendMessageListener listener) {
        final String me = ECDevice.getAccount();
        msg.setMsgId(ECDevice.newMsgId());
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
        msg.setFrom(me);
        msg.setSessionId(msg.getTo());
        int code = ECError.SUCCESS;
        if (me == null) {
            code = ECError.NOT_CONNECTED;
        } else if (TextUtils.isEmpty(msg.getTo()) || msg.getBody() == null) {
            code = ECError.BAD_PARAMS;
        } else if (ECDevice.getECGroupManager().isMuted(msg.getTo(), me)) {
            code = ECError.FORBIDDEN;
        } else if (msg.getBody() instanceof ECFileMessageBody) {
            ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
            File file = body.getLocalUrl() == null ? null : new File(body.getLocalUrl());
            if (file == null || !file.isFile()) {
                code = ECError.BAD_PARAMS;
            } else if (TextUtils.isEmpty(body.getRemoteUrl())) {
                // Nothing is uploaded here. The remote URL becomes the local file's file: URI, so
                // a later download copies the sender's own file, whereas the real SDK uploads the
                // file and gives the message a server URL.
                body.setRemoteUrl(file.toURI().toString());
            }
        }
        final ECError error = new ECError(code);
        if (code == ECError.SUCCESS) {
            ECDevice.store(msg);
        }
        ECDevice.post(new Runnable() {
            public void run() {
                msg.setMsgStatus(error.errorCode == ECError.SUCCESS ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
                if (listener != null) {
                    listener.onSendMessageComplete(error, msg);
                }
            }
        });
    }

    public void downloadMediaMessage(ECMessage msg, OnDownloadMessageListener listener) {
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        download(msg, body.getRemoteUrl(), body, listener);
    }

    /** Fetches the thumbnail into the body's local file (a temporary file when it has none). */
    public void downloadThumbnailMessage(ECMessage msg, OnDownloadMessageListener listener) {
        ECImageMessageBody body = (ECImageMessageBody) msg.getBody();
        download(msg, body.getThumbnailFileUrl(), body, listener);
    }

    public void getPersonInfo(final OnGetPersonInfoListener listener) {
        final String me = ECDevice.getAccount();
        ECDevice.post(new Runnable() {
            public void run() {
                listener.onGetPersonInfoComplete(new ECError(me == null ? ECError.NOT_CONNECTED : ECError.SUCCESS),
                        me == null ? null : new PersonInfo(me));
            }
        });
    }

    private void download(final ECMessage msg, final String url, final ECFileMessageBody body, final OnDownloadMessageListener listener) {
        new Thread(new Runnable() {
            public void run() {
                int code = ECError.SUCCESS;
                try {
                    if (TextUtils.isEmpty(body.getLocalUrl())) {
                        body.setLocalUrl(File.createTempFile("ecsdk", ".tmp").getAbsolutePath());
                    }
                    File target = new File(body.getLocalUrl());
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (Exception e) {
                    code = ECError.DOWNLOAD_FAILED;
                }
                final ECError error = new ECError(code);
                ECDevice.post(new Runnable() {
                    public void run() {
                        listener.onDownloadMessageComplete(error, msg);
                    }
                });
            }
        }, "ECChatManager-download").start();
    }
}
