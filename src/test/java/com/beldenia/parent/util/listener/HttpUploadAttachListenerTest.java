/*
 * Drives an attachment-upload listener through start, progress, finish and error. Each stage
 * should go out as an app broadcast, in call order, with the local id in "args".
 */
package com.beldenia.parent.util.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpUploadAttachListenerTest {

    @Test
    public void uploadStagesAreBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // The arguments are an app code, a local id and 3. The progress check shows that 3 acts as
        // the total.
        HttpUploadAttachListener listener = new HttpUploadAttachListener("notice", "local1", 3, app);
        listener.onStart();
        listener.onProgress(1);
        listener.onFinish("f9", "42");
        listener.onError("timeout");

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.beldenia.parent.attachHttpUploadStart", sent.get(0).getAction());
        assertEquals("local1", sent.get(0).getStringExtra("args"));
        // Progress is written as "id,percent". One out of three gives 33.0, a whole percentage
        // printed as a floating-point number.
        assertEquals("local1,33.0", sent.get(1).getStringExtra("args"));
        // The finish broadcast also carries the app code and the file code and id passed to
        // onFinish.
        Intent finish = sent.get(2);
        assertEquals("com.beldenia.parent.attachHttpUploadFinish", finish.getAction());
        assertEquals("notice", finish.getStringExtra("appCode"));
        assertEquals("local1", finish.getStringExtra("args"));
        assertEquals("f9", finish.getStringExtra("fileCode"));
        assertEquals("42", finish.getStringExtra("fileId"));
        assertEquals("com.beldenia.parent.attachHttpUploadFail", sent.get(3).getAction());
        assertEquals("local1", sent.get(3).getStringExtra("args"));
    }
}
