/*
 * Robolectric tests for UploadFileService against a local OperationsServerStub, which stores
 * uploaded files and records the last request path and form fields. Each test points
 * OperationsHelper at the stub, starts uploads, and waits with TestHost.await until the listener
 * has recorded something besides the 100% progress mark. Results collect in heard as strings such
 * as "finished:<name>", "exception:<text>" or "failure". Cases cover part uploads by path and by
 * content Uri, the per-feature endpoints, scaling an image to a size limit, error texts, network
 * failure and cancel.
 */
package com.garbelix.operations.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;

import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;
import com.garbelix.operations.utils.Constant;
import com.garbelix.wrapper.sdk.operations.OperationsHelper;
import com.melmerio.android.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import opsserver.OperationsServerStub;

@RunWith(RobolectricTestRunner.class)
public class UploadFileServiceTest {
    private OperationsServerStub server;
    private UploadFileService service;
    private final List<String> heard = new ArrayList<>();
    private final UploadFileService.UploadFileResponseListener listener = new UploadFileService.UploadFileResponseListener() {
        public void onFinished(String filename) { heard.add("finished:" + filename); }
        // Only the 100% call is recorded, so one "progress" entry shows the upload reached its
        // end, with no clutter from partial percentages.
        public void onProgress(float percent) { if (percent == 100f) heard.add("progress"); }
        public void onFileException(String message) { heard.add("exception:" + message); }
        public void onFailure(Exception exception) { heard.add("failure"); }
    };

    @Before
    public void setUp() throws IOException {
        // The stub stores files in a fresh temp directory; its second argument is 1024*1024 = 1
        // MiB, and the 1100 KiB file in the error test is larger.
        server = new OperationsServerStub(Files.createTempDirectory("ops").toFile(), 1024 * 1024);
        // Points server_url at the stub with game id g1, before the service is built.
        OperationsHelper.initWithConfig("{\"server_url\":\"" + server.baseUrl() + "\",\"game_id\":\"g1\"}", null);
        service = new UploadFileService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File file(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        byte[] data = new byte[size];
        // Seeding Random with the size makes a file's bytes the same on every run for a given
        // size.
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    private String finishedName() throws InterruptedException {
        // Waits for the first entry that is not "progress", then requires the last entry to be a
        // finished one. A trailing exception or failure fails the assert, with that entry as the
        // message.
        TestHost.await(() -> heard.stream().anyMatch(h -> !h.equals("progress")));
        String last = heard.get(heard.size() - 1);
        assertTrue(last, last.startsWith("finished:"));
        return last.substring("finished:".length());
    }

    @Test
    public void uploadByPartsPostsTheFileByPathOrUri() throws Exception {
        File internal = file("a.bin", 3000);
        service.uploadFileByParts(server.baseUrl() + "/parts", "tok-1", new UploadFileInfoJ(true, internal.getPath(), null, Constant.FileType.IMAGE), listener);
        String name = finishedName();
        assertTrue(heard.contains("progress"));
        assertArrayEquals(Files.readAllBytes(internal.toPath()), Files.readAllBytes(server.stored(name).toPath()));
        // The form also carries the upload token and a ctrl_name field naming the file part.
        assertEquals("tok-1", server.lastFields().get("upload_token"));
        assertEquals("upload_filename", server.lastFields().get("ctrl_name"));
        // Cleared between uploads so finishedName sees only the next upload's entries.
        heard.clear();
        File external = file("b.bin", 1000);
        // A document Uri whose registered stream supplies b.bin's bytes. The stored name must end
        // with the document's file name, prefixed by an underscore.
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fshot.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(document, new FileInputStream(external));
        service.uploadFileByParts(server.baseUrl() + "/parts", "tok-2", new UploadFileInfoJ(false, null, document, Constant.FileType.VIDEO), listener);
        name = finishedName();
        assertTrue(name, name.endsWith("_shot.txt"));
        assertArrayEquals(Files.readAllBytes(external.toPath()), Files.readAllBytes(server.stored(name).toPath()));
    }

    @Test
    public void communityLiveChatAndTshUploadToTheirOwnUrls() throws Exception {
        // The same one-file map is reused for all three endpoints.
        HashMap<String, UploadFileInfoJ> files = new HashMap<>();
        files.put("file", new UploadFileInfoJ(true, file("c.bin", 500).getPath(), null, Constant.FileType.IMAGE));
        service.uploadFileForCommunity("u1", "g1", "sso", files, "p1", listener);
        finishedName();
        assertEquals("/community/upload", server.lastPath());
        heard.clear();
        service.uploadFileForLiveChat("u1", "g1", "sso", files, "p2", listener);
        finishedName();
        assertEquals("/livechat/upload", server.lastPath());
        heard.clear();
        service.uploadFileForTSH("u1", "g1", "sso", files, "p3", listener);
        finishedName();
        assertEquals("/tsh/upload", server.lastPath());
        // The TSH upload's form fields carry the user id, game id, SSO token and payload from the
        // last call.
        assertEquals("u1 g1 sso p3", server.lastFields().get("user_id") + " " + server.lastFields().get("game_id") + " "
                + server.lastFields().get("sso_token") + " " + server.lastFields().get("payload"));
    }

    @Test
    public void largeResourceImageIsScaledToFit() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.png");
        // 1200x1200 random ARGB pixels barely compress, so the PNG exceeds 1 MiB (asserted below),
        // which forces the service to shrink it.
        Bitmap bitmap = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1200; x++) {
                bitmap.setPixel(x, y, random.nextInt());
            }
        }
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(image.length() > 1024 * 1024);
        HashMap<String, UploadFileInfoJ> files = new HashMap<>();
        files.put("image", new UploadFileInfoJ(true, image.getPath(), null, Constant.FileType.IMAGE));
        // The 512 limit is checked below in KiB: the stored file must be at most 512*1024 = 524288
        // bytes.
        service.uploadResourceImage("avatar", "sso-9", files, 512, listener);
        String name = finishedName();
        assertTrue(server.stored(name).length() <= 512 * 1024);
        assertEquals("/resource/upload/image", server.lastPath());
        assertEquals("avatar", server.lastFields().get("usage"));
    }

    @Test
    public void serverErrorCodesGiveTheirTextsAndNetworkFailuresFail() throws Exception {
        // Registers texts for the error keys so file exceptions carry readable messages.
        OperationsHelper.add(Constant.Error.IMAGE_TOO_LARGE_KEY, "Too large");
        OperationsHelper.add(Constant.Error.DEFAULT, "Upload failed");
        service.uploadFileByParts(server.baseUrl() + "/parts", "t", new UploadFileInfoJ(true, file("d.bin", 1100 * 1024).getPath(), null, Constant.FileType.VIDEO), listener);
        TestHost.await(() -> heard.contains("exception:Too large"));
        // An empty file map with limit 0 draws the default error text.
        service.uploadResourceImage("avatar", "sso", new HashMap<>(), 0, listener);
        TestHost.await(() -> heard.contains("exception:Upload failed"));
        // With the stub stopped, its URL refuses connections, so the listener gets onFailure
        // rather than a file exception.
        server.stop();
        service.uploadFileByParts(server.baseUrl() + "/parts", "t", new UploadFileInfoJ(true, file("f.bin", 10).getPath(), null, ""), listener);
        TestHost.await(() -> heard.contains("failure"));
    }

    @Test
    public void cancelSilencesRunningUploads() throws Exception {
        // A loopback socket on an OS-chosen port with backlog 5 that never accepts, so requests
        // connect and then hang.
        try (ServerSocket stalled = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            OperationsHelper.initWithConfig("{\"server_url\":\"http://127.0.0.1:" + stalled.getLocalPort() + "\"}", null);
            HashMap<String, UploadFileInfoJ> files = new HashMap<>();
            files.put("file", new UploadFileInfoJ(true, file("g.bin", 1000).getPath(), null, Constant.FileType.VIDEO));
            service.uploadResourceImage("avatar", "sso", files, 0, listener);
            service.uploadFileForTSH("u1", "g1", "sso", files, "p", listener);
            // Gives both uploads time to start before cancel. After the socket closes, the 800 ms
            // let any late callbacks arrive, and TestHost.idle runs pending main-thread work.
            Thread.sleep(300);
            service.cancel();
            stalled.close();
            Thread.sleep(800);
            TestHost.idle();
            // Only progress entries may remain: cancel must silence finished, exception and
            // failure callbacks.
            assertTrue(heard.toString(), heard.stream().allMatch(h -> h.equals("progress")));
        }
    }
}
