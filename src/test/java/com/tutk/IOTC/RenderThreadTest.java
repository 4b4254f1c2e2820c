/*
 * Tests RenderThread with a pass-through decoder registered in Robolectric's MediaCodec. Three
 * frames are queued on MediaCodecMonitor_MPEG4's static VideoFrameQueue before the thread starts.
 * The test polls decodeCount, stops and joins the thread, then checks that each frame reached the
 * decoder once and in queue order, that the queue is empty and that the thread's decoder is null.
 */
package com.tutk.IOTC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RenderThread feeds the queued MPEG-4 frames to the "video/mp4v-es" decoder (Robolectric's
 * MediaCodec with a pass-through codec), renders each output buffer and releases the decoder when
 * stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderThreadTest {

    @After
    public void clearCodecs() {
        // Codecs registered with ShadowMediaCodec are held statically, so they are cleared so that
        // this decoder doesn't carry over into other tests.
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void queuedFramesAreDecodedInOrder() throws InterruptedException {
        // The codec runs on the render thread while the test thread reads this list, hence a
        // copy-on-write list.
        final List<byte[]> decoded = new CopyOnWriteArrayList<>();
        // The two 1024 arguments are the input and output buffer sizes, larger than any five-byte
        // frame here.
        ShadowMediaCodec.addDecoder("video/mp4v-es", new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        byte[] frame = new byte[in.remaining()];
                        in.get(frame);
                        decoded.add(frame);
                        // The input is copied unchanged into the output buffer, so every decode
                        // yields a non-empty output buffer to render.
                        out.put(frame);
                    }
                }));
        // The frames share their first four bytes and differ only in the last one (1, 2, 3), so
        // the order in which they are decoded can be checked byte for byte.
        byte[][] frames = {{0, 0, 1, (byte) 0xB6, 1}, {0, 0, 1, (byte) 0xB6, 2}, {0, 0, 1, (byte) 0xB6, 3}};
        for (int i = 0; i < frames.length; i++) {
            // Timestamps are 1000, 1033 and 1066, 33 apart.
            MediaCodecMonitor_MPEG4.VideoFrameQueue.addFrame(
                    new MediaCodecMonitor_MPEG4.Frame(frames[i], true, 1000 + 33 * i));
        }

        MediaCodecMonitor_MPEG4 monitor = new MediaCodecMonitor_MPEG4();
        RenderThread thread = new RenderThread(monitor, new Surface(new SurfaceTexture(0)));
        thread.start();
        long deadline = System.currentTimeMillis() + 10000;
        // Polls in real time, up to 10 s, until the monitor has counted one decode per frame.
        while (monitor.decodeCount < frames.length && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // stopRunning only asks the thread to stop; join waits up to 10 s for it to end, and
        // isAlive confirms that it did.
        thread.stopRunning();
        thread.join(10000);

        assertFalse(thread.isAlive());
        assertEquals(frames.length, monitor.decodeCount);
        assertEquals(frames.length, decoded.size());
        for (int i = 0; i < frames.length; i++) {
            assertArrayEquals(frames[i], decoded.get(i));
        }
        assertEquals(0, MediaCodecMonitor_MPEG4.VideoFrameQueue.getCount());
        // Stopping the thread must also release its decoder and clear the field.
        assertNull(thread.decoder);
    }
}
